/*
 * Stand-in written for this project: replaces Google Analytics for Android (the -impl part of
 * play-services-analytics, which no registry serves). It hands out Trackers that write their hits
 * to the log; nothing is sent anywhere.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** The configuration resource is not read by this stand-in. */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
