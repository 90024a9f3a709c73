/*
 * OK handler of the edit-success alert. It closes the alert, posts a CommentEvent carrying the
 * edited comment from the reply, then dismisses the comment dialog.
 */
package app.comment.dialog;

import android.content.DialogInterface;

import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.db.tables.TComment;
import cc.bridenex.community.modules.app.CommentEvent;

class EditSuccessClickListener implements DialogInterface.OnClickListener {
    final BaseResponse response;
    final EditCommentCallback callback;

    EditSuccessClickListener(EditCommentCallback editCommentCallback, BaseResponse baseResponse) {
        callback = editCommentCallback;
        response = baseResponse;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        TComment changedComment = null;
        // Takes the first returned object as the edited comment; a missing or empty list posts the
        // event with null.
        if (response != null && response.getObjects() != null && !response.getObjects().isEmpty()) {
            changedComment = (TComment) response.getObjects().get(0);
        }
        new CommentEvent(changedComment).post();
        callback.dialog.dismissAllowingStateLoss();
    }
}
