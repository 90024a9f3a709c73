/*
 * Uses Robolectric to check the ids that CommentListFragment.loadOldIds takes from the local Realm
 * cache for a user's comment list. Each test parses a comments reply with fastjson into TComment
 * rows and stores them with copyToRealmOrUpdate. It then asks for one page of ids as a
 * comma-joined string, from a fragment whose userId is set directly.
 */
package app.comment.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.db.tables.TComment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.mellevia.Helpers.RealmHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyCommentsCacheTest {

    @Test
    public void deletedCommentLeavesTheUsersCommentList() {
        RealmHelper.initRealm(RuntimeEnvironment.getApplication());
        // Three comments are stored. Two belong to user 9, and the third, by user 8, must never
        // appear in user 9's list.
        List<TComment> reply = JSON.parseObject("{\"comment\":["
                + "{\"pk_i_id\":200,\"fk_i_user_id\":9,\"dt_modified_date\":\"2024-01-02 10:00:00\"},"
                + "{\"pk_i_id\":201,\"fk_i_user_id\":9,\"dt_modified_date\":\"2024-01-03 10:00:00\"},"
                + "{\"pk_i_id\":202,\"fk_i_user_id\":8,\"dt_modified_date\":\"2024-01-04 10:00:00\"}]}",
                new TypeReference<BaseResponse<TComment>>() {}).getObjects();
        RealmHelper.executeTransaction(realm -> realm.copyToRealmOrUpdate(reply));

        CommentListFragment myComments = new CommentListFragment();
        myComments.userId = 9;
        // Page 1 with page size 30 holds only user 9's comments, 201 before 200.
        assertEquals("201,200", myComments.loadOldIds(1, 30));

        CommentDialog dialog = new CommentDialog();
        dialog.commentId = 201;
        // The assertion that follows expects the deletion of comment 201, run through the dialog's
        // delete listener, to be visible to loadOldIds as soon as this call returns.
        RealmHelper.executeTransactionAsync(new DeleteCommentTransaction(new DeleteCommentClickListener(dialog)));
        assertEquals("200", myComments.loadOldIds(1, 30));
    }

    @Test
    public void secondPageAfterAFullCachedPageSendsNoOldIds() {
        RealmHelper.initRealm(RuntimeEnvironment.getApplication());
        StringBuilder page = new StringBuilder("{\"comment\":[");
        // Builds ids 1 to 30, all by user 9, which fill exactly one page of size 30.
        for (int i = 1; i <= 30; i++)
            page.append(i > 1 ? "," : "").append("{\"pk_i_id\":").append(i).append(",\"fk_i_user_id\":9}");
        List<TComment> reply = JSON.parseObject(page + "]}", new TypeReference<BaseResponse<TComment>>() {}).getObjects();
        RealmHelper.executeTransaction(realm -> realm.copyToRealmOrUpdate(reply));

        CommentListFragment myComments = new CommentListFragment();
        myComments.userId = 9;
        // Page 2 is asked for. The 30 cached comments fill page 1 completely, so no ids are
        // expected.
        assertEquals("", myComments.loadOldIds(2, 30));
    }
}
