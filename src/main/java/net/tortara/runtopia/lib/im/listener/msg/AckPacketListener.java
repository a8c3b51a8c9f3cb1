/*
 * Routes ack packets from the server by their client message id. An ack for the stored online
 * message goes to the online listener. An ack for a stored chat message updates that message's
 * saved status and posts the updated ImMessage on the EventBus. An ack for the stored keep-alive
 * message goes to the keep-alive listener. Callers must register the sent online and keep-alive
 * messages through the setters before their acks arrive, because matching uses only those stored
 * ids.
 */
package net.tortara.runtopia.lib.im.listener.msg;

import android.content.Context;

import com.google.gson.Gson;

import net.tortara.runtopia.lib.im.listener.base.PacketListener;
import net.tortara.runtopia.lib.im.model.base.Ack;
import net.tortara.runtopia.lib.im.model.base.AckErrorNo;
import net.tortara.runtopia.lib.im.model.base.Message;
import net.tortara.runtopia.lib.im.model.base.Server;
import net.tortara.runtopia.lib.im.model.session.ImMessage;
import net.tortara.runtopia.lib.im.model.session.ImMessageStatus;
import net.tortara.runtopia.lib.im.model.session.ImSession;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.greenrobot.eventbus.EventBus;

/**
 * Handles ack packets from the server.
 */
public class AckPacketListener implements PacketListener {

    public String tag = AckPacketListener.class.getSimpleName();
    public Gson gson = new Gson();
    /**
     * Owner id passed to every message and session lookup. Only the Context constructor fills it
     * from the app's user info; the no-arg constructor leaves it 0.
     */
    public long userId;
    public AckOnlineListener onlineListener;
    public Message sentOnlineMessage;
    public Message keepAliveMessage;
    public AckKeepAliveListener keepAliveListener;

    public AckPacketListener() {
    }

    /**
     * Stores the online message and its listener together, because an ack is routed to the
     * listener only when its client id equals this message's id.
     */
    public void setOnlineListener(Message sentOnlineMessage, AckOnlineListener onlineListener) {
        this.sentOnlineMessage = sentOnlineMessage;
        this.onlineListener = onlineListener;
    }


    public void setKeepAliveMessage(Message keepAliveMessage) {
        this.keepAliveMessage = keepAliveMessage;
    }

    public void setKeepAliveListener(AckKeepAliveListener keepAliveListener) {
        this.keepAliveListener = keepAliveListener;
    }

    public AckKeepAliveListener getKeepAliveListener() {
        return keepAliveListener;
    }

    /**
     * Handles only the not-online and blocked error codes. Any other errno, including ME_OK,
     * leaves the message untouched.
     */
    private void handleAck(Ack ack, Message packet, long clientMsgId, Server server) {
        if (ack.getErrno() == AckErrorNo.ME_NOT_ONLINE.ordinal()) {
            if (onlineListener != null) {
                onlineListener.onLinedListener(packet);
            }
        } else if (ack.getErrno() == AckErrorNo.ME_BE_BLOCKED.ordinal()) {
            ImMessage msgObj = new ImMessage();
            ImMessage update = msgObj.getImMessageByClientMsgId(clientMsgId, userId);
            if (update != null && server != null && server.getRecv_time() != 0) {
                update.updateAckTimeStatus(server.getRecv_time(), ImMessageStatus.IMMSG_BLOCKED.getStatus());
                EventBus.getDefault().post(update);
            }
        }
    }

    private void dispatchAck(Message packet) {
        Ack ack = packet.getAck();
        Server server = packet.getServer();
        ImMessage update = null;
        long clientMsgId = ack.getClient_msg_id();
        long serverMsgId = ack.getMsg_id();

        // An ack for the online message goes to onlineListener and ends processing. If no listener
        // is set, it falls through to the normal database lookup.
        if (sentOnlineMessage != null && sentOnlineMessage.getClient_msg_id() == clientMsgId) {
            if (onlineListener != null) {
                onlineListener.onLinedListener(packet);
                return;
            }
        }

        ImMessage msgObj = new ImMessage();
        // Null when this user has no stored message with this client id. The keep-alive check
        // below relies on that null.
        update = msgObj.getImMessageByClientMsgId(clientMsgId,userId);
        if (ack.getErrno() == AckErrorNo.ME_OK.ordinal()) {
            if (update != null) {
                // The message is marked sent only when the ack carries a nonzero server id and a
                // server block with a nonzero receive time. Otherwise the ack has no effect.
                if (serverMsgId != 0 && server != null && server.getRecv_time()!=0) {
                    update.getmMsgObj().updateAckMsgId(serverMsgId);
                    update.updateAckTimeStatus(server.getRecv_time(), ImMessageStatus.IMMSG_SENDED.getStatus());
                    ImSession session = new ImSession();
                    // The session's time is set to the server receive time of this message, so it
                    // matches the time stored on the message.
                    session.updateImSessionTimeByClientMsgId(clientMsgId,userId,server.getRecv_time());;
                    EventBus.getDefault().post(update);
                }
            }else if (keepAliveMessage != null && keepAliveMessage.getClient_msg_id() == clientMsgId) {//keep alive
                if (keepAliveListener != null) {
                    keepAliveListener.onKeepAliveListener(packet);
                }
            }
        } else if (ack.getErrno() == AckErrorNo.ME_NOT_ONLINE.ordinal()) {
            if (onlineListener != null) {
                onlineListener.onLinedListener(packet);
            }
        } else if (ack.getErrno() == AckErrorNo.ME_BE_BLOCKED.ordinal()) {
            if (update != null && server != null && server.getRecv_time() != 0) {
                update.updateAckTimeStatus(server.getRecv_time(), ImMessageStatus.IMMSG_BLOCKED.getStatus());
                EventBus.getDefault().post(update);
            }
        }
    }

    @Override
    public void processPacket(Message packet) {
        // Packets without an ack body are ignored, so dispatchAck can read the ack without a null
        // check.
        if (packet.getAck() == null){
            return;
        }
        dispatchAck(packet);
    }

    public AckPacketListener(Context mContext) {
        // Needs the application's user info to be available when the listener is built.
        userId = MyApplication.getUserInfo().getUser_id();
    }

}
