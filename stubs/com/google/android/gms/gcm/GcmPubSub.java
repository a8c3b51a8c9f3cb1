/*
 * Stand-in written for this project: replaces Google Play services' GcmPubSub (play-services-gcm,
 * which no registry serves). With no Play services host, subscriptions are only recorded on this
 * device, per token, in the app's preferences.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class GcmPubSub {

    private static final String PREFS = "com.google.android.gms.gcm.standin";
    private static GcmPubSub instance;

    private final SharedPreferences prefs;

    private GcmPubSub(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized GcmPubSub getInstance(Context context) {
        if (instance == null) {
            instance = new GcmPubSub(context);
        }
        return instance;
    }

    /**
     * Records topic (a "/topics/..." path) for this registration token. The extras bundle is not
     * needed by this stand-in.
     */
    public synchronized void subscribe(String registrationToken, String topic, Bundle extras)
            throws IOException {
        if (TextUtils.isEmpty(registrationToken)) {
            throw new IllegalArgumentException("Invalid registration token: " + registrationToken);
        }
        if (topic == null || !topic.startsWith("/topics/") || topic.length() == "/topics/".length()) {
            throw new IllegalArgumentException("Invalid topic name: " + topic);
        }
        Set<String> topics = new HashSet<>(prefs.getStringSet(registrationToken, new HashSet<String>()));
        topics.add(topic);
        prefs.edit().putStringSet(registrationToken, topics).apply();
    }
}
