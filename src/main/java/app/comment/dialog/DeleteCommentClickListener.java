/*
 * Click handler that deletes the dialog's comment. It shows a progress dialog and sends commentId
 * through RoboSpice. On an accepted reply it posts CommentDeletedEvent, closes both the alert it
 * was clicked in and the comment dialog, then removes the local copy in an async Realm
 * transaction. The progress dialog is hidden when the request finishes, whatever the outcome.
 */
package app.comment.dialog;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import cc.bridenex.community.api.controllers.ComentsController;
import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.modules.app.Analytics;
import cc.bridenex.community.modules.app.CommentDeletedEvent;

import com.mellevia.Helpers.ApiClient;
import com.mellevia.Helpers.RealmHelper;
import com.mellevia.robospice.callback.RequestCallback;

class DeleteCommentClickListener implements DialogInterface.OnClickListener {
    final CommentDialog dialog;

    DeleteCommentClickListener(CommentDialog commentDialog) {
        dialog = commentDialog;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, int which) {
        // Created once and kept on CommentDialog, where the send and edit callbacks and onDismiss
        // also close it.
        if (dialog.progressDialog == null) {
            dialog.progressDialog = new ProgressDialog(dialog.getContext());
            dialog.progressDialog.setMessage("جاري الارسال..");
        }

        if (dialog.progressDialog != null && !dialog.progressDialog.isShowing())
            dialog.progressDialog.show();

        Analytics.logEvent("delete");
        ApiClient.getService(ComentsController.class).deleteComment(dialog.spiceManager, dialog.commentId, new RequestCallback() {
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
                // The event, dismissals and local delete all run only when checkResponse accepts
                // the reply.
                if (BaseResponse.checkResponse(response, true, dialog.getActivity())) {
                    new CommentDeletedEvent(dialog.commentId).post();
                    dialogInterface.dismiss();
                    // The reply may arrive after the activity has saved its state.
                    dialog.dismissAllowingStateLoss();
                    try {
                        // Runs after the event is posted. If it fails to start, the error is
                        // printed and the cached comment stays.
                        RealmHelper.executeTransactionAsync(new DeleteCommentTransaction(DeleteCommentClickListener.this));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }
}
