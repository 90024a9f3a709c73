/*
 * Tests of the notification flow. In the first test, an owner posts a topic, a second user
 * comments on it, and the owner logs back in. The home screen must then show a badge of one.
 * Opening the notifications list must clear that count and hide the widget, and clicking the row
 * must start topic details carrying the topic and comment ids. The second test binds one
 * notification row twice without any server, to check that the sender's picture does not carry
 * over.
 */
package cc.bridenex.community.modules.user;

import static cc.bridenex.community.modules.user.ServerHarness.call;
import static cc.bridenex.community.modules.user.ServerHarness.logIn;
import static cc.bridenex.community.modules.user.ServerHarness.register;
import static cc.bridenex.community.modules.user.ServerHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cc.bridenex.community.HostApp;
import cc.bridenex.community.R;
import cc.bridenex.community.api.ApiParam;
import cc.bridenex.community.api.controllers.ComentsController;
import cc.bridenex.community.api.controllers.TopicController;
import cc.bridenex.community.db.tables.TComment;
import cc.bridenex.community.db.tables.TNotification;
import cc.bridenex.community.db.tables.TTopic;
import cc.bridenex.community.db.tables.TUser;
import cc.bridenex.community.modules.app.CommunityApplication;
import cc.bridenex.community.modules.app.FragmentHolderActivity_;
import cc.bridenex.community.modules.app.FragmentType;
import cc.bridenex.community.modules.customViews.RowNotification;
import cc.bridenex.community.modules.home.HomeSlideCatActivity_;
import cc.bridenex.community.modules.topic.TopicDetailsLastActivity_;

import com.facebook.drawee.view.SimpleDraweeView;
import com.mellevia.Helpers.ApiClient;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The notifications list of a topic's owner after another user comments on the topic. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class NotificationsTest {

    @Test
    public void commentOnMyTopicIsNewOnTheBadgeAndInTheListWhichClearsTheCountAndOpensTheComment() throws Exception {
        register("owner@example.com", "صاحب", "secret1");
        register("reader@example.com", "قارئ", "secret1");
        logIn("owner@example.com", "secret1");
        // call hands the lambda the request manager and listener it needs. The first object in the
        // response is read as the new topic, and its id is kept.
        long topicId = ((TTopic) call((spice, l) -> ApiClient.getService(TopicController.class).postTopic(spice,
                ApiParam.Builder().topicTitle("سؤال").topicDetails("تفاصيل السؤال").catID(1).getParams(), l)).getObjects().get(0)).getPk_i_id();
        Thread.sleep(1100); // the server's dates are in whole seconds: the comment comes after the owner's last look
        logIn("reader@example.com", "secret1");
        // topicCommentId carries the topic id so the comment attaches to the owner's topic. The
        // new comment's id is kept for the intent check at the end.
        long commentId = ((TComment) call((spice, l) -> ApiClient.getService(ComentsController.class).postComment(spice,
                ApiParam.Builder().topicCommentId(topicId).topicDetails("تعليق").getParams(), l)).getObjects().get(0)).realmGet$pk_i_id();
        // Logging in as the owner again makes the notification belong to the current session.
        logIn("owner@example.com", "secret1");

        HomeSlideCatActivity_ home = Robolectric.buildActivity(HomeSlideCatActivity_.class).setup().get();
        View widget = home.findViewById(R.id.notificationWidget);
        TextView badge = home.findViewById(R.id.badge);
        // The widget becomes visible once the count is known, and the single comment gives a badge
        // of "1".
        waitFor(() -> widget.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());

        FragmentHolderActivity_ holder = Robolectric.buildActivity(FragmentHolderActivity_.class,
                new FragmentHolderActivity_.IntentBuilder_(RuntimeEnvironment.getApplication()).withType(FragmentType.OTIFICATION).get()).setup().get();
        UserNotificationsFragment list = (UserNotificationsFragment) holder.getSupportFragmentManager().findFragmentById(R.id.content);
        // Data can arrive before layout, so the test waits for one item and also for a bound view
        // holder at position 0.
        waitFor(() -> list.recyclerView.getData().size() == 1 && list.recyclerView.getmRecyclerView().findViewHolderForAdapterPosition(0) != null);
        View row = list.recyclerView.getmRecyclerView().findViewHolderForAdapterPosition(0).itemView;
        assertTrue(((TextView) row.findViewById(R.id.TXT_summery)).getText().toString().contains("قارئ"));
        // The background was inflated from the "new" selector, which marks the notification as
        // unread when shown.
        assertEquals(R.drawable.selector_notification_new, shadowOf(row.getBackground()).getCreatedFromResId());
        assertEquals(0, (int) CommunityApplication.prefs.getNotificationCount().get());
        // This is the same widget from the still-living home activity; it is hidden now that the
        // stored count is zero.
        assertEquals(View.GONE, widget.getVisibility());

        row.performClick();
        // The application shadow records the intent the row click started.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TopicDetailsLastActivity_.class.getName(), opened.getComponent().getClassName());
        // getLongExtra falls back to 0, which cannot equal a real id, so a missing extra fails the
        // check.
        assertEquals(topicId, opened.getLongExtra("mItemId", 0));
        assertEquals(commentId, opened.getLongExtra("mFromCommentID", 0));
    }

    @Test
    public void reboundRowDropsThePreviousSendersPicture() {
        View row = LayoutInflater.from(Robolectric.buildActivity(Activity.class).setup().get()).inflate(R.layout.user_row_notification, null);
        TNotification sent = new TNotification();
        sent.setDt_created_date(new Date());
        // The first notification has a sender with an avatar URL, and the second has no sender at
        // all.
        sent.setSender_user(new TUser());
        sent.getSender_user().setS_avatar("https://img.example/sender.png");
        ((RowNotification) row).bind(sent);
        TNotification unsent = new TNotification();
        unsent.setDt_created_date(new Date());
        ((RowNotification) row).bind(unsent);
        SimpleDraweeView picture = row.findViewById(R.id.IMG_picture);
        // String.valueOf also handles a null controller, giving "null", which passes the check.
        assertFalse(String.valueOf(picture.getController()).contains("sender.png"));
    }
}
