package app.comment.dialog;

import android.content.DialogInterface;

import cc.bridenex.community.modules.app.CommentAddedEvent;

/**
 * OK button of the send-success alert. It posts the topicId event only while gotoEndChecked is
 * true.
 */
class GotoEndClickListener implements DialogInterface.OnClickListener {
    final SendCommentCallback callback;

    GotoEndClickListener(SendCommentCallback sendCommentCallback) {
        callback = sendCommentCallback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (callback.dialog.gotoEndChecked)
            new CommentAddedEvent(callback.dialog.topicId).post();
    }
}
