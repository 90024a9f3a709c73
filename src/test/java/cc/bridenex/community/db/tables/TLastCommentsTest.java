/*
 * Checks that TLastComments keeps, for each topic id, the largest comment id it has been given: a
 * lower id leaves the stored one alone, a higher one replaces it, and each topic keeps its own
 * row.
 */
package cc.bridenex.community.db.tables;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.mellevia.Helpers.RealmHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TLastCommentsTest {

    @Test
    public void keepsTheHighestCommentIdSeenPerTopic() {
        RealmHelper.initRealm(RuntimeEnvironment.getApplication());

        TLastComments.updateComment(5, 10, 0);
        // Comment id 7 is below the stored 10, so topic 5 must still read 10 afterwards.
        TLastComments.updateComment(5, 7, 0);
        TLastComments.updateComment(6, 3, 0);

        assertEquals(10, last(5));
        assertEquals(3, last(6));
        TLastComments.updateComment(5, 12, 0);
        assertEquals(12, last(5));
    }

    private long last(long topicId) {
        return RealmHelper.defaultRealm.where(TLastComments.class).equalTo("topic_id", topicId).findFirst().getL_last_comment();
    }
}
