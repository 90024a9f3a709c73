/*
 * Drives the add-topic screen through Robolectric against the server that ServerHarness logs into,
 * and checks title validation, a details mention that is stored as a user id, image upload with
 * retry, downscaling of a wide photo, editing an existing topic and sending a ticket to another
 * user. Before every test, openAddScreen logs in as admin, loads categories, waits until one is
 * cached in Realm and only then builds the activity. After every test, stopServer stops the
 * server. Posted results are read back through TopicController calls, so the checks cover what the
 * server stored and not only what the screen shows.
 */
package cc.bridenex.community.modules.topic;

import cc.bridenex.community.HostApp;

import static cc.bridenex.community.modules.user.ServerHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import cc.bridenex.community.R;
import cc.bridenex.community.api.ApiParam;
import cc.bridenex.community.api.controllers.TopicController;
import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.db.tables.TCategory;
import cc.bridenex.community.db.tables.TTopic;
import cc.bridenex.community.modules.app.CommunityApplication;
import cc.bridenex.community.modules.customViews.RowImageAddPost;
import cc.bridenex.community.modules.user.ServerHarness;
import cc.bridenex.community.modules.user.UserSession;

import com.github.lzyzsd.circleprogress.CircleProgress;
import com.mellevia.Helpers.ApiClient;
import com.mellevia.Helpers.RealmHelper;
import com.mellevia.Utils.AppHelper;
import com.yalantis.ucrop.UCrop;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;

