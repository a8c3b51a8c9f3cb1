/*
 * Turns incoming Firebase data messages into PushMessage objects and routes them through
 * PushHelper. Each message is first reported as received. A message with a nonzero msgId has its
 * details fetched before a notification is shown, and any other message is notified directly. When
 * started, the service also moves to the foreground with a notification from
 * AppNotificationManager. New tokens are forwarded to FcmTokenManager.
 */
package net.tortara.runtopia.push;

import android.app.PendingIntent;
import android.content.Intent;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import net.tortara.runtopia.app.manager.AppNotificationManager;
import net.tortara.runtopia.lib.model.push.PushMessage;

public class FirebasePushService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage == null) {
            return;
        }
        Map<String, String> data = remoteMessage.getData();
        String message = data.get("message");
        String title = data.get("title");
        String type = data.get("t");
        String userId = data.get("user_id");
        String unreadNum = data.get("unread_num");
        String pushid = data.get("m");
        // A message is dropped only when unread_num, t, m and user_id are all empty; a title and
        // message alone are not enough.
        if (TextUtils.isEmpty(unreadNum) && TextUtils.isEmpty(type) && TextUtils.isEmpty(pushid) && TextUtils.isEmpty(userId)) {
            return;
        }
        PushMessage pushMessage = new PushMessage();
        pushMessage.message = message;
        pushMessage.title = title;
        // Parsing stops at the first malformed number and leaves the later fields at their
        // defaults, but the message is still handled. For example, t="abc" leaves type, msgId and
        // userId unset even if m holds a valid id.
        try {
            if (unreadNum != null) {
                pushMessage.unread_num = Integer.parseInt(unreadNum);
            }
            if (type != null) {
                pushMessage.type = Integer.valueOf(type);
            }
            if (pushid != null) {
                pushMessage.msgId = Long.valueOf(pushid);
            }
            if (userId != null) {
                pushMessage.userId = Integer.valueOf(userId);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        handleMessage(pushMessage);
    }

    private void handleMessage(PushMessage pushMessage) {
        PushHelper.reportPushStatus(this, pushMessage, true);
        // A msgId that was missing or failed to parse stays 0, which sends the message straight to
        // a notification without a ref URL.
        if (pushMessage.msgId != 0) {
            PushHelper.fetchAndShowPush(pushMessage, this);
        } else {
            PushHelper.sendPushIntent(FirebasePushService.this, pushMessage, null);
        }
    }

    @Override
    public void onDeletedMessages() {
    }

    @Override
    public void onStart(Intent intent, int startId) {
        PendingIntent p = PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
        startForeground(977891, AppNotificationManager.getInstance().buildLowNotification(this, p));
    }

    @Override
    public void onNewToken(String s) {
        FcmTokenManager.getInstance().uploadToken(this);
    }
}
