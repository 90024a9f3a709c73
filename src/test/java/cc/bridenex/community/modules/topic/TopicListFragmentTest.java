/*
 * Exercises the topic list fragment and two row views under Robolectric, with a local community
 * server and the Realm cache. Each fragment is hosted in Host, a bare activity of the app's base
 * class with one container. Setup empties the cached topics, and teardown destroys the host and
 * stops the server. Server data is created through send over OkHttp, while cached rows are written
 * straight into Realm with cacheTopic. This lets tests compare what the cache shows before the
 * network replies with what the server's pages then replace or prune.
 */
package cc.bridenex.community.modules.topic;

import cc.bridenex.community.HostApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.base.BaseActivity;
import cc.bridenex.community.R;
import cc.bridenex.community.db.tables.TCategory;
import cc.bridenex.community.db.tables.TTopic;
import cc.bridenex.community.db.tables.TUser;
import cc.bridenex.community.modules.app.Analytics;
import cc.bridenex.community.modules.app.CommunityApplication;
import cc.bridenex.community.modules.customViews.TopicItemView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mellevia.Helpers.RealmHelper;
import com.mellevia.recycleview.ReadyListView;
import com.mellevia.recycleview.RecyclableItem;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import communityserver.CommunityServer;

import java.io.IOException;
import java.time.Duration;
import java.util.Date;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Topic lists against the stand-in server: the cached page first, then the server's pages of 30
 * with endless scroll, stale cached topics pruned, the favourites list, a row opening its topic,
 * and the cached page kept when the server cannot be reached.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class TopicListFragmentTest {

    /** The host's part: an activity of the app's base class that shows one fragment. */
    public static class Host extends BaseActivity {
        /**
         * Answers true to the base class's check for the request service.
         */
        @Override
        public boolean hasSpiceService() {
            return true;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so that views created afterwards use it.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            FrameLayout content = new FrameLayout(this);
            // open and the replace in the section-strip test both target this container id.
            content.setId(R.id.fragContent);
            setContentView(content);
        }
    }

    /**
     * No topic is created under this id, so a cached row with it is one the server does not have.
     */
    private static final long STALE_ID = 999999;

    private final OkHttpClient client = new OkHttpClient();
    private String api;
    /**
     * Set by each helper that builds a host. It stays null when a test builds none, and teardown
     * then skips it.
     */
    private ActivityController<Host> controller;

    @Before
    public void setUp() {
        api = System.getProperty("community.server.url") + "api/v1";
        // Without this, topics cached by an earlier test would show in the cached first page.
        RealmHelper.executeTransaction(realm -> realm.delete(TTopic.class));
    }

    @After
    public void tearDown() {
        if (controller != null)
            controller.pause().stop().destroy();
        CommunityServer.stop();
    }

    @Test
    public void categoryListShowsCachedPageThenServerPagesAndOpensTopic() throws Exception {
        String token = signUp("writer@example.com");
        long newest = 0;
        // 31 topics in category 1 make one full page of 30 plus a second page of one. The topic in
        // category 2 must not appear.
        for (int i = 1; i <= 31; i++)
            newest = addTopic(token, 1, "موضوع " + i);
        addTopic(token, 2, "في قسم آخر");
        // Cached: a topic the server no longer has (newest of all) and an old copy of its newest.
        cacheTopic(STALE_ID, 1, "محذوف من الخادم", new Date(System.currentTimeMillis() + 86_400_000L));
        cacheTopic(newest, 1, "عنوان قديم", new Date(0));

        TopicListFragment list = open(new TopicListFragmentBound.TopicListFragmentBuilder()
                .withItemType(TopicListFragment.TopicListType.MAIN).withCategoryId(1).build());

        // The cached page shows before the server answers.
        assertEquals(2, list.recyclerView.getData().size());
        assertEquals(STALE_ID, topic(list, 0).getPk_i_id());

        // Waits until the server's page has replaced the cached one: 30 rows, with the stale topic
        // no longer first.
        waitFor(() -> list.recyclerView.getData().size() == 30 && topic(list, 0).getPk_i_id() != STALE_ID);
        assertEquals("موضوع 31", topic(list, 0).getS_title());
        // Newest first: topics 31 down to 2 fill positions 0 to 29.
        assertEquals("موضوع 2", topic(list, 29).getS_title());
        // The stale topic is removed from Realm, not just hidden from the list.
        assertNull(RealmHelper.defaultRealm.where(TTopic.class).equalTo("pk_i_id", STALE_ID).findFirst());
        assertEquals(View.GONE, list.firstLoadingView.getVisibility());

        // Scrolling to the end brings page 2.
        list.recyclerView.getmRecyclerView().scrollBy(0, 1000000);
        waitFor(() -> list.recyclerView.getData().size() == 31);
        assertEquals("موضوع 1", topic(list, 30).getS_title());
        // Page 2 had no cached rows to prune: page 1's last topic stays cached.
        assertEquals(31, RealmHelper.defaultRealm.where(TTopic.class).equalTo("fk_i_cat_id", 1L).findAll().size());

        // A row opens its topic.
        list.recyclerView.getmRecyclerView().scrollToPosition(0);
        // Lets the layout run after the scroll, so the holder for position 0 exists.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.recyclerView.getmRecyclerView().findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(TopicDetailsLastActivity_.class.getName(), opened.getComponent().getClassName());
        // The extra holds the topic id as a serialized Long.
        assertEquals(topic(list, 0).getPk_i_id(), opened.getSerializableExtra("mItemId"));
    }

    @Test
    public void favouritesListIsEmptyThenShowsTheFavouriteOnRefreshUntilItIsUndone() throws Exception {
        // signUp also stores the token in the prefs, so the favourites request is made as this
        // user.
        String token = signUp("reader@example.com");
        long favourite = addTopic(token, 1, "مفضل");
        addTopic(token, 1, "غير مفضل");

        TopicListFragment list = open(new TopicListFragmentBound.TopicListFragmentBuilder()
                .withItemType(TopicListFragment.TopicListType.FAVORITE).build());
        // Waits for the first load to finish before checking that the list is empty.
        waitFor(() -> list.firstLoadingView.getVisibility() == View.GONE);
        assertTrue(list.recyclerView.getData().isEmpty());
        assertEquals(View.VISIBLE, emptyView(list).getVisibility());

        // Made through the API, so the list learns of it only on the refresh below.
        send(new Request.Builder().post(new FormEncodingBuilder().add("i_id", "" + favourite).build()), "/favorites/add", token);
        list.recyclerView.onRefresh();
        waitFor(() -> list.recyclerView.getData().size() == 1);
        assertEquals(favourite, topic(list, 0).getPk_i_id());
        assertEquals(View.GONE, emptyView(list).getVisibility());

        // Undoing the last favourite: the server's empty page prunes the cached one.
        send(new Request.Builder().post(new FormEncodingBuilder().add("i_id", "" + favourite).build()), "/favorites/delete", token);
        list.recyclerView.onRefresh();
        waitFor(() -> list.recyclerView.getData().isEmpty());
        assertEquals(View.VISIBLE, emptyView(list).getVisibility());
    }

    @Test
    public void mainFeedShowsTheSectionStripAndItsHintOnce() throws Exception {
        TopicListFragment list = open(new TopicListFragmentBound.TopicListFragmentBuilder().withShowSections(true).build());
        ReadyListView strip = list.catList.findViewById(R.id.recycleView);
        // The strip's data is the 7 sections returned by the server.
        waitFor(() -> strip.getData().size() == 7);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(list.tooltip);
        // After a second, the hint is shown and the guide flag is stored in the prefs.
        assertTrue(CommunityApplication.prefs.getGuidSlide().get());

        TopicListFragment again = new TopicListFragmentBound.TopicListFragmentBuilder().withShowSections(true).build();
        // A second fragment in the same host finds the flag already set and shows no hint, even
        // after two seconds.
        controller.get().getSupportFragmentManager().beginTransaction().replace(R.id.fragContent, again).commitNow();
        ReadyListView againStrip = again.catList.findViewById(R.id.recycleView);
        waitFor(() -> againStrip.getData().size() == 7);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(again.tooltip);
    }

    @Test
    public void unreachableServerShowsTheEmptyStateThenTheCachedPage() throws Exception {
        // Stopped before the fragment opens, so the first load fails.
        CommunityServer.stop();

        TopicListFragment list = open(new TopicListFragmentBound.TopicListFragmentBuilder()
                .withItemType(TopicListFragment.TopicListType.MAIN).withCategoryId(1).build());
        waitFor(() -> emptyView(list).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.firstLoadingView.getVisibility());

        // A pull while the server is still away leaves the cached page in place.
        cacheTopic(7, 1, "محفوظ", new Date());
        SwipeRefreshLayout swipe = list.recyclerView.findViewById(com.mellevia.recycleview.R.id.RV_swipe_refresh);
        // The spinner is turned on by hand so the wait below can see it go off when the failed
        // refresh ends.
        swipe.setRefreshing(true);
        list.recyclerView.onRefresh();
        waitFor(() -> !swipe.isRefreshing());
        // The failed refresh falls back to the cached page, which now holds the one row written
        // above.
        assertEquals(1, list.recyclerView.getData().size());
        assertEquals("محفوظ", topic(list, 0).getS_title());
        assertEquals(View.GONE, emptyView(list).getVisibility());
    }

    @Test
    public void reboundRowDropsThePreviousOwnersPicture() {
        controller = Robolectric.buildActivity(Host.class).setup();
        View row = LayoutInflater.from(controller.get()).inflate(R.layout.topic_row_view, null);
        TTopic owned = new TTopic();
        owned.setS_details("");
        owned.setUser(new TUser());
        owned.getUser().setS_avatar("https://img.example/owner.png");
        ((TopicItemView) row).bind(owned);
        TTopic ownerless = new TTopic();
        ownerless.setS_details("");
        ((TopicItemView) row).bind(ownerless);
        SimpleDraweeView picture = row.findViewById(R.id.IMG_picture);
        // The picture must not keep the previous owner's avatar.
        assertFalse(String.valueOf(picture.getController()).contains("owner.png"));
    }

    @Test
    public void storeLinkOfAMissingAppOpensItsMarketPageOnly() {
        clickStoreLink();
        // With no market app check in place, the market page is the only activity started.
        assertEquals("market://details?id=com.example.notes", shadowOf(controller.get()).getNextStartedActivity().getDataString());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void storeLinkWithNoMarketAppOpensTheLink() {
        // With checkActivities on, starting an intent that no activity resolves fails. The web
        // link is registered as resolvable and the market link is not, so the fallback opens the
        // web link.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_LINK)), new ResolveInfo());
        clickStoreLink();
        assertEquals(STORE_LINK, shadowOf(controller.get()).getNextStartedActivity().getDataString());
    }

    private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=com.example.notes";

    /** A section that is a store link of an app that is not installed, clicked in the strip. */
    private void clickStoreLink() {
        controller = Robolectric.buildActivity(Host.class).setup();
        View row = LayoutInflater.from(controller.get()).inflate(R.layout.view_cat_main, null);
        // The category is bound straight into an inflated strip row; no server data is used.
        TCategory category = new TCategory(9, "تطبيق", "", 9);
        category.setS_url(STORE_LINK);
        ((RecyclableItem) row).bindItem(category, 0);
        row.performClick();
    }

    private TopicListFragment open(TopicListFragment fragment) {
        controller = Robolectric.buildActivity(Host.class).setup();
        // commitNow runs the fragment's view creation before the fragment is returned.
        controller.get().getSupportFragmentManager().beginTransaction().add(R.id.fragContent, fragment).commitNow();
        return fragment;
    }

    private static TTopic topic(TopicListFragment list, int index) {
        return (TTopic) list.recyclerView.getData().get(index);
    }

    private void cacheTopic(long id, long categoryId, String title, Date modified) {
        TTopic topic = new TTopic();
        topic.setPk_i_id(id);
        topic.setFk_i_cat_id(categoryId);
        topic.setS_title(title);
        topic.setS_details("");
        topic.setB_enabled(true);
        topic.setI_status(1);
        topic.setDt_modified_date(modified);
        // copyToRealmOrUpdate overwrites a row with the same id, which is how the older copy of
        // the newest topic takes that topic's place.
        RealmHelper.executeTransaction(realm -> realm.copyToRealmOrUpdate(topic));
    }

    private static View emptyView(TopicListFragment list) {
        return list.recyclerView.findViewById(com.mellevia.recycleview.R.id.RV_empty_view);
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds, each moving the looper's clock 20 ms and sleeping at least 20 ms, so
        // roughly 10 seconds.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            // Network replies come on real time, layout and posted work on the looper's clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // Fails with no message once the rounds run out.
        assertTrue(done.getAsBoolean());
    }

    /** Registers and signs in a user on the stand-in server; the app sends its token from now on. */
    private String signUp(String email) throws IOException {
        // Registers first, then logs in with the MD5 of the same password to get the device's
        // access token.
        JSONObject user = send(new Request.Builder().post(new MultipartBuilder().type(MultipartBuilder.FORM)
                .addFormDataPart("s_email", email).addFormDataPart("s_nickname", "كاتبة")
                .addFormDataPart("s_password", "secret1").addFormDataPart("s_udid", "device-" + email).build()), "/users/register", null)
                .getJSONArray("user").getJSONObject(0);
        String token = send(new Request.Builder().post(new MultipartBuilder().type(MultipartBuilder.FORM)
                .addFormDataPart("s_email", email).addFormDataPart("s_password", Analytics.md5("secret1")).build()), "/users/login", null)
                .getJSONArray("user").getJSONObject(0).getJSONArray("user_device").getJSONObject(0).getString("s_access_token");
        // Storing the id and token in the prefs makes the app's own requests act as this user.
        CommunityApplication.prefs.getUserId().put(user.getLongValue("pk_i_id"));
        CommunityApplication.prefs.getUserAccessToken().put(token);
        return token;
    }

    private long addTopic(String token, long categoryId, String title) throws IOException {
        RequestBody body = new MultipartBuilder().type(MultipartBuilder.FORM)
                .addFormDataPart("s_title", title).addFormDataPart("s_details", "نص " + title)
                .addFormDataPart("i_category_id", "" + categoryId).build();
        // Returns the new topic's id, taken from the first element of the "topic" array.
        return send(new Request.Builder().post(body), "/topics/add", token)
                .getJSONArray("topic").getJSONObject(0).getLongValue("pk_i_id");
    }

    private JSONObject send(Request.Builder request, String path, String token) throws IOException {
        if (token != null)
            request.header("Authorization", "Bearer " + token);
        // A null token sends no Authorization header. The body is parsed whatever the status code.
        return JSON.parseObject(client.newCall(request.url(api + path).build()).execute().body().string());
    }
}
