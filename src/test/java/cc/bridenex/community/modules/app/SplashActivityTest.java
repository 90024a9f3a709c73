/*
 * Checks SplashActivity's two exits: with no extras it waits before opening the home screen, and
 * with an i_topic_id extra it opens that topic immediately; either way it finishes itself.
 */
package cc.bridenex.community.modules.app;

import cc.bridenex.community.HostApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import cc.bridenex.community.modules.home.HomeSlideCatActivity_;

import cc.bridenex.community.modules.topic.TopicDetailsLastActivity_;
import cc.bridenex.community.modules.user.ServerHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
public class SplashActivityTest {

    @Test
    public void splashOpensHomeAfterOneAndAHalfSeconds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // 1400 ms is just under the delay, so nothing has started and the splash is still open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        // Another 100 ms brings the clock to 1500 ms, where the home screen starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(HomeSlideCatActivity_.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void topicIdExtraOpensThatTopicAtOnce() {
        // The id arrives as the String "42" and must reach the topic screen as the long 42, with
        // no wait on the main looper.
        Intent intent = new Intent().putExtra("i_topic_id", "42");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();

        Intent topic = shadowOf(splash).getNextStartedActivity();
        assertEquals(TopicDetailsLastActivity_.class.getName(), topic.getComponent().getClassName());
        // getSerializableExtra returns the boxed value, so the extra must be stored as a Long for
        // this equality to hold.
        assertEquals(42L, topic.getSerializableExtra("mItemId"));
        assertTrue(splash.isFinishing());
    }
}
