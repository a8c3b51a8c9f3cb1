/*
 * Schedules stored push messages as local notifications through AlarmManager. scheduleUserPushes
 * loads the local user's PushInfo rows whose rtc_time is still in the future. Each one gets a
 * notification on the default channel, and an exact-time broadcast to NotificationPublisher
 * carries that notification and its id. The push id is also the PendingIntent request code, so
 * scheduling the same id again replaces the earlier alarm instead of adding a second. hasPushInfo
 * reports whether a push id is already stored.
 */
package net.tortara.runtopia.lib.push;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import net.tortara.runtopia.app.manager.AppNotificationManager;
import net.tortara.runtopia.lib.push.gcm.PushInfo;
import net.tortara.runtopia.lib.model.UserInfo;
import net.tortara.runtopia.lib.common.receiver.NotificationPublisher;
import net.tortara.runtopia.lib.common.util.UserUtil;

import org.litepal.crud.DataSupport;

public class LocalPushManager {

    public static void scheduleLocalPushes(Context context, List<PushInfo> pushInfoList) {
        for (PushInfo pushInfo: pushInfoList) {
            scheduleNotification(context, AppNotificationManager.getInstance().buildPushNotification(context, pushInfo, AppNotificationManager.DEFAULT_CHANNEL_ID), pushInfo.getRtc_time(), pushInfo.getPush_id());
        }
    }

    public static void scheduleLocalPush(Context context, PushInfo pushInfo) {
        scheduleNotification(context, AppNotificationManager.getInstance().buildPushNotification(context, pushInfo, AppNotificationManager.DEFAULT_CHANNEL_ID), pushInfo.getRtc_time(), pushInfo.getPush_id());
    }

    public static void scheduleNotification(Context context, Notification notification, long timeInMillis, int push_id) {
        // A null notification is skipped without any error.
        if (notification != null) {
            Intent notificationIntent = new Intent(context, NotificationPublisher.class);
            notificationIntent.putExtra(NotificationPublisher.notificationIdKey, push_id);
            notificationIntent.putExtra(NotificationPublisher.notificationKey, notification);
            // Same request code and target means the same PendingIntent. FLAG_UPDATE_CURRENT
            // refreshes its extras.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, push_id, notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            AlarmManager alarmManager =
                    (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP uses wall-clock time and wakes the device. On Android 4.4 and later,
            // set() may deliver late.
            alarmManager.set(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent);
        }
    }

    public static void scheduleUserPushes(Context context) {
        UserInfo userInfo = UserUtil.getLocalUserInfo();
        if (userInfo != null) {
            List<PushInfo> pushInfos = findPushInfos(userInfo.getUser_id(), System.currentTimeMillis());
            scheduleLocalPushes(context, pushInfos);
        }
    }

    private static List<PushInfo> findPushInfos(long user_id, long currentTimeMillis) {
        // rtc_time must be strictly after now, so pushes that are due now or already past are not
        // scheduled.
        List<PushInfo> pushInfoList = DataSupport.where("user_id = ? and rtc_time > ?", user_id + "", currentTimeMillis + "").find(PushInfo.class);
        return pushInfoList;
    }

    public static boolean hasPushInfo(PushInfo pushInfo) {
        List<PushInfo> pushInfoList = DataSupport.where("push_id = ?", pushInfo.getPush_id()+"").find(PushInfo.class);
        if (pushInfoList != null && pushInfoList.size() > 0) {
            return true;
        }
        return false;
    }
}
