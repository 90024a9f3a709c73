/*
 * Realm transaction that looks up the cached TComment whose pk_i_id equals the dialog's commentId,
 * reached through the click listener, and deletes it; a missing row is skipped.
 */
package app.comment.dialog;

import cc.bridenex.community.db.tables.TComment;

import io.realm.Realm;
import io.realm.RealmObject;

class DeleteCommentTransaction implements Realm.Transaction {
    final DeleteCommentClickListener listener;

    DeleteCommentTransaction(DeleteCommentClickListener deleteCommentClickListener) {
        listener = deleteCommentClickListener;
    }

    @Override
    public void execute(Realm realm) {
        RealmObject deletedComment = realm.where(TComment.class).equalTo("pk_i_id", listener.dialog.commentId).findFirst();
        if (deletedComment != null) deletedComment.deleteFromRealm();
    }
}
