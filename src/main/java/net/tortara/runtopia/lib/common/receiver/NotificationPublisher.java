/*
 * Posts a Notification carried in the broadcast's extras under notificationKey, using the id
 * stored under notificationIdKey.
 */
package net.tortara.runtopia.lib.common.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.tortara.runtopia.lib.common.util.Logger;

public class NotificationPublisher extends BroadcastReceiver {
    /**
     * Senders must put the notification and its id under these same key strings when building the
     * broadcast intent.
     */
    public static String notificationIdKey="notification-id";
    public static String notificationKey="notification";
    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = intent.getParcelableExtra(notificationKey);
        // A missing id extra becomes 0, so all such notifications share id 0 and replace one
        // another.
        int id = intent.getIntExtra(notificationIdKey, 0);
        notificationManager.notify(id, notification);
        Logger.error("hero","  收到了NotificationPublisher广播  id  "+id);
    }

}
