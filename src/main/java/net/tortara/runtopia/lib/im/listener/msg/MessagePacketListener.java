/*
 * Handles an incoming private message in a fixed order. It stores the message, then counts the
 * unread messages of its session, and then stores the session with that count. Next it sends an
 * ack for the message id back to the server and posts the stored ImMessage on the EventBus. Last,
 * it shows a system notification when the app is in the background, or plays a sound otherwise.
 * The notification code uses the context field, which only the Context constructor sets.
 */
package net.tortara.runtopia.lib.im.listener.msg;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;

import net.tortara.R;
import net.tortara.runtopia.lib.im.listener.base.PacketListener;
import net.tortara.runtopia.lib.im.manager.ImConnectionManager;
import net.tortara.runtopia.lib.im.manager.NotificationsController;
import net.tortara.runtopia.lib.im.model.base.Message;
import net.tortara.runtopia.lib.im.model.base.MessageType;
import net.tortara.runtopia.lib.im.model.session.ImMessage;
import net.tortara.runtopia.lib.im.model.session.ImSession;
import net.tortara.runtopia.lib.ui.FirstStartActivity;
import net.tortara.runtopia.lib.ui.ForegroundDetector;

import org.greenrobot.eventbus.EventBus;

/**
 * Handles incoming private message packets.
 */
public class MessagePacketListener implements PacketListener {

    public String tag = MessagePacketListener.class.getSimpleName();
    public Context context;
    public Gson gson = new Gson();

    public MessagePacketListener() {
    }

    public void showSessionNotification(ImSession session) {
        Intent intent = new Intent(context, FirstStartActivity.class);
        String desc;
        String title = session.getTitle();
        // Titles of up to five characters are kept whole. Longer titles are cut to five
        // characters, have newlines turned into spaces, are trimmed and get "..." added. For
        // example, "Morning run" becomes "Morni...", and the text becomes "Morni...: " plus the
        // session description.
        if (TextUtils.isEmpty(session.getTitle()) || title.length() <= 5) {
            desc = session.getTitle();
        } else {
            desc = title.substring(0,5).replace('\n', ' ').trim()+"...";
        }
        desc = desc + ": " + session.getDesc();
        postNotification(intent, desc);
    }

    private void postNotification(Intent intent, String desc) {
        if (intent != null) {
            // Request code 0 with FLAG_UPDATE_CURRENT means each notification reuses one pending
            // intent and replaces its extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            Uri defaultAlarmUri = RingtoneManager
                    .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // Priority 1 is high priority and defaults 2 turns on vibration. On Android 8 and
            // later, the "CHANNEL_ID_HIGH" channel must exist for the notification to show.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "CHANNEL_ID_HIGH")
                    .setPriority(1)
                    .setDefaults(2)
                    .setSmallIcon(R.drawable.ic_sys_notice)
                    .setContentTitle((CharSequence) "Runtopia")
                    .setContentText((CharSequence) desc)
                    .setAutoCancel(true)
                    .setSound(defaultAlarmUri)
                    .setContentIntent(pendingIntent);
            NotificationManager mNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed id 0 makes each new message notification replace the previous one.
            mNotificationManager.notify(0, mBuilder.build());
        }
    }

    private void sendAck(Message message) {
        MessageType ackType = MessageType.MSG_ACK;
        // The ack carries the incoming message's server id as its ack message id.
        Message ackMsg = new Message.Builder(ackType).setAckMsgId(message.getMsg_id()).build();
        ImConnectionManager.getInstance().sendMessage(ackMsg);
    }


    @Override
    public void processPacket(Message packet) {
        ImMessage imMessage = new ImMessage();
        //save message info
        imMessage.saveRecvToDatabase (packet);
        // Counted after the save above, so the new row is already in the database. The arguments
        // are the receiver id and then the sender id.
        int unReadMsgCount = ImMessage.countSessionUnreadMsgs(packet.getPersonal().getTo().getId(),packet.getPersonal().getFrom().getId());
        ImSession imSession = new ImSession();
        imSession.setUnread(unReadMsgCount);
        //save session info
        imSession.saveRecvToDatabase(packet);
        //ack delivery message to server
        sendAck(packet);
        //subscriber control Msg box
        EventBus.getDefault().post(imMessage);

        // Only one alert happens per message: a notification in the background, or a sound in the
        // foreground.
        if (ForegroundDetector.getInstance().isInBackground()) {
            showSessionNotification(imSession);
        } else {
            NotificationsController.getInstance().playSound();
        }
    }

    public MessagePacketListener(Context mContext) {
        context = mContext;
    }


}
