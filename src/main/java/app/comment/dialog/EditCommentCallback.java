/*
 * Request callback for a comment edit. It hides the progress dialog when the request ends. On an
 * accepted reply it clears the shared image and shows a success alert whose button hands the reply
 * to EditSuccessClickListener. Unlike a send, the comment dialog stays open until that button is
 * pressed.
 */
package app.comment.dialog;

import androidx.appcompat.app.AlertDialog;

import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.modules.topic.TopicDetailsActivity;

import com.mellevia.robospice.callback.RequestCallback;

class EditCommentCallback extends RequestCallback {
    final CommentDialog dialog;

    EditCommentCallback(CommentDialog commentDialog) {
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
            // With the fragment detached no alert is shown, so the comment dialog is not dismissed
            // from here.
            if (dialog.getContext() != null) {
                new AlertDialog.Builder(dialog.getContext()).setMessage("تم التعديل بنجاح")
                        .setPositiveButton("موافق", new EditSuccessClickListener(this, response))
                        .create().show();
            }
        }
    }
}