/**
 * Adding a topic against the stand-in server, logged in as its admin.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class AddTopicTest {
    /**
     * The add screen that openAddScreen builds fresh for each test; the tests reach its views and
     * fields directly.
     */
    private TopicAddActivity_ activity;

    @Before
    public void openAddScreen() {
        // The admin session comes first because the screen and every API call made afterwards run
        // under it.
        ServerHarness.logIn(ServerHarness.ADMIN, ServerHarness.ADMIN_PASSWORD);
        ((CommunityApplication) RuntimeEnvironment.getApplication()).loadCategories();
        // Blocks until loadCategories has written at least one TCategory row, so the activity is
        // created only after categories are cached; otherwise the category click in the first test
        // could find nothing to pick.
        waitFor(() -> RealmHelper.defaultRealm.where(TCategory.class).findFirst() != null);
        // setup() runs create, start and resume, so the views exist and are attached before the
        // tests touch them.
        activity = Robolectric.buildActivity(TopicAddActivity_.class).setup().get();
    }

    @After
    public void stopServer() {
        // JUnit runs this after every test, including failed ones, so an assertion error does not
        // leave the server running.
        communityserver.CommunityServer.stop();
    }

    @Test
    public void emptyTitleIsRefusedThenTheTopicIsPostedWithAMention() {
        // Choosing the first category gives the post a category id, which is later compared with
        // activity.categoryId.
        activity.categorySpinner.getListView().performItemClick(null, 0, 0);
        activity.detailsEditor.setText("تفاصيل @المشر");
        // Puts the caret after the partial mention, where a user typing the name would have it.
        activity.detailsEditor.setSelection(activity.detailsEditor.getText().length());
        // Typing the last letter of the name asks the server for matching users.
        activity.detailsEditor.getText().append("ف");
        ListView suggestions = activity.detailsEditor.findViewById(R.id.suggestions_list);
        waitFor(() -> suggestions.getCount() == 1);
        suggestions.performItemClick(null, 0, 0);
        // The title is still empty on this first send, so the screen must refuse to post and set
        // the error on titleInput instead.
        activity.findViewById(R.id.BTN_send).performClick();
        assertEquals("الحقل مطلوب", activity.titleInput.getError().toString());

        activity.titleInput.setText("عنوان جديد");
        // The second send has a title and goes through.
        activity.findViewById(R.id.BTN_send).performClick();
        // The screen finishing is the sign that the post succeeded; only then is the topic read
        // back from the server.
        waitFor(() -> activity.isFinishing());
        // topics() has already asserted that the list is not empty; index 0 is expected to be the
        // topic just posted.
        TTopic posted = topics().get(0);
        assertEquals("عنوان جديد", posted.getS_title());
        // The mention is stored as @[id] with the picked user's id, here the admin's, and not as
        // the typed name.
        assertEquals("تفاصيل @[" + UserSession.getUserId() + "]", posted.getS_details());
        assertEquals(activity.categoryId, posted.getFk_i_cat_id());
        // After posting, the screen starts the next activity with the new topic's id in the
        // "mItemId" extra.
        assertEquals(posted.getPk_i_id(), shadowOf(activity).getNextStartedActivity().getSerializableExtra("mItemId"));
    }

    @Test
    public void uploadRowShowsProgressAndRetriesAFailedUpload() throws IOException {
        // ImageIO on the host JVM writes a real 40x30 PNG, which then serves as the crop output.
        File png = new File(activity.getFilesDir(), "crop.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        // This URL string is the key under which the screen tracks the image, as
        // getImageState(url) and uploadedResourceIds.get(url) show.
        String url = Uri.fromFile(png).toString();
        // Signed out, so the server refuses the upload.
        CommunityApplication.prefs.getUserAccessToken().put("");
        // Hands the screen a successful crop result, just as UCrop would return it, which adds an
        // image row and starts the upload.
        activity.onActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(png)));
        // The row shows retry before the upload is tried too, so wait for the refused upload's toast.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && row() != null
                && row().findViewById(R.id.retry).getVisibility() == View.VISIBLE && activity.getImageState(url) == 0);

        // Logging back in gives the retried upload a valid session.
        ServerHarness.logIn(ServerHarness.ADMIN, ServerHarness.ADMIN_PASSWORD);
        row().findViewById(R.id.retry).performClick();
        // State 1 after the retry is compared with state 0 after the refused upload, which marks
        // the upload as done.
        waitFor(() -> activity.getImageState(url) == 1);
        // Idling lets the pending progress updates reach the row before its views are checked.
        ServerHarness.idle();
        assertEquals(100, row().<CircleProgress>findViewById(R.id.circle_progress).getProgress());
        assertEquals(View.GONE, row().findViewById(R.id.retry).getVisibility());
        assertEquals(View.GONE, row().findViewById(R.id.dim).getVisibility());
        // A non-empty id list for this URL shows that the server returned resource ids for the
        // upload.
        assertFalse(activity.uploadedResourceIds.get(url).isEmpty());
    }

    @Test
    public void aLandscapePhotoIsScaledToTheWideLimit() throws IOException {
        File jpg = new File(activity.getFilesDir(), "wide.jpg");
        // A 2000x1000 JPEG, which is landscape with a 2:1 ratio.
        ImageIO.write(new BufferedImage(2000, 1000, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        android.graphics.BitmapFactory.Options sent = new android.graphics.BitmapFactory.Options();
        // With inJustDecodeBounds, only the size of the compressed file is read, not its pixels.
        sent.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(AppHelper.compressImage(Uri.fromFile(jpg).toString()), sent);
        // 2000x1000 comes out as 1344x672: the width is brought down to 1344 and the height is
        // scaled by the same factor of 0.672, so the 2:1 ratio is kept.
        assertEquals(1344, sent.outWidth);
        assertEquals(672, sent.outHeight);
    }

    @Test
    public void editedTitleIsSaved() {
        // The topic is posted through the API rather than through the screen, so the edit begins
        // from a topic the server already holds.
        TTopic topic = (TTopic) ServerHarness.call((spice, listener) -> ApiClient.getService(TopicController.class).postTopic(spice,
                new ApiParam.Builder().topicTitle("قديم").topicDetails("نص").catID(1).tempResId("e").getParams(), listener)).getObjects().get(0);
        // What the topic menu's edit item stores before it opens this screen.
        RealmHelper.executeTransaction(realm -> realm.copyToRealmOrUpdate(topic));
        // The topicId extra opens the screen on the stored topic, so titleInput starts filled with
        // its old title.
        TopicAddActivity_ edit = Robolectric.buildActivity(TopicAddActivity_.class,
                new TopicAddActivity_.IntentBuilder_(RuntimeEnvironment.getApplication()).topicId(topic.getPk_i_id()).get()).setup().get();
        assertEquals("قديم", edit.titleInput.getText().toString());
        edit.titleInput.setText("جديد");
        edit.findViewById(R.id.BTN_send).performClick();
        waitFor(() -> edit.isFinishing());
        // Reading the topic back from the server shows that the edit reached it and did not stay
        // local.
        assertEquals("جديد", topics().get(0).getS_title());
    }

    @Test
    public void adminOpensATicketToAChosenUser() {
        // The recipient has to exist before the admin searches for it; logging in after
        // registering makes the admin session the current one for the screen.
        ServerHarness.register("sara@example.com", "sara", "secret1");
        ServerHarness.logIn(ServerHarness.ADMIN, ServerHarness.ADMIN_PASSWORD);
        TopicAddActivity_ ticket = Robolectric.buildActivity(TopicAddActivity_.class,
                new TopicAddActivity_.IntentBuilder_(RuntimeEnvironment.getApplication()).isTicket(true).get()).setup().get();
        // isTicket(true) makes the recipient group visible.
        assertEquals(View.VISIBLE, ticket.ticketGroup.getVisibility());
        ticket.userDestInput.setText("sar");
        // The widget asks the server after a short pause in typing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> ticket.userDestInput.getAdapter().getCount() == 1);
        // Calls the item listener directly with null views; position 0 picks the single
        // suggestion.
        ticket.userDestInput.getOnItemClickListener().onItemClick(null, null, 0, 0);
        ticket.titleInput.setText("مشكلة");
        ticket.detailsEditor.getText().append("تفاصيل");
        ticket.findViewById(R.id.BTN_send).performClick();
        waitFor(() -> ticket.isFinishing());

        // Delivery is checked from the recipient's side: under that user's session, the
        // b_user_tickets list must start with the ticket's title.
        ServerHarness.logIn("sara@example.com", "secret1");
        BaseResponse received = ServerHarness.call((spice, listener) -> ApiClient.getService(TopicController.class)
                .getTopicsList("", spice, new ApiParam.Builder().ticket("b_user_tickets").getParams(), listener));
        assertEquals("مشكلة", ((TTopic) received.getObjects().get(0)).getS_title());
    }

    /**
     * The first child of the images RecyclerView, which is the row for the only image added. It is
     * null until the row is laid out, which is why the upload wait checks it.
     */
    private RowImageAddPost row() {
        return (RowImageAddPost) activity.imagesList.getmRecyclerView().getChildAt(0);
    }

    /**
     * Reads page 1, up to 30 topics, from the server and fails the test at once when none come
     * back, so callers can safely take index 0.
     */
    private java.util.List<TTopic> topics() {
        BaseResponse reply = ServerHarness.call((spice, listener) -> ApiClient.getService(TopicController.class)
                .getTopicsList("", spice, new ApiParam.Builder().pageNumber(1).pageSize(30).getParams(), listener));
        assertTrue(reply.getObjects().size() > 0);
        return reply.getObjects();
    }
}
