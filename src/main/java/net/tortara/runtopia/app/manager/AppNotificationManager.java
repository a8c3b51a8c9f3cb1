/*
 * Creates the app's notification channels once per install and builds or posts notifications on
 * them. init must run first: it keeps the application context, and on Android O and later
 * registers a default, a high and a low importance channel, then records in preferences that this
 * has been done. getInstance refuses to work before init and lazily creates one shared instance.
 * The build methods return notifications for the caller to post, while the show methods post
 * directly under fixed ids.
 */
package net.tortara.runtopia.app.manager;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import net.tortara.R;
import net.tortara.runtopia.app.home.bean.AppConfigBean;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.push.gcm.PushInfo;
import net.tortara.runtopia.lib.ui.MyApplication;

public class AppNotificationManager {

    /**
     * Set once by init and used by createChannel; getInstance checks it to detect a missing init
     * call.
     */
    public static Context appContext = null;

    public static final String DEFAULT_CHANNEL_ID = "CHANNEL_ID_DEFAULT";
    public static final String CHANNEL_NAME_RUNNING = "Running notification";
    public static final String HIGH_CHANNEL_ID = "CHANNEL_ID_HIGH";
    public static final String CHANNEL_NAME_MESSAGE = "Message and important notification";
    public static final String LOW_CHANNEL_ID = "CHANNEL_ID_LOW";
    public static final String CHANNEL_NAME_GOOGLE = "About Google Service";

    public static AppNotificationManager instance = null;

