/*
 * Keeps, for each topic, the highest comment id recorded, stored in Realm under the topic id as
 * primary key. updateComment creates the row when missing and otherwise only raises its stored
 * value.
 */
package cc.bridenex.community.db.tables;

import com.mellevia.Helpers.RealmHelper;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class TLastComments extends RealmObject {

    @PrimaryKey
    long topic_id;
    long l_last_comment;

    public TLastComments() {
    }

    /**
     * Hands a transaction to RealmHelper.executeTransactionAsync that looks the row up by
     * topic_id, then either creates it with that id or updates it; for example, with 40 stored, 35
     * leaves 40 and 52 stores 52.
     */
    public static void updateComment(final long topic_id, final long commentid, final int user_id) {

        RealmHelper.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                TLastComments selected_last_comment = realm.where(TLastComments.class)
                        .equalTo("topic_id", topic_id)
                        .findFirst();
                if (null == selected_last_comment) {
                    selected_last_comment = realm.createObject(TLastComments.class, topic_id);
                    selected_last_comment.setL_last_comment(commentid);
                } else {
                    // only move the marker forward
                    if (selected_last_comment.getL_last_comment() < commentid) {
                        selected_last_comment.setL_last_comment(commentid);
                    }
                }
            }
        });

    }


    public long getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(long topic_id) {
        this.topic_id = topic_id;
    }

    public long getL_last_comment() {
        return l_last_comment;
    }

    public void setL_last_comment(long l_last_comment) {
        this.l_last_comment = l_last_comment;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit topic id into an int by XOR of its high and low halves, matching
        // equals, which compares topic ids only.
        return (int) (getTopic_id() ^ (getTopic_id() >>> 32));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof TLastComments))
            return false;
        TLastComments that = (TLastComments) obj;
        return getTopic_id() == that.getTopic_id();
    }
}
