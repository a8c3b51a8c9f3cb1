/*
 * Turns incoming GCM messages into a single system notification that opens a screen in the app.
 * onMessageReceived reads the text, the type "t", "user_id", "unread_num" and the numeric push id
 * "m". When a push id is present, it reports arrival and fetches push info. It then prefers an
 * intent built from the info's ref_url and falls back to the type-based screen. Without a push id
 * it goes straight to the type mapping. openTargetForType picks the activity, and showNotification
 * posts it using the shared pushId field. onStart keeps the service in the foreground with an
 * ongoing notification.
 */
package net.tortara.gcm;

import net.tortara.runtopia.lib.push.gcm.PushInfo;
import net.tortara.runtopia.push.PushInfoTask;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.android.gms.gcm.GcmListenerService;

import net.tortara.R;
import net.tortara.runtopia.lib.http.ICallBack;
import net.tortara.http.task.PushArriveTask;
import net.tortara.runtopia.lib.ui.FirstStartActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.app.discover.activity.DiscoverRecomUserActivity;
import net.tortara.runtopia.app.feed.FollowActivity;
import net.tortara.runtopia.app.feed.MyFeedActivity;
import net.tortara.runtopia.app.feed.UserAllCommentsActivity;
import net.tortara.runtopia.app.feed.UserAllLikesActivity;
import net.tortara.runtopia.app.me.MyLevelActivity;
import net.tortara.runtopia.app.me.reward.RewardActivity;
import net.tortara.runtopia.app.me.reward.RewardInviteActivity;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;