    /**
     * Builds the notification on the default channel, then assigns FLAG_ONGOING_EVENT directly,
     * replacing any flags build() had set rather than adding to them.
     */
    public Notification buildDefaultNotification(Context context, PendingIntent pendingIntent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, DEFAULT_CHANNEL_ID)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle((CharSequence) context.getString(R.string.app_name))
                .setContentText((CharSequence) context.getString(R.string.notification_content_txt))
                .setWhen(System.currentTimeMillis());
        Notification notification = builder.build();
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        return notification;
    }

    public static void init(Context context) {
        // Later calls return at once, so only the first context passed is kept.
        if (appContext != null) {
            return;
        }
        appContext = context.getApplicationContext();

        // 渠道已注册则跳过
        if(SharePreUtil.getInstance(appContext).getNotificationRegister()){
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppNotificationManager.createChannels();

            SharePreUtil.getInstance(appContext).setNotificationRegister();
        }
    }

    /**
     * Throws when init has not run; after that, every call returns the same instance.
     */
    public static AppNotificationManager getInstance() {
        if (appContext == null) {
            throw new NullPointerException("please call init methed in application.");
        }
        if (instance == null) {
            instance = new AppNotificationManager();
        }

        return instance;
    }

    public void showAlterNotification(Context context, Intent intent) {
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Request code 0 with FLAG_ONE_SHOT: the PendingIntent can be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, AppNotificationManager.DEFAULT_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_sys_notice)
                .setContentTitle((CharSequence) context.getString(R.string.app_name))
                .setTicker((CharSequence) context.getString(R.string.tp_alter_tips))
                .setContentText((CharSequence) context.getString(R.string.tp_alter_tips))
                .setSound(soundUri)
                .setWhen(System.currentTimeMillis())
                .setPriority(4)
                .setAutoCancel(true)
                .setDefaults(2)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 1 is also used by showSpcLocalPush, so each of the two replaces the other's
        // notification if it is still shown.
        notificationManager.notify(1, builder.build());
    }

    /**
     * Must run only on Android O or later and after init, because createChannel needs appContext;
     * init checks both before calling it.
     */
    public static void createChannels() {
        // create android channel
        createChannel(DEFAULT_CHANNEL_ID, CHANNEL_NAME_RUNNING, NotificationManager.IMPORTANCE_DEFAULT);
        createChannel(HIGH_CHANNEL_ID, CHANNEL_NAME_MESSAGE, NotificationManager.IMPORTANCE_HIGH);
        createChannel(LOW_CHANNEL_ID, CHANNEL_NAME_GOOGLE, NotificationManager.IMPORTANCE_LOW);
    }

    /**
     * The annotation only affects lint; it adds no version check at run time.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static void createChannel(String id, String name, int importance) {

        NotificationChannel channel = new NotificationChannel(id, name, importance);
        NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);

    }

    /**
     * The content text comes from the given string resource, and the channel is chosen by the
     * caller.
     */
    public Notification buildNotification(Context context, int resId, PendingIntent pendingIntent, String channelId) {
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_sys_notice)
                .setContentTitle((CharSequence) context.getString(R.string.app_name))
                .setContentText((CharSequence) context.getString(resId))
                .setAutoCancel(true)
                .setSound(soundUri);
        return builder.build();
    }

    /**
     * Returns null when the push URL yields no intent, so callers must check before posting.
     */
    public Notification buildPushNotification(Context context, PushInfo pushInfo, String channelId) {
        Intent pushIntent = CommonUtil.buildIntentFromUrl(context, pushInfo.getRef_url(), null, "");
        if (pushIntent == null) {
            return null;
        } else {
            // FLAG_UPDATE_CURRENT keeps an existing PendingIntent with request code 0 but gives it
            // this intent's extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, pushIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(R.drawable.ic_sys_notice)
                    .setContentTitle((CharSequence) context.getString(R.string.app_name))
                    .setContentText((CharSequence) pushInfo.getContent())
                    .setAutoCancel(true)
                    .setSound(soundUri)
                    .setContentIntent(pendingIntent);
            return builder.build();
        }
    }

    /**
     * A silent, auto-cancelling notification on the low channel with a title and no content text.
     */
    public Notification buildLowNotification(Context context, PendingIntent pendingIntent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, LOW_CHANNEL_ID)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle((CharSequence) context.getString(R.string.app_name))
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);
        Notification notification = builder.build();
        return notification;
    }

    public void showSevenDayNotification(Context context, Intent intent) {
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, AppNotificationManager.DEFAULT_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_sys_notice)
                .setContentTitle((CharSequence) context.getString(R.string.app_name))
                .setTicker((CharSequence) context.getString(R.string.seven_day_push))
                .setContentText((CharSequence) context.getString(R.string.seven_day_push))
                .setSound(soundUri)
                .setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .setDefaults(2)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 0 keeps this notification apart from those posted with ids 1 and 2.
        notificationManager.notify(0, builder.build());
    }

    public void showSpcLocalPush(Context context, Intent intent, AppConfigBean.SpcLocalPushConfig spcLocalPushConfig) {
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, AppNotificationManager.DEFAULT_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_sys_notice)
                .setContentTitle((CharSequence) context.getString(R.string.app_name))
                .setTicker((CharSequence) spcLocalPushConfig.getContent())
                .setContentText((CharSequence) spcLocalPushConfig.getContent())
                .setSound(soundUri)
                .setWhen(System.currentTimeMillis())
                .setPriority(4)
                .setAutoCancel(true)
                .setDefaults(2)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(1, builder.build());
    }

    public void showSpcTopNotification(Context context, String spcName, Intent intent) {
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        // The SPC name is passed as the format argument of the localized message, which becomes
        // both ticker and body.
        String content = MyApplication.getContext().getString(R.string.notify_get_spc_top, new Object[]{spcName});
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, AppNotificationManager.DEFAULT_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_sys_notice)
                .setContentTitle((CharSequence) context.getString(R.string.app_name))
                .setTicker((CharSequence) content)
                .setContentText((CharSequence) content)
                .setSound(soundUri)
                .setWhen(System.currentTimeMillis())
                .setPriority(4)
                .setAutoCancel(true)
                .setDefaults(2)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 2 lets this notification sit alongside those with ids 0 and 1 instead of replacing
        // them.
        notificationManager.notify(2, builder.build());
    }

}
