/*
 * Drives the topic details screen under Robolectric against a locally started community server.
 * The setup logs the admin in over HTTP, registers a second user and posts a topic whose details
 * hold that user's mention markup and a tag. Each test opens the screen through the generated
 * intent builder, acts on views, comment dialogs and alerts, and then checks the result on screen
 * or by querying the REST API through post, get and call. waitFor both idles the main looper and
 * sleeps in real time, because network replies arrive on real threads while posted UI work runs on
 * the looper's clock. The server is stopped after every test, and the static shared image URI is
 * cleared so it cannot reach the next test's screen.
 */
package cc.bridenex.community.modules.topic;

import cc.bridenex.community.HostApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.comment.dialog.CommentDialog;

import cc.bridenex.community.R;
import cc.bridenex.community.db.tables.TComment;
import cc.bridenex.community.fcm.MyFcmListenerService;
import cc.bridenex.community.modules.app.CommunityApplication;
import cc.bridenex.community.modules.user.ServerHarness;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.RemoteMessage;
import com.linkedin.android.spyglass.ui.RichEditorView;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.yalantis.ucrop.UCrop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * The topic screen against the stand-in server: an admin's topic with comments, read and answered
 * by the registered user "reader".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class TopicDetailsTest {
    /**
     * One HTTP client for the direct API calls, which go around the app entirely.
     */
    private final OkHttpClient http = new OkHttpClient();
    /**
     * Admin access token from the HTTP login; get() always sends it as the bearer token.
     */
    private String admin;
    private long readerId;
    /**
     * Read by open, comment and lastComment at call time, so a test that reassigns it redirects
     * every later helper call to that topic.
     */
    private long topicId;

    @Before
    public void topicWithComments() throws IOException {
        // The admin logs in over HTTP, not through the app, so the app stays signed out until a
        // test calls loginInApp.
        admin = login("admin@community.example", "admin123");
        readerId = ServerHarness.register("r@example.com", "reader", "secret1");
        // The details carry "@[id]" mention markup and a tag; the screen later renders the mention
        // as the nickname. The new id is read from the first element of the reply's "topic" array.
        topicId = post("/topics/add", admin, form().addFormDataPart("s_title", "عنوان")
                .addFormDataPart("s_details", "مرحبا @[" + readerId + "] #وسم").addFormDataPart("i_category_id", "1"))
                .getJSONArray("topic").getJSONObject(0).getLongValue("pk_i_id");
    }

    @After
    public void stopServer() {
        communityserver.CommunityServer.stop();
        // A static field, so without this a URI set in one test would still be there when the next
        // test's screen opens.
        TopicDetailsActivity.sharedImageUri = null;
    }

    @Test
    public void opensAtACommentLoadsTheEarlierPageAndLinksTagsAndMentions() throws IOException {
        long last = 0;
        // After the loop, last holds the id of the newest of the 35 comments, which is where the
        // screen is told to open.
        for (int i = 1; i <= 35; i++)
            last = comment(admin, "تعليق " + i);
        TopicDetailsActivity activity = open(new TopicDetailsLastActivity_.IntentBuilder_(RuntimeEnvironment.getApplication()).setFromCommentId(last));
        // Opened at the newest comment, the first batch holds 5 rows; the earlier 30 arrive only
        // after "load previous" is clicked, which makes 35.
        waitFor(() -> activity.commentList.getDataCount() == 5);
        assertEquals(View.VISIBLE, activity.loadPrevGroup.getVisibility());
        activity.loadPrevText.performClick();
        waitFor(() -> activity.commentList.getDataCount() == 35);
        // After the earlier page is loaded, the list is ordered oldest first, so index 0 is the
        // first comment posted.
        assertEquals("تعليق 1", ((TComment) activity.commentList.getData().get(0)).realmGet$s_details());

        TextView details = activity.headerView.findViewById(R.id.TXT_details);
        // The "@[id]" markup is shown as the user's nickname, and the tag text is kept as written.
        assertEquals("مرحبا reader #وسم", details.getText().toString());
        Spanned text = (Spanned) details.getText();
        // Clicks every clickable span, the mention's included; the next activity started must be
        // the search for the tag.
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class))
            span.onClick(details);
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals("#وسم", search.getStringExtra("mSearchKeyWord"));
    }

    @Test
    public void replyWithMentionImageCommentAndEmptyCommentRefused() throws IOException {
        long adminComment = comment(admin, "أهلا");
        // Signs the app in as the reader, so requests made by the screen carry that user's token.
        loginInApp("r@example.com", "secret1");
        TopicDetailsActivity activity = open(new TopicDetailsLastActivity_.IntentBuilder_(RuntimeEnvironment.getApplication()));
        waitFor(() -> activity.commentList.getDataCount() == 1);

        activity.selectComment(adminComment);
        // The reply button acts on the comment picked by selectComment just above.
        activity.findViewById(R.id.replay).performClick();
        CommentDialog reply = dialog(activity);
        reply.getView().<RichEditorView>findViewById(R.id.content).getText().append("شكرا");
        reply.getView().findViewById(R.id.send).performClick();
        // Each send first asks for confirmation in an alert, and nothing is posted until its
        // positive button is pressed.
        okOnAlert();
        waitFor(() -> activity.commentList.getDataCount() == 2);
        // The stored reply is the mention markup of the replied-to comment's author, then a
        // newline, then the typed text; in this run that author's id is 1.
        assertEquals("@[1]\nشكرا", lastComment().getString("s_details"));

        activity.findViewById(R.id.fab).performClick();
        CommentDialog empty = dialog(activity);
        empty.getView().findViewById(R.id.send).performClick();
        // Sending an empty dialog sets an error on the editor field and posts nothing.
        assertEquals("الحقل فارغ!", empty.getView().<TextView>findViewById(R.id.text_editor).getError().toString());
        RichEditorView typing = empty.getView().findViewById(R.id.content);
        TextView field = typing.findViewById(R.id.text_editor);
        field.append("@rea");
        ((android.widget.EditText) field).setSelection(field.length());
        field.append("d");
        waitFor(typing::isDisplayingSuggestions);
        // Clears the mention query before the text of the image comment is typed.
        typing.setText("");
        typing.getText().append("صورة");
        File png = new File(RuntimeEnvironment.getApplication().getFilesDir(), "c.png");
        // Writes a real 4x3 PNG, so the file attached to the comment can be decoded and uploaded.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 3, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        // Acts as if the crop screen had returned: -1 is Activity.RESULT_OK, and the extra holds
        // the cropped file's URI.
        empty.onActivityResult(UCrop.REQUEST_CROP, -1, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, android.net.Uri.fromFile(png)));
        empty.getView().findViewById(R.id.send).performClick();
        okOnAlert();
        waitFor(() -> activity.commentList.getDataCount() == 3);
        // A non-empty image name on the newest comment shows the file was uploaded with it.
        assertFalse(lastComment().getString("s_image_name").isEmpty());
    }

    @Test
    public void croppedImageShowsInTheCommentPreview() {
        loginInApp("r@example.com", "secret1");
        TopicDetailsActivity activity = open(new TopicDetailsLastActivity_.IntentBuilder_(RuntimeEnvironment.getApplication()));
        activity.findViewById(R.id.fab).performClick();
        CommentDialog dialog = dialog(activity);
        // The file is never written here, because the preview only needs the URI.
        android.net.Uri cropped = android.net.Uri.fromFile(new File(RuntimeEnvironment.getApplication().getFilesDir(), "c.png"));
        dialog.onActivityResult(UCrop.REQUEST_CROP, -1, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
        String preview = dialog.getView().<com.facebook.drawee.view.SimpleDraweeView>findViewById(R.id.image).getController().toString();
        // Fresco's controller description holds the image URI; the trailing comma stops a longer
        // URI that begins the same way from matching.
        assertTrue(preview, preview.contains("uri=" + cropped + ","));
    }

    @Test
    public void sharedImageWithoutAFilePathIsNotAttached() {
        loginInApp("r@example.com", "secret1");
        TopicDetailsActivity activity = open(new TopicDetailsLastActivity_.IntentBuilder_(RuntimeEnvironment.getApplication()));
        // Nothing is stored at this address, so the file path query finds no row.
        TopicDetailsActivity.sharedImageUri = android.net.Uri.parse("content://media/external/images/media/1");
        activity.findViewById(R.id.fab).performClick();
        CommentDialog dialog = dialog(activity);
        // Because no file path was found, the image container stays hidden.
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.imgContainer).getVisibility());
    }

    @Test
    public void editAndDeleteOwnCommentReportAnother() throws IOException {
        long adminComment = comment(admin, "أهلا");
        // loginInApp returns the reader's token, so the reader's own comment is posted after the
        // admin's and appears at row index 1.
        long own = comment(loginInApp("r@example.com", "secret1"), "خطا");
        TopicDetailsActivity activity = open(new TopicDetailsLastActivity_.IntentBuilder_(RuntimeEnvironment.getApplication()));
        waitFor(() -> activity.commentList.getDataCount() == 2);

        // The edit control on the reader's own row opens the comment dialog for that comment.
        row(activity, 1).findViewById(R.id.edit).performClick();
        CommentDialog edit = dialog(activity);
        RichEditorView editor = edit.getView().findViewById(R.id.content);
        // Replaces the comment's whole text, not just a part of it.
        editor.getText().replace(0, editor.getText().length(), "صواب");
        edit.getView().findViewById(R.id.send).performClick();
        okOnAlert();
        assertEquals("صواب", lastComment().getString("s_details"));

        row(activity, 1).findViewById(R.id.edit).performClick();
        // The edit dialog for one's own comment also offers deletion, and it is confirmed in an
        // alert.
        dialog(activity).getView().findViewById(R.id.delete).performClick();
        okOnAlert();
        waitFor(() -> activity.commentList.getDataCount() == 1);
        // The server now lists only the admin's comment.
        assertEquals(1, get("/comments/list?i_topic_id=" + topicId).getJSONArray("comment").size());

        // The flag control on another user's comment files a report, which is also confirmed.
        row(activity, 0).findViewById(R.id.flag).performClick();
        okOnAlert();
        // Reports are not listed by any API call used here, so the server's state is read by
        // reflection: the static current, then its store, then its comments map keyed by comment
        // id, then that comment's spamReports set, which must hold one entry.
        waitFor(() -> ((java.util.Set<?>) field(((java.util.Map<?, ?>) field(field(field(communityserver.CommunityServer.class, "current"), "store"), "comments")).get(adminComment), "spamReports")).size() == 1);
    }

    @Test
    public void deleteAnsweredAfterTheScreenIsLeft() throws IOException {
        comment(loginInApp("r@example.com", "secret1"), "خطا");
        // Built with its own controller so the test can drive the screen's lifecycle itself.
        org.robolectric.android.controller.ActivityController<TopicDetailsLastActivity_> screen = Robolectric.buildActivity(TopicDetailsLastActivity_.class,
                new TopicDetailsLastActivity_.IntentBuilder_(RuntimeEnvironment.getApplication()).setItemId(topicId).get()).setup();
        waitFor(() -> screen.get().commentList.getDataCount() == 1);
        row(screen.get(), 0).findViewById(R.id.edit).performClick();
        CommentDialog edit = dialog(screen.get());
        edit.getView().findViewById(R.id.delete).performClick();
        okOnAlert();
        // The screen is paused, stopped and its state saved while the delete request is still
        // running, so the reply arrives after the screen is left.
        screen.pause().stop().saveInstanceState(new android.os.Bundle());
        // Passes only once the dialog fragment has been removed, even though the state was already
        // saved.
        waitFor(() -> !edit.isAdded());
        assertTrue(get("/comments/list?i_topic_id=" + topicId).getJSONArray("comment").isEmpty());
    }

    @Test
    public void favouriteFollowLiveCommentAndTypingLine() throws IOException {
        loginInApp("r@example.com", "secret1");
        // Remote config is set up with a plain activity before the screen opens.
        CommunityApplication.initRemoteConfig(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        TopicDetailsActivity activity = open(new TopicDetailsLastActivity_.IntentBuilder_(RuntimeEnvironment.getApplication()));
        // Both flags are set by the screen once the topic and its last page have loaded.
        waitFor(() -> activity.topic != null && activity.isLastPageLoaded);

        activity.favButton.performClick();
        // The buttons' effect is read from the topic model's flags once the request completes.
        waitFor(() -> activity.topic.hasFavorite());
        activity.followButton.performClick();
        waitFor(() -> activity.topic.hasFollow());

        comment(admin, "جديد");
        JSONObject pushed = get("/comments/list?i_topic_id=" + topicId).getJSONArray("comment").getJSONObject(0);
        // Hands the server's copy of the new comment to the push service as a data message with
        // action "3", which the open screen shows as a new row.
        Robolectric.buildService(MyFcmListenerService.class).create().get().onMessageReceived(new RemoteMessage.Builder("app")
                .addData("i_action", "3").addData("comment", pushed.toJSONString()).build());
        waitFor(() -> activity.commentList.getDataCount() == 1);

        // Writes "<millis>-<name>" at Topic-Writting/<topicId> in the Realtime Database; the
        // screen then shows the typing line with that name.
        FirebaseDatabase.getInstance().getReference().child("Topic-Writting").child("" + topicId).setValue(System.currentTimeMillis() + "-المشرف");
        waitFor(() -> activity.writingSwitcher.getVisibility() == View.VISIBLE);
        assertTrue(((TextView) activity.writingSwitcher.getCurrentView()).getText().toString().contains("المشرف"));
    }

    @Test
    public void opensByLinkAndBySlug() {
        String slug = get("/topics/index?i_id=" + topicId).getJSONArray("topic").getJSONObject(0).getString("s_slug");
        // Two link forms: one with the numeric id in the path, and a short link holding the
        // URL-encoded slug. Both must open the same topic.
        for (String link : new String[]{"https://topics.example/topic/" + topicId, "https://links.topics.example/" + android.net.Uri.encode(slug)}) {
            TopicDetailsActivity activity = Robolectric.buildActivity(TopicDetailsLastActivity_.class,
                    new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(link))).setup().get();
            waitFor(() -> activity.topic != null);
            assertEquals(topicId, activity.getTopicId());
        }
    }

    @Test
    public void newTopicIntentLetsGoOfTheOldTopic() throws IOException {
        loginInApp("r@example.com", "secret1");
        CommunityApplication.initRemoteConfig(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        // Gives every data source empty media info, so the screen's sound player can be prepared
        // under the shadow.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        long first = topicId;
        ActivityController<TopicDetailsLastActivity_> controller = Robolectric.buildActivity(TopicDetailsLastActivity_.class,
                new TopicDetailsLastActivity_.IntentBuilder_(RuntimeEnvironment.getApplication()).setItemId(first).get()).setup();
        TopicDetailsActivity activity = controller.get();
        waitFor(() -> activity.topic != null && activity.isLastPageLoaded);
        // Kept so the test can check that the first topic's player is released when the screen
        // switches topics.
        android.media.MediaPlayer firstSound = activity.soundPlayer;
        // Reassigning topicId makes the typing helper and the later checks use the second topic.
        topicId = post("/topics/add", admin, form().addFormDataPart("s_title", "ثان").addFormDataPart("s_details", "ثان")
                .addFormDataPart("i_category_id", "1")).getJSONArray("topic").getJSONObject(0).getLongValue("pk_i_id");
        // Delivers the new topic's intent to the same activity instance instead of starting a new
        // one.
        controller.newIntent(new TopicDetailsLastActivity_.IntentBuilder_(RuntimeEnvironment.getApplication()).setItemId(topicId).get());
        waitFor(() -> activity.topic != null && activity.topic.getPk_i_id() == topicId);

        // A typing marker on the old topic must no longer show once the screen has moved to the
        // new topic.
        typing(first, "القديم");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertEquals(View.GONE, activity.writingSwitcher.getVisibility());
        // typing always returns true, so the condition depends only on the text. Writing inside
        // the condition posts a fresh value on every round until the line shows the new name.
        waitFor(() -> typing(topicId, "الجديد") && ((TextView) activity.writingSwitcher.getCurrentView()).getText().toString().contains("الجديد"));
        // The first topic's player has ended after the switch, and the current one ends when the
        // screen is destroyed.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(firstSound).getState());
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.soundPlayer).getState());
    }

    @Test
    public void authorDeletesTopicFromTheMenu() throws IOException {
        // Signs in as the topic's author.
        loginInApp("admin@community.example", "admin123");
        TopicDetailsActivity activity = open(new TopicDetailsLastActivity_.IntentBuilder_(RuntimeEnvironment.getApplication()));
        waitFor(() -> activity.topic != null);
        activity.menuButton.performClick();
        // In this menu, position 1 is delete, and it is confirmed in an alert.
        activity.menuPopup.performItemClick(1);
        okOnAlert();
        waitFor(activity::isFinishing);
        // The index call's status flag is false once the topic is deleted.
        assertFalse(get("/topics/index?i_id=" + topicId).getJSONObject("status").getBooleanValue("status"));
    }

    @Test
    public void missingTopicCloses() {
        // An id no topic has; open reads topicId.
        topicId = 999;
        TopicDetailsActivity activity = open(new TopicDetailsLastActivity_.IntentBuilder_(RuntimeEnvironment.getApplication()));
        waitFor(activity::isFinishing);
        // A non-numeric id in the path and a link with no path both finish the screen during
        // setup.
        for (String link : new String[]{"https://topics.example/topic/abc", "https://topics.example"})
            assertTrue(Robolectric.buildActivity(TopicDetailsLastActivity_.class,
                    new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(link))).setup().get().isFinishing());
    }

    @Test
    public void disabledTopicClosesAndItsHeaderShareDoesNothing() throws IOException {
        // Disables the topic through the API with the admin token.
        post("/topics/status", admin, form().addFormDataPart("i_id", "" + topicId).addFormDataPart("b_enabled", "false"));
        loginInApp("admin@community.example", "admin123");
        TopicDetailsActivity activity = open(new TopicDetailsLastActivity_.IntentBuilder_(RuntimeEnvironment.getApplication()));
        // The screen stays open and shows its not-found view; the header's share button then
        // finishes it.
        waitFor(() -> activity.notFoundView.getVisibility() == View.VISIBLE);
        activity.headerView.findViewById(R.id.share).performClick();
        waitFor(activity::isFinishing);
    }

    @Test
    public void myCommentsList() throws IOException {
        String reader = loginInApp("r@example.com", "secret1");
        long first = comment(reader, "أول");
        long second = comment(reader, "ثاني");
        comment(admin, "ليس لي");
        // Hosts the app's own list of the signed-in user's comments in its fragment holder.
        androidx.fragment.app.FragmentActivity holder = Robolectric.buildActivity(cc.bridenex.community.modules.app.FragmentHolderActivity_.class,
                new cc.bridenex.community.modules.app.FragmentHolderActivity_.IntentBuilder_(RuntimeEnvironment.getApplication())
                        .withType(cc.bridenex.community.modules.app.FragmentType.MY_COMMENT).get()).setup().get();
        com.mellevia.ReadyRecycle.WebRecyclerView list = holder.findViewById(R.id.recyclerView);
        // Only the reader's two comments are listed, newest first.
        waitFor(() -> list.getData().size() == 2);
        assertEquals("ثاني", ((TComment) list.getData().get(0)).realmGet$s_details());
        // Both deleted elsewhere: the server's empty first page prunes the cached ones.
        for (long id : new long[] {first, second})
            post("/comments/delete", reader, form().addFormDataPart("i_id", "" + id));
        list.onRefresh();
        waitFor(() -> list.getData().isEmpty());
    }

    /**
     * nanoTime makes each written value differ from the last. The call always returns true, so it
     * can sit inside a waitFor condition.
     */
    private static boolean typing(long topic, String name) {
        FirebaseDatabase.getInstance().getReference().child("Topic-Writting").child("" + topic).setValue(System.nanoTime() + "-" + name);
        return true;
    }

    private TopicDetailsActivity open(TopicDetailsLastActivity_.IntentBuilder_ builder) {
        // Always overrides the builder's item id with the current topicId.
        return Robolectric.buildActivity(TopicDetailsLastActivity_.class, builder.setItemId(topicId).get()).setup().get();
    }

    private CommentDialog dialog(TopicDetailsActivity activity) {
        // The comment dialog is added under the tag "contact".
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("contact") != null);
        // A person takes a moment before typing: the dialog's one-time hint shows meanwhile.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        return (CommentDialog) activity.getSupportFragmentManager().findFragmentByTag("contact");
    }

    private View row(TopicDetailsActivity activity, int index) {
        // Adapter positions are shifted by one because position 0 holds the topic header.
        // Scrolling first makes sure the row's holder has been created.
        activity.commentList.getmRecyclerView().scrollToPosition(index + 1);
        waitFor(() -> activity.commentList.getmRecyclerView().findViewHolderForAdapterPosition(index + 1) != null);
        return activity.commentList.getmRecyclerView().findViewHolderForAdapterPosition(index + 1).itemView;
    }

    private void okOnAlert() {
        // Accepts both AppCompat and framework alerts but skips a ProgressDialog, which extends
        // the framework AlertDialog and can be the latest dialog while a request runs.
        waitFor(() -> (ShadowDialog.getLatestDialog() instanceof AlertDialog || ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog)
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog) && ShadowDialog.getLatestDialog().isShowing());
        android.app.Dialog alert = ShadowDialog.getLatestDialog();
        (alert instanceof AlertDialog ? ((AlertDialog) alert).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((android.app.AlertDialog) alert).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
    }

    private JSONObject lastComment() throws IOException {
        // Asks for page -1 in ascending order and takes the last element of the returned array.
        JSONObject page = get("/comments/list?i_topic_id=" + topicId + "&i_page_number=-1&b_order_asc=true");
        return page.getJSONArray("comment").getJSONObject(page.getJSONArray("comment").size() - 1);
    }

    private void waitFor(BooleanSupplier done) {
        // Gives the condition 10 seconds of real time. Each round moves the looper's clock forward
        // 20 ms and sleeps 20 ms.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Reads the stand-in server's state (a field of an object, or a static one of a class). */
    private static Object field(Object target, String name) {
        try {
            // A Class argument reads one of its static fields. getDeclaredField sees only fields
            // declared on that exact class, not inherited ones.
            Class<?> type = target instanceof Class ? (Class<?>) target : target.getClass();
            java.lang.reflect.Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target instanceof Class ? null : target);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Logs in through the app; the session's token, for requests sent as that user. */
    private static String loginInApp(String email, String password) {
        // The token is read from the app's prefs after the harness login, so get() assumes the
        // login stored one.
        ServerHarness.logIn(email, password);
        return CommunityApplication.prefs.getUserAccessToken().get();
    }

    private String login(String email, String password) throws IOException {
        // The password is sent as its MD5 hash. The token comes from the first device of the first
        // user in the reply.
        return post("/users/login", null, form().addFormDataPart("s_email", email)
                .addFormDataPart("s_password", cc.bridenex.community.modules.app.Analytics.md5(password)))
                .getJSONArray("user").getJSONObject(0).getJSONArray("user_device").getJSONObject(0).getString("s_access_token");
    }

    private long comment(String token, String text) throws IOException {
        // Returns the new comment's id, taken from the first element of the "comment" array.
        return post("/comments/add", token, form().addFormDataPart("i_topic_id", "" + topicId).addFormDataPart("s_details", text))
                .getJSONArray("comment").getJSONObject(0).getLongValue("pk_i_id");
    }

    private static MultipartBuilder form() {
        return new MultipartBuilder().type(MultipartBuilder.FORM);
    }

    private JSONObject post(String path, String token, MultipartBuilder body) throws IOException {
        // A null token sends the request without an Authorization header.
        return JSON.parseObject(call(new Request.Builder().post(body.build()), path, token));
    }

    private JSONObject get(String path) {
        try {
            // Wraps IOException in an unchecked exception, so the method can be called inside
            // lambdas and loops.
            return JSON.parseObject(call(new Request.Builder(), path, admin));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private String call(Request.Builder request, String path, String token) throws IOException {
        if (token != null)
            request.header("Authorization", "Bearer " + token);
        // The property's value has "api/v1" appended directly, so it must end with a slash. The
        // body is parsed whatever the status code.
        return http.newCall(request.url(System.getProperty("community.server.url") + "api/v1" + path).build()).execute().body().string();
    }
}
