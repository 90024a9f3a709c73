/*
 * Wraps one analytics Tracker, built from an XML tracker configuration, and sends event and
 * screen-view hits through it. initialize creates the single instance from the application context
 * and getInstance returns it; both are synchronized on the class. getInstance throws until
 * initialize has run, so initialize must come first and only once.
 */
package com.mellevia.Helpers;

import android.content.Context;

import cc.bridenex.community.R;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public final class AnalyticsTracker {
    private final Context appContext;
    private Tracker tracker = null;
    private static AnalyticsTracker instance;

    private AnalyticsTracker(Context context) {
        // Only the application context is kept, so the tracker does not hold on to a shorter-lived
        // context such as an Activity.
        appContext = context.getApplicationContext();
        tracker = GoogleAnalytics.getInstance(appContext).newTracker(R.xml.app_tracker);
    }

    //Singleton  Boilerplate
    public static synchronized AnalyticsTracker getInstance() {
        if (null == instance) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }

        return instance;
    }

    /**
     * Must run exactly once, before getInstance. A second call throws IllegalStateException.
     */
    public static synchronized void initialize(Context context) {
        if (null != instance) {
            throw new IllegalStateException("Extra call to initialize analytics trackers");
        }

        instance = new AnalyticsTracker(context);
    }

    public void sendEvent(String category, String action, String label) {
        tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
    }

    public void sendScreenView(String name) {
        // The screen name is set on the tracker itself, so later hits carry it until another
        // sendScreenView changes it.
        tracker.setScreenName(name);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
