/*
 * Models one IM message envelope stored through LitePal: a type code, a client id, a server
 * msg_id, and one slot per payload kind (ack, online, private, server, keepalive). Builder creates
 * the instance, stamps its type and a millisecond client id, and pre-creates the ack or keepalive
 * payload for those two types, while its setters fill the rest. The database helpers load the
 * linked private payload, test whether a matching row exists, and write a new msg_id into the
 * stored row.
 */
package net.tortara.runtopia.lib.im.model.base;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;
import java.text.MessageFormat;

import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.im.model.session.ImMessage;

import org.litepal.crud.DataSupport;

public class Message extends org.litepal.crud.DataSupport implements Serializable{

    public long client_msg_id;//客户端消息id，全局唯一
    public Ack ack = null;
    public Online online = null;
    public PrivateMsg personal = null;
    public Server server;
    public Long msg_id;
    /**
     * Holds a MessageType ordinal when set by Builder.
     */
    public int type;
    public KeepAlive keep_alive;

    public Message() {
    }

    /**
     * Passes this message's row id to the private payload's delete; does nothing when no private
     * payload is attached.
     */
    public void deleteAllMsg() {
        if (null != personal)
            personal.deleteAllPrivateMsg(getBaseObjId());
    }

    public Ack getAck() {
        return ack;
    }

    public long getClient_msg_id() {
        return client_msg_id;
    }

    public KeepAlive getKeep_alive() {
        return keep_alive;
    }

    public Long getMsgIdLong() {
        return msg_id;
    }

    /**
     * Unboxes msg_id, so it throws NullPointerException while msg_id is null; use getMsgIdLong
     * where null is possible.
     */
    public long getMsg_id() {
        return msg_id;
    }

    public Online getOnline() {
        return online;
    }

    public PrivateMsg getPersonal() {
        return personal;
    }

    /**
     * Uses the row id of the argument, not of this instance. It takes the first PrivateMsg whose
     * message_id matches, then replaces its content, sender and receiver with values from the
     * PrivateMsg database helpers, and returns null when nothing matches.
     */
    public PrivateMsg getPersonalFromDb(Message mMsg) {
        PrivateMsg msg = DataSupport.where("message_id = ?", String.valueOf(mMsg.getBaseObjId()))
                .findFirst(PrivateMsg.class);
        if (null != msg) {
            msg.setContent(msg.getContentFromDb(msg));
            msg.setDbFrom(msg.getPrivateFromDb(msg));
            msg.setDbTo(msg.getPrivateToFromDb(msg));
        }
        return msg;
    }


    public Server getServer() {
        return server;
    }

    public int getType() {
        return type;
    }

    /**
     * With bExistable true, the key is the server msg_id, paired with imMessageId when that is
     * positive and with type otherwise. With bExistable false, the key is client_msg_id plus
     * imMessageId. For example, true, imMessageId 0, msg_id 42 and type 3 query msg_id '42' and
     * type '3'. msg_id must be non-null in the true branch because toString is called on it.
     */
    public boolean isMsgExistDb(boolean bExistable, long imMessageId) {

        Message msgExist = null;
        if (bExistable) {
            if (imMessageId > 0) {
                msgExist = DataSupport.where(
                        "msg_id = ?and immessage_id = ?", msg_id.toString(),
                        Long.toString(imMessageId)).findFirst(Message.class);

            } else {
                msgExist = DataSupport.where("msg_id = ?and type = ?",
                        msg_id.toString(), Integer.toString(type)).findFirst(
                        Message.class);

            }
        } else {
            msgExist = DataSupport.where(
                    "client_msg_id = ?and immessage_id = ?",
                    Long.toString(client_msg_id),
                    Long.toString(imMessageId)).findFirst(Message.class);
        }

        return null != msgExist;
    }

    public void setAck(Ack ack) {
        this.ack = ack;
    }

    public void setClient_msg_id(long client_msg_id) {
        this.client_msg_id = client_msg_id;
    }

    public boolean setDbFromToIntoPrivateFromTo() {
        if (null == personal) {
            return false;
        }
        // && short-circuits, so the "to" copy is skipped when the "from" copy fails, and the
        // result is true only if both succeed.
        return personal.setDbFromIntoPrivateFrom()
                && personal.setDbToIntoPrivateTo();
    }

    public void setKeep_alive(KeepAlive keep_alive) {
        this.keep_alive = keep_alive;
    }

    public void setMsg_id(Long msg_id) {
        this.msg_id = msg_id;
    }

    public void setOnline(Online online) {
        this.online = online;
    }

    public void setPersonal(PrivateMsg personal) {
        this.personal = personal;
    }

    public boolean setPrivateFromToIntoDbFromTo() {
        if (null == personal) {
            return false;
        }
        return personal.setPrivateFromIntoDbFrom()
                && personal.setPrivateToIntoDbTo();
    }

