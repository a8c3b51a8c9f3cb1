/*
 * Stand-in written for this project: replaces Google Play services' InstanceIDListenerService
 * (play-services-iid, which no registry serves). Any start of the service counts as a token
 * refresh and calls onTokenRefresh on the main thread.
 */
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class InstanceIDListenerService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