public class MyGcmListenerService extends GcmListenerService {
    private static final String TAG = "MyGcmListenerService";
    /**
     * Shared state for the current message: reset and parsed in onMessageReceived, then read by
     * showNotification to attach the "gcm_pushid" extra.
     */
    int pushId = 0;
    @Override
    public void onMessageReceived(String from, Bundle data) {
        Log.e(TAG,"消息："+data.toString());
        final String message = data.getString("message");
        final String type = data.getString("t");
        final String userId = data.getString("user_id");
        // Bundle.getInt returns 0 when the key is absent or holds a non-int value, so a missing
        // count reaches openTargetForType as 0.
        final int unreadCount = data.getInt("unread_num");
        String mValue = data.getString("m");
        // A missing "m" also throws NumberFormatException, since parseInt(null) does. So missing
        // and non-numeric values both leave pushId at 0 here.
        pushId = 0;
        try {
            pushId = Integer.parseInt(mValue);
        } catch (NumberFormatException e) {
            Log.e(TAG,"getString: m"+mValue);
        }
        Log.d(TAG, "From: " + from);
        Log.d(TAG, "Message: " + message);
        Log.d(TAG, "type: " + type);
        Log.d(TAG, "userId: " + userId);
        Log.d(TAG, "unread_num>>>>" + unreadCount);

        //<editor-fold desc="a:push ar,消息到达">
        if (pushId != 0) {
            // The arrival report only logs its outcome, so a failed report does not block the
            // push-info request below or the notification.
            new PushArriveTask(0, pushId).doJsonRequest(1, MyGcmListenerService.this, null, new ICallBack() {
                @Override
                public <T> void onSuccess(T t, String msg) {
                    Logger.debug(TAG, "PushArriveTask ok" + msg.toString());
                }

                @Override
                public void onError(VolleyError error) {
                    Logger.debug(TAG,"PushArriveTask onError" + error.toString());
                }

                @Override
                public <T> void onDataError(T t, String msg) {
                    Logger.debug(TAG,"PushArriveTask onDataError" + msg.toString());
                }
            });

            // The single-type import of net.tortara.runtopia.push.PushInfoTask shadows this
            // package's own PushInfoTask, so that imported class is the one used here; its result
            // is cast to PushInfo in onSuccess.
            new PushInfoTask(pushId).doJsonRequest(0, this, PushInfo.class, new ICallBack() {
                @Override
                public <T> void onSuccess(T t, String msg) {
                    PushInfo push = (PushInfo) t;
                    // A null result shows nothing, and the type-based fallback is not tried
                    // either.
                    if (push != null) {
                        Logger.debug("devlog", "pushInfo:" + push.toString());

                        // When ref_url yields an intent, it wins and the message type is ignored
                        // entirely.
                        Intent refUrlIntent = CommonUtil.buildIntentFromUrl(MyGcmListenerService.this, push.getRef_url(), null, null);
                        if (refUrlIntent != null) {
                            showNotification(refUrlIntent, message);
                        } else {
                            try {
                                // A null or non-numeric user_id, e.g. "abc", makes Integer.valueOf
                                // throw NumberFormatException, which is caught, so no notification
                                // is shown for that push.
                                openTargetForType(message, type, Integer.valueOf(userId), unreadCount);
                            } catch (NumberFormatException e) {
                                Logger.debug(TAG, "PushInfoTask user_id " + userId);
                            }
                        }
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    Logger.debug(TAG,"PushInfoTask onError" + error.toString());
                }

                @Override
                public <T> void onDataError(T t, String msg) {
                    Logger.debug(TAG, "PushInfoTask onDataError" + msg.toString());
                }
            });

        }
        //</editor-fold>
        else {
            // Without a push id, no info is fetched and an empty user_id skips the notification
            // entirely.
            if (!TextUtils.isEmpty(userId)) {
                openTargetForType(message, type, Integer.valueOf(userId), unreadCount);
            }
        }
    }

    /**
     * A null or unrecognised type leaves intent null, and showNotification then shows nothing.
     */
    private void openTargetForType(String message, String type, int userId, int unreadCount) {
        Intent intent = null;
        Logger.debug("gcm", "type="+type);
        // Maps null to "" because a switch on a null String throws NullPointerException. Example:
        // type "3" with userId 42 opens FollowActivity with extras userId=42 and isFollower=true.
        switch (type == null ? "" : type) {
            case "1":
                Logger.debug("devlog", "新评论");
                intent = new Intent(this, UserAllCommentsActivity.class);
                intent.putExtra("currentTab", 0);
                break;
            case "3":
                intent = new Intent(this, FollowActivity.class);
                intent.putExtra("userId", userId);
                intent.putExtra("isFollower", true);
                break;
            case "4":
                intent = new Intent(this, MyFeedActivity.class);
                intent.putExtra("userId", userId);
                break;
            case "5":
                intent = new Intent(this, UserAllLikesActivity.class);
                intent.putExtra("currentTab", 1);
                break;
            case "10":
                intent = new Intent(this, MyLevelActivity.class);
                // Passes the home info currently held by MyApplication as the "home_data" extra.
                intent.putExtra("home_data", MyApplication.getMyHomeInfo());
                break;
            case "11":
                intent = new Intent(this, RewardActivity.class);
                break;
            case "9":
                Intent inviteIntent = new Intent(this,RewardInviteActivity.class);
                // The extras carry this service's class name and a hide flag into the invite
                // screen.
                inviteIntent.putExtra("jumpFrom", MyGcmListenerService.class.getName());
                inviteIntent.putExtra("isHide", true);
                intent = inviteIntent;
                break;
            case "12":
                intent = new Intent(this, FirstStartActivity.class);
                // The "jump" extra passes this service's class name to the start activity.
                intent.putExtra("jump", MyGcmListenerService.class.getName());
                break;
            case "13":
                intent = new Intent(this, DiscoverRecomUserActivity.class);
                break;
            default:
                break;
        }
        showNotification(intent, message);
    }

    private void showNotification(Intent intent, String message) {
        //<editor-fold desc="弹通知！">
        if (intent != null) {
            // Reads the field as it stands when this runs, including when called from the
            // push-info callback after onMessageReceived has returned.
            if (pushId != 0) {
                intent.putExtra("gcm_pushid", pushId);
            }
            // With request code 0 and FLAG_UPDATE_CURRENT, a new intent that matches an existing
            // PendingIntent reuses it and replaces its extras. Intents for different activities
            // get separate PendingIntents.
            PendingIntent pendingIntent = PendingIntent.getActivity(this /* Context */, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_sys_notice)
                    .setContentTitle((CharSequence) "Runtopia")
                    .setContentText((CharSequence)message)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // The fixed id 0 means each new message notification replaces the previous one instead
            // of stacking.
            notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
        }
        //</editor-fold>
    }

    /**
     * Runs on each start request, so the foreground notification is rebuilt and re-posted every
     * time the service is started.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Intent tempIntent = new Intent();
        Notification note = null;
        // The intent has no target component, so tapping the ongoing notification opens nothing
        // specific.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, tempIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Notification.Builder.build() exists from API 16. Older devices use the compat builder.
        if (Build.VERSION.SDK_INT >= 16) {
            note = new Notification.Builder(this)
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.notification_content_txt))
                    .setWhen(System.currentTimeMillis())
                    .build();
        } else {
            note = new NotificationCompat.Builder(this).setContentIntent(pendingIntent).setSmallIcon(R.drawable.ic_launcher).setContentTitle((CharSequence) getString(R.string.app_name))
                    .setContentText((CharSequence) getString(R.string.notification_content_txt))
                    .setWhen(System.currentTimeMillis()).build();
        }
        // Assigning flags replaces whatever the builder set, leaving only FLAG_ONGOING_EVENT.
        note.flags = Notification.FLAG_ONGOING_EVENT;
        // This id differs from the 0 used in showNotification, so message notifications never
        // replace the foreground one.
        startForeground(977891, note);

    }

}