    public void setServer(Server server) {
        this.server = server;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The field is set before the row is updated by this message's row id. The logged value is the
     * count of rows changed.
     */
    public void updateAckMsgId(long msgId) {
        setMsg_id(msgId);
        ContentValues values = new ContentValues();
        values.put("msg_id", msgId);

        int rowId = DataSupport.update(Message.class, values, getBaseObjId());
        Logger.info("Message", "rowId == " + rowId);
    }

    public static class Builder {
        public Message mMessage;

        /**
         * Only MSG_KEEPALIVE and MSG_ACK get a payload created here; other types rely on setOnline
         * or setPrivate.
         */
        public Builder(MessageType type) {
            mMessage = new Message();
            mMessage.setType(type.ordinal());
            mMessage.setClient_msg_id(System.currentTimeMillis());
            switch (type) {
                case MSG_KEEPALIVE:
                    mMessage.setKeep_alive(new KeepAlive());
                    break;
                case MSG_ACK:
                    mMessage.setAck(new Ack());
                    break;
                default:
                    break;
            }
        }

        /**
         * Joins immessage to message on immessage_id and keeps the single row for this user and
         * session with the highest server msg_id, with ties going to the newest timestamp. SQLite
         * sorts null msg_id last in descending order. The ids are passed through Long.toString
         * first, because MessageFormat would otherwise add locale grouping, turning 12345 into
         * 12,345.
         */
        private ImMessage findMyLastImMessage(long userId, long sessionId) {
            String command = MessageFormat
                    .format("SELECT a.* FROM immessage a, message b WHERE a.userid = {0} AND a.sessionid = {1} AND a.id = b.immessage_id ORDER BY b.msg_id DESC, a.timestamp DESC LIMIT {2}",
                            Long.toString(userId), Long.toString(sessionId),
                            Integer.toString(1));
            Cursor cursor = DataSupport.findBySQL(command);

            ImMessage result = null;

            // LIMIT 1 means the loop runs at most once; a null or empty cursor leaves result null.
            if (null != cursor && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    result = new ImMessage();
                    result.assignBaseObjId(cursor.getInt(cursor
                            .getColumnIndex("id")));
                    result.setUserId(cursor.getLong(cursor
                            .getColumnIndex("userid")));
                    result.setStatus(cursor.getInt(cursor
                            .getColumnIndex("status")));
                    result.setSessionId(cursor.getLong(cursor
                            .getColumnIndex("sessionid")));
                    result.setFromId(cursor.getLong(cursor
                            .getColumnIndex("fromid")));
                    result.setToId(cursor.getLong(cursor
                            .getColumnIndex("toid")));
                    result.setTimeStamp(cursor.getLong(cursor
                            .getColumnIndex("timestamp")));
                    boolean bRead = (cursor.getInt(cursor
                            .getColumnIndex("read")) != 0);
                    result.setRead(bRead);
                    Message msg = result.getImMessageFromDb(result);
                    if (null != msg) {
                        result.setmMsgObj(msg);
                    }
                }
            }
            // The cursor is closed whether or not a row was found.
            if (null != cursor && !cursor.isClosed())
                cursor.close();

            return result;
        }

        /**
         * Returns the same instance the builder keeps, so setter calls made after build still
         * change it.
         */
        public Message build() {
            return mMessage;
        }

        /**
         * With no earlier message in the session, only the client id is refreshed. Otherwise it
         * also copies that message's server msg_id, which is still null while that message waits
         * for the server's ack.
         */
        public Builder createPrivateMsgTempRecvTimeMsgId(long userId,
                                                         long fromId) {
            long timestamp = -1;
            // fromId is used as the session id for the lookup.
            ImMessage msg = findMyLastImMessage(userId, fromId);
            if (null == msg || null == msg.getmMsgObj()) {
                mMessage.setClient_msg_id(System.currentTimeMillis());
                return this;
            }
            mMessage.setMsg_id(msg.getmMsgObj().getMsgIdLong());
            long localms = System.currentTimeMillis();
            timestamp = localms;
            mMessage.setClient_msg_id(timestamp);
            return this;
        }

        /**
         * This and the other setAck methods do nothing unless the builder was created with
         * MSG_ACK, because only then does an Ack exist.
         */
        public Builder setAckClientMsgId(long client_msg_id) {
            if (null != mMessage.getAck())
                mMessage.getAck().setClient_msg_id(client_msg_id);
            return this;
        }

        public Builder setAckDesc(String errDes) {
            if (null != mMessage.getAck())
                mMessage.getAck().setDesc(errDes);
            return this;
        }

        public Builder setAckErrorNo(int errNo) {
            if (null != mMessage.getAck())
                mMessage.getAck().setErrno(errNo);
            return this;
        }

        public Builder setAckMsgId(long msguuid) {
            if (null != mMessage.getAck())
                mMessage.getAck().setMsg_id(msguuid);
            return this;
        }

        /**
         * A null argument leaves the slot unchanged instead of clearing it.
         */
        public Builder setOnline(Online online) {
            if (null != online)
                mMessage.setOnline(online);
            return this;
        }
        
        public Builder setPrivate(PrivateMsg privateMsg) {
            if (null != privateMsg)
                mMessage.setPersonal(privateMsg);
            return this;
        }

    }
}
