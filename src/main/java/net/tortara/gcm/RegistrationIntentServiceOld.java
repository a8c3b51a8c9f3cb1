/*
 * Fetches the GCM token on the worker thread and applies it without any retry. It sends the token
 * to the server, stores it on the in-memory user info and starts the IM service when a user
 * exists. It then subscribes the token to each topic in TOPICS. Any exception, including one from
 * topic subscription, is only logged. The token is not written to the database. The completion
 * broadcast follows in every case.
 */
package net.tortara.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.task.feed.UserHeightWeightSettingTask;
import net.tortara.runtopia.lib.im.service.ImService;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.util.AndroidUtilities;
import net.tortara.runtopia.lib.common.util.Logger;

public class RegistrationIntentServiceOld extends IntentService {

    private static final String TAG = "RegIntentService";
    private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    private UserHeightWeightSettingTask heightWeightTask;
    private SharedPreferences prefs;

    /**
     * Iterated by subscribeTopics, so with this array the token is subscribed to "/topics/global"
     * only.
     */
    private static final String[] TOPICS = {"global"};

    public RegistrationIntentServiceOld() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.debug("devlog", "RegistrationIntentService onHandleIntent");
        // Must be set before either sendRegistrationToServer call, since their callbacks write
        // through it.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            final String token = instanceID.getToken(SENDER_ID, "GCM", null);

            Logger.debug("devlog", "GCM Registration Token received");

            // Posts one server request to the main thread. A second call below runs directly on
            // this worker thread, so a logged-in user triggers two requests per token.
            AndroidUtilities.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    sendRegistrationToServer(token);
                }
            });

            // Only the in-memory user info gets the new key here. The IM service is started from
            // the worker thread.
            if (MyApplication.getUserInfo() != null) {
                MyApplication.getUserInfo().setAndroid_key(token);
                ImService.startImService(this);
            }

            sendRegistrationToServer(token);

            // Subscribe to topic channels
            subscribeTopics(token);
        } catch (Exception e) {
            // Also catches the IOException from subscribeTopics. No retry is scheduled, unlike the
            // newer registration service.
            Log.d(TAG, "Failed to complete token refresh", e);
        }

        // Notify listeners that registration has completed.
        Intent registrationComplete = new Intent(QuickstartPreferences.REGISTRATION_COMPLETE);
        // Broadcast after either outcome, including when token fetch or subscription failed.
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    /**
     * Sends the registration token to the app's server and records whether that succeeded.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        // Does nothing when MyApplication.getUserInfo() is null, since the request needs the
        // user id.
        if (MyApplication.getUserInfo() == null) {
            return;
        }
        heightWeightTask = new UserHeightWeightSettingTask(MyApplication.getUserInfo().getUser_id(), token);
        heightWeightTask.doJsonRequest(2, this, null, new ICallBack() {
            @Override
            public <T> void onSuccess(T t, String msg) {
                prefs.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, true).apply();
            }

            @Override
            public void onError(VolleyError error) {
                prefs.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false).apply();
            }

            @Override
            public <T> void onDataError(T t, String msg) {
                prefs.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false).apply();
            }
        });
    }

    /**
     * Subscribes the token to each entry in TOPICS under the "/topics/" prefix. The first failing
     * subscription throws IOException, which skips any remaining topics.
     */
    private void subscribeTopics(String token) throws IOException {
        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        for (String topic : TOPICS) {
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }
}
