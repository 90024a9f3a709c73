/*
 * An ordinary user creates content through direct API calls; then an admin drives the topic
 * details screen and the topic list fragments to hide a comment, close and reopen comments, hide
 * the topic, and see a ticket the user sent. Every confirmation goes through ok(), which waits for
 * a showing AlertDialog and presses its positive button. menu() opens the topic's popup menu and
 * chooses an item before calling ok(). Hidden content is checked with asGuest(), which blanks the
 * stored access token for one request and restores it in a finally block, so later calls still run
 * as admin.
 */
package cc.bridenex.community.modules.topic;

import cc.bridenex.community.HostApp;

import static cc.bridenex.community.modules.user.ServerHarness.ADMIN;
import static cc.bridenex.community.modules.user.ServerHarness.ADMIN_PASSWORD;
import static cc.bridenex.community.modules.user.ServerHarness.call;
import static cc.bridenex.community.modules.user.ServerHarness.idle;
import static cc.bridenex.community.modules.user.ServerHarness.logIn;
import static cc.bridenex.community.modules.user.ServerHarness.register;
import static cc.bridenex.community.modules.user.ServerHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import android.app.AlertDialog;

import cc.bridenex.community.R;
import cc.bridenex.community.api.ApiParam;
import cc.bridenex.community.api.controllers.ComentsController;
import cc.bridenex.community.api.controllers.TopicController;
import cc.bridenex.community.api.response.BaseResponse;
import cc.bridenex.community.db.tables.TComment;
import cc.bridenex.community.db.tables.TTopic;
import cc.bridenex.community.modules.app.CommunityApplication;
import cc.bridenex.community.modules.app.FragmentHolderActivity_;
import cc.bridenex.community.modules.app.FragmentType;
import cc.bridenex.community.modules.user.ServerHarness;

import com.mellevia.Helpers.ApiClient;

