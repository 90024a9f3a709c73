/*
 * Feeds JSON bodies through the app's FastJsonConverter.fromBody, as a server reply would be read,
 * into BaseResponse of TTopic, TUser or TComment. It then checks the parsed status, the pagination
 * and the nested objects. It also checks what BaseResponse.checkResponse returns and which toast
 * it shows for success, failure, a missing status and a body that cannot be parsed. setUp sets the
 * app context and registers the converters before each test.
 */
package cc.bridenex.community.api.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cc.bridenex.community.api.ErrorHandler;
import cc.bridenex.community.db.tables.TComment;
import cc.bridenex.community.db.tables.TTopic;
import cc.bridenex.community.db.tables.TUser;

import com.alibaba.fastjson.TypeReference;
import com.mellevia.Helpers.AppBootstrap;
import com.mellevia.Utils.TimeAgo;

import app.base.BaseApplication;
import data.json.parse.DataParseException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseResponseTest {
    /**
     * OK is a fragment with no braces and a trailing comma, meant to be spliced right after "{"
     * and before the objects key. Its pagination says 61 objects at 30 per page, which makes 3
     * pages.
     */
    static final String OK = "\"status\":{\"status\":true,\"code\":0,\"message\":\"\"},"
            + "\"pagination\":{\"i_total_pages\":3,\"i_items_on_page\":30,\"i_current_page\":1,\"i_total_objects\":61},";
    /**
     * i_role_id 1 and the single user_device entry are what the user assertions check.
     */
    static final String USER = "{\"pk_i_id\":9,\"s_nickname\":\"سارة\",\"b_enabled\":true,\"i_role_id\":1,"
            + "\"dt_last_activity_date\":\"2024-01-02 10:00:00\",\"user_device\":[{\"s_access_token\":\"tok9\"}]}";
    /**
     * The comment nests USER, so its owner name comes from the embedded user.
     */
    static final String COMMENT = "{\"pk_i_id\":100,\"fk_i_topic_id\":7,\"fk_i_user_id\":9,\"fk_i_prev_comment_id\":99,"
            + "\"s_details\":\"أهلا\",\"b_enabled\":true,\"dt_created_date\":\"2024-01-02 12:00:00\",\"user\":" + USER + "}";

    @Before
    public void setUp() {
        BaseApplication.appContext = RuntimeEnvironment.getApplication();
        // Converters are registered before every test, so each parse below goes through them.
        AppBootstrap.registerConverters();
    }

    /** The body goes through the app's REST converter, as a server reply does. */
    @SuppressWarnings("unchecked")
    static <T> BaseResponse<T> reply(String json, TypeReference<BaseResponse<T>> type) throws Exception {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        // The lambda opens a fresh stream over the body bytes. type.getType() passes the full
        // generic type, so the objects list is parsed as T.
        return (BaseResponse<T>) new com.mellevia.Helpers.FastJsonConverter().fromBody(() -> new ByteArrayInputStream(body), type.getType());
    }

    @Test
    public void repliesParseIntoStatusPaginationAndObjects() throws Exception {
        BaseResponse<TTopic> topics = reply("{" + OK + "\"topic\":[{\"pk_i_id\":7,\"fk_i_category_id\":3,\"s_title\":\"عنوان\","
                + "\"b_enabled\":true,\"dt_modified_date\":\"2024-01-02 11:00:00\",\"user\":" + USER + ","
                + "\"category\":{\"pk_i_id\":3,\"s_name\":\"الصحة\"},\"resource\":[{\"pk_i_id\":4,\"fk_i_topic_id\":7,"
                + "\"s_image_name\":\"a.jpg\",\"d_width\":640,\"d_height\":480,\"b_enabled\":true}],\"comment\":[" + COMMENT + "]}],"
                + "\"mentioned_users\":[{\"pk_i_id\":9,\"s_nickname\":\"سارة\"}]}", new TypeReference<BaseResponse<TTopic>>() {});
        // A true status makes checkResponse return true.
        assertTrue(BaseResponse.checkResponse(topics, true, null));
        assertEquals(3, topics.getCurrentTotalPages());
        assertEquals(61, topics.mPagination.i_total_objects);
        TTopic topic = topics.getObjects().get(0);
        assertEquals("عنوان", topic.getS_title());
        // The category id comes from fk_i_category_id, and the category name comes from the nested
        // category object.
        assertEquals(3, topic.getFk_i_cat_id());
        assertEquals("الصحة", topic.getCatName());
        assertEquals("سارة", topic.getOwnerName());
        assertEquals(640, (int) topic.getResource().get(0).getD_width());
        assertEquals("أهلا", topic.topicomments.get(0).realmGet$s_details());
        assertEquals("سارة", topics.mMentionUser.get(0).getS_nickname());

        BaseResponse<TUser> users = reply("{" + OK + "\"user\":[" + USER + "]}", new TypeReference<BaseResponse<TUser>>() {});
        TUser user = users.getObjects().get(0);
        // The user's i_role_id 1 is what makes isB_admin true.
        assertTrue(user.isB_admin());
        assertEquals("tok9", user.getUserDevices().get(0).getS_access_token());

        BaseResponse<TComment> comments = reply("{" + OK + "\"comment\":[" + COMMENT + "]}", new TypeReference<BaseResponse<TComment>>() {});
        TComment comment = comments.getObjects().get(0);
        assertEquals(Long.valueOf(7), comment.realmGet$fk_i_topic_id());
        assertEquals(99, comment.fk_i_prev_comment_id);
        assertEquals(Long.valueOf(9), comment.getUserId());
        assertEquals("سارة", comment.getOwnerName());
    }

    @Test
    public void failedOrBrokenRepliesAreReported() throws Exception {
        BaseResponse<TUser> failed = reply("{\"status\":{\"status\":false,\"code\":65537,\"message\":\"البريد مستخدم\","
                + "\"errors\":{\"s_email\":{\"message\":\"مستخدم\"}}}}", new TypeReference<BaseResponse<TUser>>() {});
        // A false status makes checkResponse return false and show the status message as the
        // latest toast. The errors map is keyed by field name.
        assertFalse(BaseResponse.checkResponse(failed, true, null));
        assertEquals("البريد مستخدم", ShadowToast.getTextOfLatestToast());
        assertEquals("مستخدم", failed.mResponseStatus.errors.get("s_email").getMessage());

        // An empty object carries no status; it fails, and the toast shows ErrorHandler's message
        // for 222.
        assertFalse(BaseResponse.checkResponse(reply("{}", new TypeReference<BaseResponse<TUser>>() {}), true, null));
        assertEquals(ErrorHandler.getMessage(222), ShadowToast.getTextOfLatestToast());

        // A truncated body must throw DataParseException. The AssertionError runs only if parsing
        // succeeds, and it is not caught by the DataParseException clause.
        try {
            reply("{\"status\":", new TypeReference<BaseResponse<TUser>>() {});
            throw new AssertionError("a broken body must not parse");
        } catch (DataParseException expected) {
        }
    }

    @Test
    public void eachReplyKeepsItsOwnStatusCode() throws Exception {
        // The first reply is checked only after a second reply has been parsed. If the status code
        // were shared between parses, the first reply would be checked with the second one's code.
        BaseResponse<TUser> toast = reply("{\"status\":{\"status\":true,\"code\":65536,\"message\":\"تم الحفظ\"}}",
                new TypeReference<BaseResponse<TUser>>() {});
        reply("{" + OK + "\"user\":[" + USER + "]}", new TypeReference<BaseResponse<TUser>>() {});

        assertTrue(BaseResponse.checkResponse(toast, true, null));
        assertEquals("تم الحفظ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTopicWithoutAModifiedDateShowsItsCreatedDate() throws Exception {
        // The topic has a created date but no modified date.
        TTopic topic = reply("{" + OK + "\"topic\":[{\"pk_i_id\":7,\"dt_created_date\":\"2024-01-02 10:00:00\"}]}",
                new TypeReference<BaseResponse<TTopic>>() {}).getObjects().get(0);
        TimeAgo timeAgo = new TimeAgo(RuntimeEnvironment.getApplication());
        // The expected text is a fixed prefix followed by TimeAgo.format of the created date, so
        // getTimeModifiedTxt must fall back to the created date.
        assertEquals("أًُنشئ " + timeAgo.format(topic.getDt_created_date(), 90, "yyyy-MM-dd"),
                topic.getTimeModifiedTxt(RuntimeEnvironment.getApplication(), timeAgo));
    }
}
