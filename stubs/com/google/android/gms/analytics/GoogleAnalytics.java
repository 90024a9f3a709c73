// Stand-in for com.google.android.gms.analytics.GoogleAnalytics (Google Analytics for Android; no
// usable version is served): hands out trackers configured from the app's tracker XML. Nothing is
// sent over the network; each tracker keeps its hits in memory. Only the members the app calls.
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * A tracker set up from an XML resource of the library's form:
     * {@code <resources><string name="ga_trackingId">UA-…</string>…</resources>}; the tracking id
     * is added to every hit as "&tid".
     */
    public Tracker newTracker(int configResId) {
        Tracker tracker = new Tracker();
        XmlResourceParser parser = context.getResources().getXml(configResId);
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "string".equals(parser.getName())
                        && "ga_trackingId".equals(parser.getAttributeValue(null, "name"))) {
                    tracker.set("&tid", parser.nextText().trim());
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Unreadable tracker configuration " + configResId, e);
        } finally {
            parser.close();
        }
        return tracker;
    }
}
