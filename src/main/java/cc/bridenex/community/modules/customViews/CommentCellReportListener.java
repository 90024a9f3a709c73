/*
 * Handles a click in a report dialog for a comment. It closes the dialog, then sends a report for
 * the cell's commentId through ComentsController with the values 1 and "SPAM", using the hosting
 * BaseActivity's spice manager. The request callback shows a progress message while the request
 * runs and hides it when the request finishes; the value of which is not read, so any button leads
 * to the same report.
 */
package cc.bridenex.community.modules.customViews;

import android.content.DialogInterface;

import app.base.BaseActivity;
import cc.bridenex.community.api.controllers.ComentsController;
import cc.bridenex.community.api.response.BaseResponse;

import com.mellevia.Helpers.ApiClient;
import com.mellevia.robospice.callback.RequestCallback;

class CommentCellReportListener implements
DialogInterface.OnClickListener
{
    final CommentCellView commentCell;

    CommentCellReportListener(CommentCellView commentCellView){
        commentCell = commentCellView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ApiClient.getService(ComentsController.class)
        .report(((BaseActivity)commentCell.getContext()).getSpiceManager(), commentCell.commentId, 1, "SPAM",
        new RequestCallback<BaseResponse>() {
            @Override
            public void onRequestStart(){
                // A failure from the cast or the progress call is printed here instead of being
                // thrown out of the request callback.
                try {
                    ((BaseActivity) commentCell.getContext()).showProgress("جاري الارسال...");
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onRequestFinish(){
                // This is guarded the same way as the start callback, so a context that is no
                // longer usable cannot break the request's finish handling.
                try {
                    ((BaseActivity) commentCell.getContext()).hideProgress();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
}
