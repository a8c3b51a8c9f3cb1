/*
 * onHandleIntent runs on the IntentService worker thread and blocks on InstanceID.getToken. On
 * success it hands the token to the main thread for three steps: the server, then the database,
 * then the IM service. Each step does nothing unless MyApplication holds a user. On failure it
 * re-starts itself after a delay, passing an incremented "failCount" extra. The completion
 * broadcast is sent in both cases. The prefs field is assigned at the start of onHandleIntent and
 * later used by the server-request callbacks.
 */
package net.tortara.gcm;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.VolleyError;
import com.google.android.gms.iid.InstanceID;

import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.task.feed.UserHeightWeightSettingTask;
import net.tortara.runtopia.lib.im.service.ImService;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.util.AndroidUtilities;
import net.tortara.runtopia.lib.common.util.Logger;

import org.litepal.crud.DataSupport;

/**
 * Fetches the GCM registration token and passes it to the server, the local database
 * and the IM service. Retries later when fetching the token fails.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    /**
     * Passed as the authorized entity to getToken, together with the "GCM" scope.
     */
    private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    private UserHeightWeightSettingTask heightWeightTask;
    /**
     * Assigned on every onHandleIntent, before sendRegistrationToServer's callbacks can write
     * SENT_TOKEN_TO_SERVER through it.
     */
    private SharedPreferences prefs;

    private static final String[] TOPICS = {"global"};

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.debug(TAG, "RegistrationIntentService onHandleIntent");
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            // A blocking network call. Any exception from it lands in the catch below and triggers
            // the retry path.
            final String token = instanceID.getToken(SENDER_ID, "GCM", null);

            Logger.debug(TAG, "GCM Registration Token received");

            AndroidUtilities.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Logger.debug(TAG, "GCM Registration Token success  inside");
                    sendRegistrationToServer(token);
                    saveTokenToDb(token);
                    startImService(token);
                }
            });
        } catch (Exception e) {
            Logger.debug(TAG, "Failed to complete token refresh>>>>" + e.getLocalizedMessage());
            // The first run has no extra, so it counts as 0. Each scheduled retry carries the
            // previous value plus 1.
            int failCount = intent.getIntExtra("failCount", 0);
            if (failCount < 60) {
                //<editor-fold desc="重试机制">
                final int finalFailCount = failCount;
                // Retry schedule: failCount 0 to 19 waits 10 seconds, 20 to 59 waits 30 minutes,
                // and 60 stops retrying. That is 60 retries in all: 20 short and 40 long.
                AndroidUtilities.runOnMainThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Logger.debug(TAG, "failCount>>>>"+finalFailCount);
                            // Builds the intent from the application context, because this
                            // IntentService normally stops once onHandleIntent returns, before the
                            // delayed task runs.
                            Intent registrationIntent = new Intent(MyApplication.getInstance(), RegistrationIntentService.class);
                            registrationIntent.putExtra("failCount", finalFailCount + 1);
                            startService(registrationIntent);
                        } catch (Exception e) {
                            Logger.debug(TAG,e.getLocalizedMessage());
                        }
                    }
                }, failCount < 20 ? 10 * 1000 : 30 * 60 * 1000);// 前20次：间隔10秒
                //</editor-fold>
            }
        }

        // Notify listeners that registration has completed.
        Intent registrationComplete = new Intent(QuickstartPreferences.REGISTRATION_COMPLETE);
        // Sent on success and on failure alike, so listeners cannot tell from this broadcast alone
        // whether a token was obtained.
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    private void startImService(String token) {
        Logger.debug(TAG, "startImService");
        if (MyApplication.getUserInfo() != null) {
            ImService.startImService(this);
        }
    }

    private void saveTokenToDb(String token) {
        Logger.debug(TAG, "saveTokenToDb outside");
        if (MyApplication.getUserInfo() != null) {
            Logger.debug(TAG, "saveTokenToDb inside");
            ContentValues values = new ContentValues();
            values.put("android_key", token);
            // LitePal updates the android_key column of every UserInfo row whose user_id matches.
            // The in-memory user info is then set to the same token so both agree.
            DataSupport.updateAll(UserInfo.class, values, "user_id = ?", String.valueOf(MyApplication.getUserInfo().getUser_id()));
            MyApplication.getUserInfo().setAndroid_key(token);
        }
    }

    /**
     * Sends the registration token to the app's server and records whether that succeeded.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        Logger.debug(TAG, "sendRegistrationToServer");
        if (MyApplication.getUserInfo() != null) {
            // The token travels to the server through UserHeightWeightSettingTask together with
            // the current user id.
            heightWeightTask = new UserHeightWeightSettingTask(MyApplication.getUserInfo().getUser_id(), token);
            heightWeightTask.doJsonRequest(2, this, null, new ICallBack() {
                @Override
                public <T> void onSuccess(T t, String msg) {
                    // The flag becomes true only on success. A network error or a data error
                    // stores false, so the flag reflects the latest attempt.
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
    }
}
