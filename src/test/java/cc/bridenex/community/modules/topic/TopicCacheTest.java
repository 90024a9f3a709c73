/*
 * Checks Realm caching of topics with no server involved: topics parsed from JSON are saved with
 * TopicSaveTransaction, then read back with TopicListFragment.queryTopics and
 * TopicDetailsActivity.loadCommentsFromDb, and ResetLastCommentTransaction resets a last-read
 * comment. A second test checks that InversWebRecyclerView, when loading an earlier page, places
 * that page's cached rows above the rows already shown. Robolectric runs a plain Application here,
 * so the test calls RealmHelper.initRealm itself.
 */
package cc.bridenex.community.modules.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.db.tables.TComment;
import cc.bridenex.community.db.tables.TLastComments;
import cc.bridenex.community.db.tables.TResource;
import cc.bridenex.community.db.tables.TTopic;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.mellevia.Helpers.RealmHelper;
import com.mellevia.ReadyRecycle.InversWebRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TopicCacheTest {

    /**
     * Parses a topic response with fastjson into a TTopic. Each topic has the same owner, one
     * resource whose id is id+50, and comments passed in as raw JSON.
     */
    private static TTopic topic(long id, long categoryId, String modified, String comments) {
        return JSON.parseObject("{\"topic\":[{\"pk_i_id\":" + id + ",\"fk_i_category_id\":" + categoryId + ",\"b_enabled\":true,"
                + "\"dt_modified_date\":\"" + modified + "\",\"user\":{\"pk_i_id\":9,\"s_nickname\":\"سارة\"},"
                + "\"resource\":[{\"pk_i_id\":" + (id + 50) + ",\"fk_i_topic_id\":" + id + ",\"s_image_name\":\"a.jpg\",\"b_enabled\":true}],"
                + "\"comment\":[" + comments + "]}]}", new TypeReference<BaseResponse<TTopic>>() {}).getObjects().get(0);
    }

    @Test
    public void savedTopicsAreReadBackByTheListAndDetailsQueries() {
        RealmHelper.initRealm(RuntimeEnvironment.getApplication());
        // Created with new and never started; it only holds the topic that the save transaction
        // reads.
        TopicDetailsActivity details = new TopicDetailsActivity();
        details.topic = topic(7, 3, "2024-01-02 10:00:00", "{\"pk_i_id\":101,\"fk_i_topic_id\":7,\"b_enabled\":true,\"dt_created_date\":\"2024-01-02 11:00:00\"},"
                + "{\"pk_i_id\":100,\"fk_i_topic_id\":7,\"b_enabled\":true,\"dt_created_date\":\"2024-01-02 10:30:00\"}");
        // The transaction reads details.topic, so the field is reassigned before each save: topics
        // 7 and 8 go into category 3 and topic 9 into category 4.
        RealmHelper.executeTransaction(new TopicSaveTransaction(details));
        details.topic = topic(8, 3, "2024-01-03 10:00:00", "");
        RealmHelper.executeTransaction(new TopicSaveTransaction(details));
        details.topic = topic(9, 4, "2024-01-04 10:00:00", "");
        RealmHelper.executeTransaction(new TopicSaveTransaction(details));

        TopicListFragment list = new TopicListFragment();
        list.categoryId = 3;
        // Category 3 holds topics 7 and 8. Topic 8, modified a day later, comes first, so the list
        // is ordered newest-modified first.
        List<TTopic> page = list.queryTopics(1, 30);
        assertEquals(2, page.size());
        assertEquals(8, page.get(0).getPk_i_id());
        assertEquals("سارة", page.get(1).getOwnerName());
        // Page 2 with a page size of 1 yields the second topic alone.
        assertEquals(1, list.queryTopics(2, 1).size());

        details.topic = page.get(1);
        // Comments come back oldest first: 100, created at 10:30, comes before 101, created at
        // 11:00, even though 101 appeared first in the saved JSON.
        List<TComment> comments = details.loadCommentsFromDb(1, 30);
        assertEquals(Long.valueOf(100), comments.get(0).realmGet$pk_i_id());
        assertEquals(Long.valueOf(101), comments.get(1).realmGet$pk_i_id());
        // The topic's single resource was saved along with it, under fk_i_topic_id 7.
        assertEquals(1, RealmHelper.defaultRealm.where(TResource.class).equalTo("fk_i_topic_id", 7L).findAll().size());

        list.categoryId = 5;
        // A category with no cached topics yields null, not an empty list.
        assertNull(list.queryTopics(1, 30));

        // A comment that could not be found resets the topic's last-read comment.
        TLastComments.updateComment(7, 101, 0);
        // topicId tells the loader whose last-read entry to reset; the entry goes from comment 101
        // to 0.
        details.topicId = 7L;
        RealmHelper.executeTransactionAsync(new ResetLastCommentTransaction(
                new CommentPageLoader(details, new InversWebRecyclerView(RuntimeEnvironment.getApplication()))));
        assertEquals(0, RealmHelper.defaultRealm.where(TLastComments.class).equalTo("topic_id", 7L).findFirst().getL_last_comment());
    }

    @Test
    public void anEarlierPageIsReadFromItsOwnCachedRowsAboveTheShownOnes() {
        InversWebRecyclerView comments = new InversWebRecyclerView(RuntimeEnvironment.getApplication());
        // The handler answers every page request at once with success and finish, and returns one
        // cached row naming the page, so the result shows which page was read.
        comments.setRequestHandler(comments.new RequestListener2() {
            @Override
            public void requestPage(int page, int perPageMax) {
                onRequestSuccess(new Object());
                onRequestFinish();
            }

            @Override
            public List loadCachedItems(int page, int pageMax) {
                return new ArrayList<>(List.of("row of page " + page));
            }

            @Override
            public void notifyPageLoaded(int page, int pageMax) {
            }
        });
        comments.setData(new ArrayList<>(List.of("shown")));
        // The view is on page 5 and then loads page 1 as a previous page.
        comments.setCurrentPage(5);
        comments.loadPageToPrevious(1);
        // Page 1's cached row sits above the row that was already shown.
        assertEquals(List.of("row of page 1", "shown"), comments.getData());
    }
}