import communityserver.CommunityServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** An admin on another user's topic: switch a comment off, close and reopen comments, switch the topic off. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class AdminTopicToolsTest {

    @After
    public void tearDown() {
        // JUnit runs this after every test, pass or fail, so the server is never left running.
        CommunityServer.stop();
    }

    @Test
    public void adminHidesACommentTogglesCommentsAndHidesTheTopic() {
        register("sara@example.com", "سارة", "secret1");
        logIn("sara@example.com", "secret1");
        // The ordinary user posts both the topic and the comment, so the admin acts on content it
        // does not own.
        long topicId = ((TTopic) call((spice, l) -> ApiClient.getService(TopicController.class).postTopic(spice,
                ApiParam.Builder().topicTitle("سؤال").topicDetails("تفاصيل السؤال").catID(1).getParams(), l)).getObjects().get(0)).getPk_i_id();
        long commentId = ((TComment) call((spice, l) -> ApiClient.getService(ComentsController.class).postComment(spice,
                ApiParam.Builder().topicCommentId(topicId).topicDetails("تعليق").getParams(), l)).getObjects().get(0)).realmGet$pk_i_id();
        // The session switches to admin before the details screen opens, so the screen loads with
        // admin rights.
        logIn(ADMIN, ADMIN_PASSWORD);

        // The assignment compiles, so TopicDetailsLastActivity_ is a TopicDetailsActivity; the
        // test uses the base type's fields and methods.
        TopicDetailsActivity screen = Robolectric.buildActivity(TopicDetailsLastActivity_.class,
                new TopicDetailsLastActivity_.IntentBuilder_(RuntimeEnvironment.getApplication()).setItemId(topicId).get()).setup().get();
        // Waits until the topic has loaded and a view holder exists at adapter position 1, the row
        // that gets the long click; the assertion that follows checks that this row holds the
        // posted comment.
        waitFor(() -> screen.topic != null && screen.commentList.getmRecyclerView().findViewHolderForAdapterPosition(1) != null);

        // The selected comment's delete confirmation reads it from the local cache, then OK hides it.
        screen.commentList.getmRecyclerView().findViewHolderForAdapterPosition(1).itemView.performLongClick();
        assertEquals(commentId, screen.getSelectedCommentId());
        screen.onDeleteCommentClick();
        ok();
        // An empty comment list on screen shows that the admin's view dropped the hidden comment.
        waitFor(() -> screen.commentList.getData().isEmpty());
        // A request without a session must not return the comment either, so the hiding happened
        // on the server and not just in the admin's view.
        assertFalse(asGuest(() -> ids(call((spice, l) -> ApiClient.getService(ComentsController.class).getCommentsList("c", spice,
                ApiParam.Builder().topicCommentId(topicId).getParams(), l)))).contains(commentId));

        // Menu item 2 toggles comments: the first press moves the topic to status 2 and the second
        // moves it back to 1, as the waits check.
        menu(screen, 2);
        waitFor(() -> screen.topic.getI_status() == 2);
        // While comments are closed, the closed-topics list must show exactly this one topic.
        TopicListFragment closed = list(FragmentType.CLOASED_TOPICS);
        waitFor(() -> closed.recyclerView.getData().size() == 1);
        menu(screen, 2);
        waitFor(() -> screen.topic.getI_status() == 1);
        // Reopening the only closed topic empties the closed-topics list.
        closed.recyclerView.onRefresh();
        waitFor(() -> closed.recyclerView.getData().isEmpty());

        // Menu item 1 hides the whole topic: the screen finishes, and a guest's topic list no
        // longer contains topicId.
        menu(screen, 1);
        waitFor(screen::isFinishing);
        assertFalse(asGuest(() -> ids(call((spice, l) -> ApiClient.getService(TopicController.class).getTopicsList("t", spice,
                ApiParam.Builder().pageNumber(1).pageSize(30).getParams(), l)))).contains(topicId));
    }

    @Test
    public void adminSeesTheTicketsUsersSend() {
        register("sara@example.com", "سارة", "secret1");
        logIn("sara@example.com", "secret1");
        // Posting with catID(0) and the "b_ticket" flag makes this a ticket, which the admin's
        // MyTickets list must then show.
        call((spice, l) -> ApiClient.getService(TopicController.class).postTopic(spice,
                ApiParam.Builder().topicTitle("مشكلة في الدخول").topicDetails("لا أستطيع الدخول").catID(0).ticket("b_ticket").getParams(), l));
        logIn(ADMIN, ADMIN_PASSWORD);

        TopicListFragment tickets = list(FragmentType.MyTickets);
        // Exactly one entry is expected, because this is the only ticket posted in the test.
        waitFor(() -> tickets.recyclerView.getData().size() == 1);
        assertEquals("مشكلة في الدخول", ((TTopic) tickets.recyclerView.getData().get(0)).getS_title());
    }

    /** The topic list that the menu row of that type opens. */
    private static TopicListFragment list(FragmentType type) {
        // Builds the holder activity for the given type; after setup, fragment 0 is expected to be
        // the TopicListFragment it hosts.
        FragmentHolderActivity_ holder = Robolectric.buildActivity(FragmentHolderActivity_.class,
                new FragmentHolderActivity_.IntentBuilder_(RuntimeEnvironment.getApplication()).withType(type).get()).setup().get();
        return (TopicListFragment) holder.getSupportFragmentManager().getFragments().get(0);
    }

    /** The topic menu's item, then OK on its confirmation. */
    private static void menu(TopicDetailsActivity screen, int item) {
        screen.findViewById(R.id.menuFl).performClick();
        // Idling the main looper lets the popup show before the assertion checks it.
        idle();
        assertTrue(screen.menuPopup.isShowing());
        // The argument is the item's position in the popup.
        screen.menuPopup.performItemClick(item);
        ok();
    }

    private static void ok() {
        // The confirmation may come from a posted task, so the test polls for it; requiring
        // isShowing keeps an earlier dismissed dialog from matching.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Draining the main looper lets the work behind the click run before the caller continues.
        idle();
    }

    private static List<Long> ids(BaseResponse response) {
        List<Long> ids = new ArrayList<>();
        for (Object o : response.getObjects()) {
            // Any object that is not a TTopic is cast to TComment, so the responses passed here
            // must hold only those two types.
            ids.add(o instanceof TTopic ? ((TTopic) o).getPk_i_id() : ((TComment) o).realmGet$pk_i_id());
        }
        return ids;
    }

    /** What a normal visitor is shown (no session on these requests). */
    private static <T> T asGuest(java.util.function.Supplier<T> request) {
        // The current token is saved so that the finally block can put it back.
        String token = CommunityApplication.prefs.getUserAccessToken().get();
        CommunityApplication.prefs.getUserAccessToken().put("");
        try {
            return request.get();
        } finally {
            // Runs even when the request throws, so a failing guest call cannot leave the test
            // signed out.
            CommunityApplication.prefs.getUserAccessToken().put(token);
        }
    }
}
