/*
 * Stand-in written for this project: replaces Flurry's FlurryAgent. The served Flurry (12.x) no
 * longer has the calls this app makes (init(Context, String), onStartSession(Context, String),
 * setLogEnabled, setCaptureUncaughtExceptions, onPageView). There is no analytics server here:
 * the agent keeps its session state and writes events to the log when logging is on.
 */
package com.flurry.android;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    private static String apiKey;
    private static boolean logEnabled;
    private static boolean sessionActive;

    private FlurryAgent() {
    }

    public static synchronized void init(Context context, String key) {
        if (context == null) {
            throw new NullPointerException("context");
        }
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("API key not specified");
        }
        apiKey = key;
    }

    public static synchronized void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    /** Crash capture has no server to report to here; the setting is only logged. */
    public static synchronized void setCaptureUncaughtExceptions(boolean capture) {
        log("capture uncaught exceptions: " + capture);
    }

    public static synchronized void onStartSession(Context context, String key) {
        init(context, key);
        sessionActive = true;
        log("session started");
    }

    public static synchronized void onEndSession(Context context) {
        if (sessionActive) {
            sessionActive = false;
            log("session ended");
        }
    }

    public static synchronized void onPageView() {
        log("page view");
    }

    public static synchronized void logEvent(String eventId, Map<String, String> parameters) {
        if (apiKey == null) {
            Log.w(TAG, "event " + eventId + " dropped: agent not initialised");
            return;
        }
        log("event " + eventId + " " + parameters);
    }

    private static void log(String msg) {
        if (logEnabled) {
            Log.d(TAG, msg);
        }
    }
}
