/*
 * Drives MyFcmListenerService the way Firebase does, through handleIntent with data-message
 * intents and through onNewToken, and checks what results: notifications in the
 * NotificationManager shadow, events on the default EventBus, the token in the app prefs and the
 * token the CommunityServer session holds. The token tests need a user registered and logged in
 * through ServerHarness first. FCM's static token store is rebuilt before every test, so no token
 * carries over from one test to the next.
 */
package cc.bridenex.community.fcm;

import static cc.bridenex.community.modules.user.ServerHarness.logIn;
import static cc.bridenex.community.modules.user.ServerHarness.register;
import static cc.bridenex.community.modules.user.ServerHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import cc.bridenex.community.HostApp;
import cc.bridenex.community.modules.app.CommentMentionsEvent;
import cc.bridenex.community.modules.app.CommunityApplication;
import cc.bridenex.community.modules.app.SplashActivity;
import cc.bridenex.community.modules.topic.TopicDetailsLastActivity_;
import cc.bridenex.community.modules.user.ServerHarness;
import cc.bridenex.community.modules.user.UserSession;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import communityserver.CommunityServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Push messages and push tokens as Firebase hands them to the app's service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class MyFcmListenerServiceTest {

    /** Statics survive between tests in this JVM: FCM's token store starts empty, as in a fresh process. */
    @Before
    public void freshFcmStore() {
        // The Store class is loaded by name through FirebaseMessaging's own class loader and built
        // with the application Context, then written into the static field, replacing whatever an
        // earlier test left there.
        ReflectionHelpers.setStaticField(FirebaseMessaging.class, "store", ReflectionHelpers.callConstructor(
                ReflectionHelpers.loadClass(FirebaseMessaging.class.getClassLoader(), "com.google.firebase.messaging.Store"),
                ClassParameter.from(Context.class, RuntimeEnvironment.getApplication())));
    }

    private static MyFcmListenerService service() {
        // create() runs the service's onCreate before the instance is returned, so each call
        // yields a new, fully started service.
        return Robolectric.buildService(MyFcmListenerService.class).create().get();
    }

    /** A data message as FCM delivers it to the service. */
    private static Intent message(String... keysAndValues) {
        // Every value is put as a String extra, as FCM data messages carry them; keys and values
        // alternate, so message("i_action", "1") gives one extra, and an odd count would fail on
        // the missing value.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            intent.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        }
        return intent;
    }

    private static List<Notification> shown() {
        // Reads every notification posted so far in this test's application, so the counts include
        // all messages handled in the test.
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void actionOneShowsANotificationThatOpensTheTopicAtTheComment() {
        service().handleIntent(message("i_action", "1", "i_topic_id", "12", "i_comment_id", "34",
                "title", "تعليق جديد", "message", "<b>سارة</b> علّق على موضوعك"));

        // Exactly one notification is expected, and the string ids "12" and "34" must reach the
        // opened activity as long extras.
        assertEquals(1, shown().size());
        Notification notification = shown().get(0);
        assertEquals("تعليق جديد", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(TopicDetailsLastActivity_.class.getName(), opens.getComponent().getClassName());
        assertEquals(12L, opens.getLongExtra("mItemId", 0));
        assertEquals(34L, opens.getLongExtra("mFromCommentID", 0));
        assertTrue(opens.getBooleanExtra("isNotificationclick", false));
    }

    @Test
    public void aMessageWithoutActionOpensTheAppNotTheEarlierTopic() {
        MyFcmListenerService service = service();
        // Both messages go through the same service instance, so a topic intent kept from the
        // first message would show up on the second.
        service.handleIntent(message("i_action", "1", "i_topic_id", "12", "i_comment_id", "34", "title", "تعليق جديد"));
        service.handleIntent(message("title", "إعلان", "message", "خبر عام"));

        assertEquals(2, shown().size());
        for (Notification notification : shown()) {
            if ("إعلان".equals(notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())) {
                // Only the notification without i_action is checked: its content intent must
                // target SplashActivity rather than the topic screen.
                assertEquals(SplashActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
            }
        }
    }

    /**
     * Records each CommentMentionsEvent; with EventBus's default posting thread mode the event
     * arrives during handleIntent, so the count can be asserted right after it.
     */
    public static class Listener {
        final List<CommentMentionsEvent> events = new ArrayList<>();

        @Subscribe
        public void on(CommentMentionsEvent event) {
            events.add(event);
        }
    }

    @Test
    public void actionThreePostsTheLiveCommentAndShowsNothing() {
        Listener listener = new Listener();
        EventBus.getDefault().register(listener);
        // The comment and its mentions arrive as JSON strings; the event must carry the parsed
        // comment (id 56) and the one mentioned user, and no notification is posted for this
        // action.
        service().handleIntent(message("i_action", "3", "i_topic_id", "12",
                "comment", "{\"pk_i_id\":56,\"fk_i_topic_id\":12,\"s_details\":\"مرحبا @[7]\"}",
                "mentioned_users", "[{\"pk_i_id\":7,\"s_nickname\":\"منى\"}]"));

        assertEquals(1, listener.events.size());
        assertEquals(56L, (long) listener.events.get(0).comment.realmGet$pk_i_id());
        assertEquals(1, listener.events.get(0).mentions.size());
        assertTrue(shown().isEmpty());
    }

    @Test
    public void newTokenIsStoredAndReachesTheServerForALoggedInUser() {
        register("mona@example.com", "منى", "secret1");
        logIn("mona@example.com", "secret1");

        // The token goes into FCM's store before onNewToken runs, so a getToken call made while
        // handling it can answer with "token-1".
        fcmGotToken("token-1");
        service().onNewToken("token-1");

        assertEquals("token-1", CommunityApplication.prefs.getFcmToken().get());
        // The upload is asynchronous; serverPushToken returns null until the session has a token,
        // so the equality stays false and waitFor keeps checking.
        waitFor(() -> "token-1".equals(serverPushToken(CommunityApplication.prefs.getUserAccessToken().get())));
    }

    @Test
    public void whenFcmHasNoTokenHereNothingIsSentAndNothingBreaks() {
        register("mona@example.com", "منى", "secret1");
        logIn("mona@example.com", "secret1");

        // No token is put into FCM's store here, so getToken's task completes without success.
        service().onNewToken("token-2");
        Task<String> token = FirebaseMessaging.getInstance().getToken();
        waitFor(token::isComplete);
        assertFalse("no Play services here, so FCM has no token to give", token.isSuccessful());
        // Idling before and after logout lets any queued server calls finish before the server's
        // sessions are read.
        ServerHarness.idle();
        UserSession.logout();
        ServerHarness.idle();

        assertEquals("token-2", CommunityApplication.prefs.getFcmToken().get());
        // The token still lands in prefs, yet no server session holds a push token.
        assertTrue(serverPushTokens().isEmpty());
    }

    /**
     * The host's part: FCM keeps a new token in its own store before it calls onNewToken, and
     * getToken answers from that store.
     */
    private static void fcmGotToken(String token) {
        // The sender id comes from the running FirebaseApp and the version from this
        // FirebaseMessaging instance's metadata rather than being written into the test.
        FirebaseMessaging messaging = FirebaseMessaging.getInstance();
        Object store = ReflectionHelpers.getStaticField(FirebaseMessaging.class, "store");
        Class<?> metadata = ReflectionHelpers.loadClass(FirebaseMessaging.class.getClassLoader(), "com.google.firebase.messaging.Metadata");
        String sender = ReflectionHelpers.callStaticMethod(metadata, "getDefaultSenderId",
                ClassParameter.from(FirebaseApp.class, FirebaseApp.getInstance()));
        String version = ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(messaging, "metadata"), "getAppVersionCode");
        ReflectionHelpers.callInstanceMethod(store, "saveToken", ClassParameter.from(String.class, ""),
                ClassParameter.from(String.class, sender), ClassParameter.from(String.class, token), ClassParameter.from(String.class, version));
    }

    /** The push tokens the stand-in server keeps for its sessions. */
    private static List<String> serverPushTokens() {
        // Reaches into the static current CommunityServer, its store and the sessions map, and
        // keeps only sessions whose pnsToken is set; an empty list means no session holds a push
        // token.
        Object server = ReflectionHelpers.getStaticField(CommunityServer.class, "current");
        Map<String, ?> sessions = ReflectionHelpers.getField(ReflectionHelpers.getField(server, "store"), "sessions");
        List<String> tokens = new ArrayList<>();
        for (Object session : sessions.values()) {
            if (ReflectionHelpers.getField(session, "pnsToken") != null) {
                tokens.add(ReflectionHelpers.getField(session, "pnsToken"));
            }
        }
        return tokens;
    }

    /** The push token the stand-in server keeps for the session of this access token. */
    private static String serverPushToken(String accessToken) {
        Object server = ReflectionHelpers.getStaticField(CommunityServer.class, "current");
        Map<String, ?> sessions = ReflectionHelpers.getField(ReflectionHelpers.getField(server, "store"), "sessions");
        // Sessions are keyed by access token, so this reads the push token of the logged-in user's
        // session.
        return ReflectionHelpers.getField(sessions.get(accessToken), "pnsToken");
    }
}
