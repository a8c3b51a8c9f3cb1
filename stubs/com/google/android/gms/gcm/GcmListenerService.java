/*
 * Stand-in written for this project: replaces Google Play services' GcmListenerService
 * (play-services-gcm, which no registry serves). With no Play services host, a message arrives as
 * a start of this service: the intent's extras are the message data, and its "from" extra names
 * the sender. Each one is handed to onMessageReceived on the main thread.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null) {
            Bundle data = new Bundle(extras);
            String from = data.getString("from");
            data.remove("from");
            onMessageReceived(from, data);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
