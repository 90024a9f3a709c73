/*
 * Checks topic search, the share-into-comment entry and the gallery viewer. The search test
 * registers the recent-suggestions provider by hand, opens the search activity with an
 * ACTION_SEARCH intent and reads offered queries back with suggestions(). The viewer tests upload
 * three images under one temporary resource id, post a topic that claims them and open
 * GallerySlider_ with their URLs. There they check saving the shown image to external storage, the
 * start page taken from the intent, and the page kept across recreate. The server is stopped after
 * each test.
 */
package cc.bridenex.community.modules.topic;

import cc.bridenex.community.HostApp;

import static cc.bridenex.community.modules.user.ServerHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import cc.bridenex.community.R;
import cc.bridenex.community.api.ApiParam;
import cc.bridenex.community.api.controllers.TopicController;
import cc.bridenex.community.db.tables.TResource;
import cc.bridenex.community.db.tables.TTopic;
import cc.bridenex.community.modules.user.ServerHarness;

import com.mellevia.Helpers.ApiClient;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import retrofit.mime.TypedFile;

/**
 * Search with its recent queries, the share-to-comment entry, and the image viewer, against the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class SearchAndViewerTest {

    @After
    public void stopServer() {
        communityserver.CommunityServer.stop();
    }

    @Test
    public void searchSavesTheQueryAndTheProviderOffersIt() {
        // The host's part: Robolectric starts no content provider by itself.
        Robolectric.setupContentProvider(RecentSuggestionsProvider.class, RecentSuggestionsProvider.AUTHORITY);
        // ACTION_SEARCH with the QUERY extra is how Android hands a search to an activity.
        Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "عنوان");
        SearchTopicListActivity_ activity = Robolectric.buildActivity(SearchTopicListActivity_.class, search).setup().get();
        assertEquals("عنوان", activity.titleView.getText().toString());
        // Saving the query is asynchronous, so the test polls until the prefix "عن" offers the
        // full query from the provider.
        waitFor(() -> suggestions("عن").contains("عنوان"));
    }

    @Test
    public void sharedCommentEntryReturnsAtOnce() {
        SearchTopicListActivity_ activity = Robolectric.buildActivity(SearchTopicListActivity_.class,
                new Intent(Intent.ACTION_VIEW).putExtra("ForComment", true)).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("COMMENT", shadowOf(activity).getResultIntent().getAction());
    }

    @Test
    public void viewerSavesTheShownImage() throws IOException {
        ServerHarness.logIn(ServerHarness.ADMIN, ServerHarness.ADMIN_PASSWORD);
        // One file is reused: each pass overwrites it with a wider image (10, 20, then 30 pixels)
        // and uploads it before the next write, so three different images reach the server.
        File png = new File(RuntimeEnvironment.getApplication().getFilesDir(), "p.png");
        ArrayList<String> urls = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            ImageIO.write(new BufferedImage(10 * i, 10, BufferedImage.TYPE_INT_RGB), "png", png);
            // Every upload carries temporary resource id "g", which the topic post names next so
            // that the topic receives all three images.
            ServerHarness.call((spice, listener) -> ApiClient.getService(TopicController.class).postImg(spice,
                    new ApiParam.Builder().tempResId("g").imgFile(new TypedFile("image/png", png)).getParams(), listener));
        }
        TTopic topic = (TTopic) ServerHarness.call((spice, listener) -> ApiClient.getService(TopicController.class).postTopic(spice,
                new ApiParam.Builder().topicTitle("صور").topicDetails("ثلاث").catID(1).tempResId("g").getParams(), listener)).getObjects().get(0);
        for (TResource resource : topic.getResource())
            urls.add(resource.getImage());
        // Three resources confirm that every upload was attached to the topic.
        assertEquals(3, urls.size());

        GallerySlider_ viewer = Robolectric.buildActivity(GallerySlider_.class, new GallerySlider_.IntentBuilder_(RuntimeEnvironment.getApplication())
                .withImageUrls(urls).withSelectedUrl(urls.get(0)).get()).setup().get();
        // The host's part: Robolectric never tells the window it is shown, so no image would load.
        ReflectionHelpers.callInstanceMethod(viewer.getWindow().getDecorView().getViewRootImpl(), "dispatchAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        // Page 2 shows the third image, the 30-pixel one.
        viewer.pager.setCurrentItem(2);
        // The download is pressed only after Fresco holds the third image in its disk cache.
        waitFor(() -> com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline().isInDiskCacheSync(Uri.parse(urls.get(2))));
        // Granting storage permissions keeps the download from stopping at a permission check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        viewer.findViewById(R.id.download).performClick();
        File folder = new File(Environment.getExternalStorageDirectory(), "Bridenex");
        // Exactly one file in the Bridenex folder shows that only the shown image was saved.
        waitFor(() -> folder.listFiles() != null && folder.listFiles().length == 1);
        // png still holds the last image written, the 30-pixel one shown on page 2, so equal
        // lengths tie the saved file to the page on screen.
        assertEquals(png.length(), folder.listFiles()[0].length());
    }

    @Test
    public void viewerOpensAtThePassedPageAndKeepsItsPageOnRotation() {
        ArrayList<String> urls = new ArrayList<>(java.util.Arrays.asList("file:///a.png", "file:///b.png", "file:///c.png"));
        Intent intent = new GallerySlider_.IntentBuilder_(RuntimeEnvironment.getApplication()).withImageUrls(urls).get();
        // The "position" extra alone picks the start page, here 1.
        assertEquals(1, Robolectric.buildActivity(GallerySlider_.class, intent.putExtra("position", 1)).setup().get().pager.getCurrentItem());

        // The intent asks for position 0, yet after recreate the pager is on page 2, so the viewer
        // restores its page from saved state rather than from the intent.
        org.robolectric.android.controller.ActivityController<GallerySlider_> turned = Robolectric.buildActivity(GallerySlider_.class,
                intent.putExtra("mSelectedUrl", urls.get(0)).putExtra("position", 0)).setup();
        turned.get().pager.setCurrentItem(2);
        assertEquals(2, turned.recreate().get().pager.getCurrentItem());
    }

    /**
     * Queries the provider's suggestion path the way the search UI does, passing the typed text as
     * the only selection argument, and collects the SUGGEST_COLUMN_QUERY value of each row before
     * closing the cursor.
     */
    private static ArrayList<String> suggestions(String typed) {
        ArrayList<String> offered = new ArrayList<>();
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://" + RecentSuggestionsProvider.AUTHORITY + "/" + SearchManager.SUGGEST_URI_PATH_QUERY),
                null, " ?", new String[]{typed}, null);
        while (cursor.moveToNext())
            offered.add(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_QUERY)));
        cursor.close();
        return offered;
    }
}
