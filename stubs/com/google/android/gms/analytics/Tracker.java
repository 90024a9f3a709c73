// Stand-in for com.google.android.gms.analytics.Tracker (Google Analytics for Android; no usable
// version is served): keeps its own parameters (screen name, tracking id) and adds them to each hit
// it is given; the hits are kept in memory, in order, instead of being sent. Only the members the app
// calls, plus getSentHits() for a test or harness to read the hits.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final Map<String, String> params = new HashMap<String, String>();
    private final List<Map<String, String>> sentHits = new ArrayList<Map<String, String>>();

    Tracker() {
    }

    void set(String key, String value) {
        params.put(key, value);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public synchronized void send(Map<String, String> hit) {
        Map<String, String> merged = new HashMap<String, String>(params);
        merged.putAll(hit);
        sentHits.add(Collections.unmodifiableMap(merged));
    }

    public synchronized List<Map<String, String>> getSentHits() {
        return new ArrayList<Map<String, String>>(sentHits);
    }
}
