package communityserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * The stand-in server through HTTP, sent as the app's client sends it (OkHttp 2, multipart and
 * form bodies, a Bearer token). Under Robolectric, as the app's tests run it: fastjson's Android
 * build needs the Android classes working.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommunityServerTest {
    private final OkHttpClient client = new OkHttpClient();
    private String base;

    @Before
    public void start() throws IOException {
        base = "http://127.0.0.1:" + CommunityServer.start(0);
    }

    @After
    public void stop() {
        CommunityServer.stop();
    }

    @Test
    public void commentOnTopicNotifiesItsAuthor() throws IOException {
        BufferedImage image = new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        JSONObject author = post("/users/register", null, new MultipartBuilder().type(MultipartBuilder.FORM)
                .addFormDataPart("s_email", "a@example.com").addFormDataPart("s_nickname", "author")
                .addFormDataPart("s_password", "secret1").addFormDataPart("s_udid", "device-a")
                .addFormDataPart("file_avatar", "a.png", RequestBody.create(MediaType.parse("image/png"), png.toByteArray())).build())
                .getJSONArray("user").getJSONObject(0);
        post("/users/register", null, new MultipartBuilder().type(MultipartBuilder.FORM)
                .addFormDataPart("s_email", "b@example.com").addFormDataPart("s_nickname", "reader")
                .addFormDataPart("s_password", "secret2").addFormDataPart("s_udid", "device-b").build());
        String authorToken = login("a@example.com", "secret1");
        String readerToken = login("b@example.com", "secret2");

        long topicId = post("/topics/add", authorToken, new MultipartBuilder().type(MultipartBuilder.FORM)
                .addFormDataPart("s_title", "عنوان").addFormDataPart("s_details", "نص")
                .addFormDataPart("i_category_id", "1").build())
                .getJSONArray("topic").getJSONObject(0).getLongValue("pk_i_id");
        long commentId = post("/comments/add", readerToken, new MultipartBuilder().type(MultipartBuilder.FORM)
                .addFormDataPart("i_topic_id", "" + topicId).addFormDataPart("s_details", "تعليق").build())
                .getJSONArray("comment").getJSONObject(0).getLongValue("pk_i_id");

        assertEquals(1, get("/users/me", authorToken).getJSONArray("user").getJSONObject(0).getIntValue("i_notifications_count"));
        JSONObject notification = get("/notifications/list?i_page_number=1&i_page_count=30&s_old_ids=", authorToken)
                .getJSONArray("notification").getJSONObject(0);
        assertEquals(topicId, notification.getLongValue("i_target_id"));
        assertEquals("" + commentId, notification.getString("s_object_ids"));
        assertEquals("reader", notification.getJSONObject("actor_user").getString("s_nickname"));
        assertEquals(0, get("/users/me", authorToken).getJSONArray("user").getJSONObject(0).getIntValue("i_notifications_count"));

        Response avatar = client.newCall(new Request.Builder()
                .url(base + "/api/cimage/webroot/img.php?src=" + author.getString("s_avatar")).build()).execute();
        assertTrue(avatar.isSuccessful());
        assertEquals(png.size(), avatar.body().bytes().length);
    }

    @Test
    public void badInputGetsErrors() throws IOException {
        JSONObject wrong = post("/users/login", null, new MultipartBuilder().type(MultipartBuilder.FORM)
                .addFormDataPart("s_email", "admin@community.example").addFormDataPart("s_password", Store.md5("wrong")).build());
        assertFalse(wrong.getJSONObject("status").getBooleanValue("status"));
        assertTrue(wrong.getJSONObject("status").getJSONObject("errors").containsKey("s_password"));

        JSONObject anonymous = post("/comments/add", null, new FormEncodingBuilder().add("i_topic_id", "1").build());
        assertEquals(Call.ERROR | Call.AUTH_TOKEN_NOT_FOUND | Call.SHOW_TOAST_MESSAGE, anonymous.getJSONObject("status").getIntValue("code"));

        JSONObject empty = post("/topics/add", login("admin@community.example", "admin123"), new FormEncodingBuilder().add("s_title", " ").build());
        assertTrue(empty.getJSONObject("status").getJSONObject("errors").keySet().containsAll(java.util.Arrays.asList("s_title", "s_details", "i_category_id")));
    }

    private String login(String email, String password) throws IOException {
        return post("/users/login", null, new MultipartBuilder().type(MultipartBuilder.FORM)
                .addFormDataPart("s_email", email).addFormDataPart("s_password", Store.md5(password)).build())
                .getJSONArray("user").getJSONObject(0).getJSONArray("user_device").getJSONObject(0).getString("s_access_token");
    }

    private JSONObject post(String path, String token, RequestBody body) throws IOException {
        return send(new Request.Builder().post(body), path, token);
    }

    private JSONObject get(String path, String token) throws IOException {
        return send(new Request.Builder(), path, token);
    }

    private JSONObject send(Request.Builder request, String path, String token) throws IOException {
        if (token != null) {
            request.header("Authorization", "Bearer " + token);
        }
        Response response = client.newCall(request.url(base + CommunityServer.API + path).build()).execute();
        assertEquals(200, response.code());
        return JSON.parseObject(response.body().string());
    }
}
