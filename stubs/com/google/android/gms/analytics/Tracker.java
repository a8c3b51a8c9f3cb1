/*
 * Stand-in written for this project: replaces Google Analytics' Tracker (the -impl part of
 * play-services-analytics, which no registry serves). It merges its own values into each hit and
 * writes the hit to the log; nothing is sent anywhere.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private static final String TAG = "Tracker";

    private final Map<String, String> values = new HashMap<>();

    Tracker() {
    }

    public synchronized void set(String key, String value) {
        if (key == null) {
            throw new NullPointerException("key");
        }
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public void setScreenName(String screenName) {
        set(HitBuilders.SCREEN_NAME, screenName);
    }

    /** Values given in the hit win over the tracker's own. */
    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(values);
        if (params != null) {
            hit.putAll(params);
        }
        Log.v(TAG, "hit " + hit);
    }
}
