/*
 * Request callback for sending a new comment. It hides the progress dialog when the request ends.
 * On an accepted reply it clears the shared image, closes the comment dialog and shows a success
 * alert whose button is handled by GotoEndClickListener.
 */
package app.comment.dialog;

import androidx.appcompat.app.AlertDialog;

import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.modules.topic.TopicDetailsActivity;

import com.mellevia.robospice.callback.RequestCallback;

class SendCommentCallback extends RequestCallback {
    final CommentDialog dialog;

    SendCommentCallback(CommentDialog commentDialog) {
        super();
        dialog = commentDialog;
    }

    @Override
    public void onRequestFinish() {
        try {
            if (dialog.progressDialog != null && dialog.progressDialog.isShowing())
                dialog.progressDialog.dismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onRequestSuccess(Object o) {
        BaseResponse response = (BaseResponse) o;

        if (BaseResponse.checkResponse(response, true, dialog.getActivity())) {
            TopicDetailsActivity.sharedImageUri = null;

            // Allows state loss because the reply may arrive after the activity has saved its
            // state.
            dialog.dismissAllowingStateLoss();

            // If the context is already null, no alert appears, so no CommentAddedEvent is posted
            // either.
            if (dialog.getContext() != null) {
                new AlertDialog.Builder(dialog.getContext()).setMessage("تم الارسال بنجاح")
                        .setPositiveButton("موافق", new GotoEndClickListener(this))
                        .create().show();
            }
        }
    }
}
