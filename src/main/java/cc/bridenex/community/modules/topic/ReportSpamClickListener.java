/*
 * Handles the confirm button of a report dialog. It closes the dialog, then sends a spam report
 * for the shown topic through the comments service. Progress shows while the request runs, and the
 * reply is checked when it succeeds.
 */
package cc.bridenex.community.modules.topic;

import android.content.DialogInterface;

import app.base.BaseActivity;

import cc.bridenex.community.api.controllers.ComentsController;
import cc.bridenex.community.api.response.BaseResponse;

import com.mellevia.Helpers.ApiClient;
import com.mellevia.robospice.callback.RequestCallback;

class ReportSpamClickListener implements DialogInterface.OnClickListener {
    final TopicDetailsView detailsView;

    ReportSpamClickListener(TopicDetailsView detailsView) {
        this.detailsView = detailsView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        ComentsController commentService =
                ApiClient.getService(ComentsController.class);
        // The view's context must be a BaseActivity, because its spice manager runs the request
        // and its progress methods are called from the callback; the fixed 1 and "SPAM" are the
        // report arguments.
        commentService.reportTopic(((BaseActivity) detailsView.getContext()).getSpiceManager(),
                detailsView.topicId, 1, "SPAM", new RequestCallback() {
                    @Override
                    public void onRequestFinish() {
                        ((BaseActivity) detailsView.getContext()).hideProgress();
                    }

                    @Override
                    public void onRequestStart() {
                        ((BaseActivity) detailsView.getContext()).showProgress("جاري الارسال...");

                    }

                    @Override
                    public void onRequestSuccess(Object o) {
                        // The reply is cast to BaseResponse and handed to the shared check with
                        // the flag set to true.
                        BaseResponse.checkResponse((BaseResponse) o, true, detailsView.getContext());
                    }
                });
    }
}
