/*
 * CommentPageLoader runs this asynchronously when a remembered comment is not in the loaded page.
 * It sets the topic's stored last comment id to 0, so later first loads request no jump. With no
 * stored row, nothing changes.
 */
package cc.bridenex.community.modules.topic;

import cc.bridenex.community.db.tables.TLastComments;

import io.realm.Realm;

class ResetLastCommentTransaction implements Realm.Transaction {
        final CommentPageLoader loader;

        ResetLastCommentTransaction(CommentPageLoader loader) {
            this.loader = loader;
        }

        @Override
        public void execute(Realm realm) {
            TLastComments lastComments = realm.where(TLastComments.class)
                    .equalTo("topic_id", loader.topicActivity.topicId).findFirst();
            if (lastComments != null) {
                lastComments.setL_last_comment(0);
            }
        }
    }
