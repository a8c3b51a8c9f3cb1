/*
 * Provides static helpers for the push flow. They post a notification whose tap broadcasts the
 * message and an optional ref URL to GcmPushReceiver, report receipt to the server, and look up a
 * message's ref URL by id before notifying. They also register the push token with the server. A
 * successful registration stores the token in the user's database row and in the preferences cache
 * that FcmTokenManager compares against, so an unchanged token is not sent again.
 */
package net.tortara.runtopia.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.android.volley.VolleyError;

import net.tortara.R;
import net.tortara.runtopia.app.cache.NetworkSharePreUtils;
import net.tortara.runtopia.app.home.net.HomeApi;
import net.tortara.runtopia.lib.common.receiver.GcmPushReceiver;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.runtopia.lib.http.task.feed.UserHeightWeightSettingTask;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.model.push.PushMessage;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;
import net.tortara.runtopia.lib.push.gcm.PushInfo;
import net.tortara.runtopia.lib.ui.MyApplication;

import okhttp3.ResponseBody;

import org.litepal.crud.DataSupport;

public class PushHelper {
    /**
     * These are the intent extra keys under which the message and the ref URL are attached to the
     * receiver broadcast.
     */
    public static String EXTRA_PUSH_MESSAGE = "pushMessage";
    public static String EXTRA_REF_URL = "ref_url";

    public static int PUSH_TYPE_ALERT = 1;
    /**
     * This type is sent with token registrations and stored as android_key_type.
     */
    public static int PUSH_TYPE_TOKEN = 3;

    /**
     * refUrl is optional, and a null or empty value omits the extra.
     */
    public static void sendPushIntent(Context context, PushMessage pushMessage, String refUrl) {
        Intent intent = new Intent(context, GcmPushReceiver.class);
        if (pushMessage != null) {
            intent.putExtra(EXTRA_PUSH_MESSAGE, pushMessage);
        }
        if (!TextUtils.isEmpty(refUrl)) {
            intent.putExtra(EXTRA_REF_URL, refUrl);
        }
        // showNotification reads pushMessage.title and message, so pushMessage must be non-null
        // here even though a null one only skips the extra above.
        showNotification(intent, pushMessage, context);

    }

    public static void showNotification(Intent intent, PushMessage pushMessage, Context context) {
        if (intent == null) {
            return;
        }
        // Request code 0 with FLAG_UPDATE_CURRENT means every push reuses the same PendingIntent.
        // Its extras are replaced by the latest message's, so a tap always delivers the newest
        // push.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0 /* Request code */, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // When the push has no title, the notification falls back to a fixed app title.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "CHANNEL_ID_DEFAULT")
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_sys_notice)
                .setContentTitle(TextUtils.isEmpty(pushMessage.title) ? "Runtopia" : pushMessage.title)
                .setContentText((CharSequence) pushMessage.message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri);
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The notification id is always 0, so each new push replaces the previous notification
        // instead of stacking.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());

    }

    public static void reportPushStatus(Context context, PushMessage pushMessage, boolean receive) {
        // The server flag is the inverse of receive: true sends 0 and false sends 1. All results
        // of the call are ignored.
        HomeApi.commitPushStatus(!receive ? 1 : 0, pushMessage.msgId, new RespCallback<ResponseBody>() {
            @Override
            public void onSuccess(String message, ResponseBody data, String otherInfo) {

            }

            @Override
            public void onError(RetrofitError error) {

            }

            @Override
            public void onDataError(String successString, Object data, String errorMessage) {

            }
        });
    }

    /**
     * A notification appears only when the lookup succeeds with non-null info. Errors are only
     * logged, so that push is never shown.
     */
    public static void fetchAndShowPush(final PushMessage pushMessage, final Context context) {
        PushInfoTask task = new PushInfoTask(pushMessage.msgId);
        task.doJsonRequest(0, context, PushInfo.class, new ICallBack() {
            @Override
            public <T> void onDataError(T errorMsg, String error) {
                Logger.error(context.getClass().getName(), "PushInfoTask onDataError" + error.toString());
            }

            @Override
            public void onError(VolleyError error) {
                Logger.error(context.getClass().getName(), "PushInfoTask onError" + error.toString());
            }

            @Override
            public <T> void onSuccess(T response, String success) {
                PushInfo info = (PushInfo) response;
                if (info == null) {
                    return;
                }
                sendPushIntent(context, pushMessage, info.getRef_url());
            }
        });
    }

    /**
     * This does nothing without user info. Otherwise it updates the UserInfo row whose user_id
     * matches the current user through LitePal, then mirrors the key, but not the type, onto the
     * in-memory user.
     */
    public static void saveAndroidKey(String android_key, int type) {
        if (MyApplication.getUserInfo() != null) {
            ContentValues values = new ContentValues();
            values.put("android_key", android_key);
            values.put("android_key_type", type);
            DataSupport.updateAll(UserInfo.class, values, "user_id = ?", String.valueOf(MyApplication.getUserInfo().getUser_id()));
            MyApplication.getUserInfo().setAndroid_key(android_key);
        }
    }

    /**
     * The user id, token and push type travel in UserHeightWeightSettingTask. Without user info
     * nothing is sent, and the local token cache stays as it was.
     */
    public static void sendRegistrationToServer(final String token, final int pushType, final Context context) {
        if (MyApplication.getUserInfo() == null) {
            return;
        }
        UserHeightWeightSettingTask task = new UserHeightWeightSettingTask(MyApplication.getUserInfo().getUser_id(), token, pushType);
        task.doJsonRequest(2, context, null, new ICallBack() {
            @Override
            public <T> void onSuccess(T response, String success) {
                // Both stores are updated only after the server accepts the token.
                saveAndroidKey(token, pushType);
                NetworkSharePreUtils.getInstance(context).setFcmToken(token);
            }

            @Override
            public <T> void onDataError(T errorMsg, String error) {
                Logger.error(context.getClass().getName(), "sendRegistrationToServer onDataError" + error);
            }

            @Override
            public void onError(VolleyError error) {
                Logger.error(context.getClass().getName(), "sendRegistrationToServer error" + error.getMessage());
            }
        });
    }


}
