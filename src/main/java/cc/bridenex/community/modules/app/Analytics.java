/*
 * Static helpers over the AnalyticsTracker singleton: events with a default "App" category, screen
 * views named after the activity class, and an MD5 hex digest.
 */
package cc.bridenex.community.modules.app;

import android.app.Activity;

import com.mellevia.Helpers.AnalyticsTracker;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The app's event and screen logger over AnalyticsTracker.
 */
public final class Analytics {

    private static final String CATEGORY = "App";

    private Analytics() {
    }

    public static void logEvent(String action) {
        // For example, logEvent("MyTopics") sends category "App" and action "MyTopics".
        logEvent(CATEGORY, action);
    }

    public static void logEvent(String category, String action) {
        AnalyticsTracker.getInstance().sendEvent(category, action, null);
    }

    /**
     * Sends a screen view named after the activity's class.
     */
    public static void trackActivity(Activity activity) {
        AnalyticsTracker.getInstance().sendScreenView(activity.getClass().getSimpleName());
    }

    /**
     * Lower-case hex MD5 of the UTF-8 text.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // BigInteger(1, …) reads the 16 digest bytes as a positive number, and %032x pads with
            // leading zeros so the result is always 32 hex characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must support MD5, so this is wrapped unchecked and callers need
            // not catch it.
            throw new IllegalStateException(e);
        }
    }
}
