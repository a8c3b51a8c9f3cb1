/*
 * Models one IM protocol message and persists it through LitePal: a type code, the server and
 * client ids, and a payload chosen by type (ack, keepalive, online or private). Builder creates
 * outgoing messages and stamps the client id from the clock. The remaining methods copy private
 * sender and receiver data into database form, check for duplicates, record the server-assigned
 * id, and load or delete the private child rows keyed by this row's base id.
 */
package net.tortara.im.model.base;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;
import java.text.MessageFormat;

import net.tortara.im.model.session.ImMessage;
import net.tortara.util.Logger;

import org.litepal.crud.DataSupport;

/**
 * @desc 消息基本数据结构
 */
public class Message extends DataSupport implements Serializable {
    /**
     * Boxed so it can stay null until a server id is known; getMsg_id unboxes and throws
     * NullPointerException while it is null, getMsgIdLong does not.
     */
    private Long msg_id; // 服务端唯一msg_id
    private long client_msg_id; // 客户端唯一msg_id
    /**
     * Stores MessageType.ordinal(); the enum declares 0 to 5 in the same order, so ordinal and
     * declared number match.
     */
    private int type; // 消息类型:0-4;    MessageType.ordinal()
    private Server server; // 服务端响应
    private KeepAlive keep_alive; // keep_alive
    private Ack ack = null; // 响应消息
    private Online online = null; // 登陆
    private PrivateMsg personal = null; // 私聊消息

    // TODO: 若是群组消息和个人消息同时存在会不会出现数据覆盖的情况

    //for parse
    public Message() {
    }

    /**
     * Every setter mutates the same Message and build returns that instance, so calls made after
     * build still change it.
     */
    public static class Builder {
        private Message mMessage = new Message();

        /**
         * A payload is created only for MSG_ACK and MSG_KEEPALIVE; other types carry none until
         * setOnline or setPrivate supplies one. Two builders created in the same millisecond get
         * equal client ids.
         */
        public Builder(MessageType type) {
            mMessage.setType(type.ordinal());
            mMessage.setClient_msg_id(System.currentTimeMillis());
            switch (type) {
                case MSG_ACK:
                    Ack ack = new Ack();
                    mMessage.setAck(ack);
                    break;

                case MSG_KEEPALIVE:
                    KeepAlive keepalive = new KeepAlive();
                    mMessage.setKeep_alive(keepalive);

                default:
                    break;
            }
        }

        /**
         * 创建伪响应消息(拼帧解析失败时，服务器端无法得知对方的msg_id和client_msg_id)
         *
         * @param myUserId
         * @param yourUserId
         * @return
         */
        public Builder createPrivateMsgTempRecvTimeMsgId(long myUserId, long yourUserId) {
            // The client id is reset to the current time on all three paths. msg_id is copied only
            // when the latest record has a loaded Message, and the copied value can itself be
            // null.
            ImMessage findedImMsg = findMyLastImMessage(myUserId, yourUserId);  //找到自己最新的一条imMessage(按msg_id和时间戳排序)
            if (findedImMsg == null) {
                // 未找到内嵌imMessage(双方未发过消息，或已清除聊天记录), 将client_msg_id初始化为系统时间
                mMessage.setClient_msg_id(System.currentTimeMillis());
            } else {
                // An ImMessage row can exist without a Message child (getImMessageFromDb returned
                // null), so this path is handled like the not-found case.
                if (findedImMsg.getmMsgObj() == null) {
                    mMessage.setClient_msg_id(System.currentTimeMillis());
                } else {
                    Long lastRecvMsgId = findedImMsg.getmMsgObj().getMsgIdLong();   //在双方有过消息交流的情况下，记录最后一条消息的msg_id
                    mMessage.setMsg_id(lastRecvMsgId);
                    long timeStamp = System.currentTimeMillis();
                    mMessage.setClient_msg_id(timeStamp);
                }
            }
            return this;
        }

        //查找当前用户的最新1条聊天消息
        private ImMessage findMyLastImMessage(long myUserId, long yourUserId) {
            ImMessage resultImMsg = null;
            // Ids go through Long.toString because MessageFormat would group a raw number, turning
            // 1234567 into 1,234,567 inside the SQL. {1} receives yourUserId as the session id,
            // and {2} receives the limit 1.
            Cursor cursor = DataSupport.findBySQL(MessageFormat.format(SESSION_QUERY_FIND_LAST_RECV_MSG_ID,
                    Long.toString(myUserId), Long.toString(yourUserId), Integer.valueOf(1)));
            if ((cursor != null) && (cursor.getCount() > 0)) {
                // LIMIT 1 yields at most one row, the newest by msg_id and then timestamp. With no
                // rows, the method returns null.
                while (cursor.moveToNext()) {
                    resultImMsg = new ImMessage();
                    resultImMsg.assignBaseObjId(cursor.getInt(cursor.getColumnIndex("id")));
                    resultImMsg.setUserId(cursor.getLong(cursor.getColumnIndex("userid")));
                    resultImMsg.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                    resultImMsg.setSessionId(cursor.getLong(cursor.getColumnIndex("sessionid")));
                    resultImMsg.setFromId(cursor.getLong(cursor.getColumnIndex("fromid")));
                    resultImMsg.setToId(cursor.getLong(cursor.getColumnIndex("toid")));
                    resultImMsg.setTimeStamp(cursor.getLong(cursor.getColumnIndex("timestamp")));
                    resultImMsg.setRead(cursor.getInt(cursor.getColumnIndex("read")) == 0 ? false : true);

                    //获取imMessage对应的msg对象
                    Message msgObj = resultImMsg.getImMessageFromDb(resultImMsg);
                    if (null != msgObj) {
                        resultImMsg.setmMsgObj(msgObj);
                    }
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            return resultImMsg;
        }

        /**
         * The four ack setters do nothing unless the builder was created with MSG_ACK, since only
         * then is an Ack present.
         */
        public Builder setAckMsgId(long msg_id) {
            if (mMessage.getAck() != null) {
                mMessage.getAck().setMsg_id(msg_id);
            }
            return this;
        }

        public Builder setAckClientMsgId(long client_msg_id) {
            if (mMessage.getAck() != null) {
                mMessage.getAck().setClient_msg_id(client_msg_id);
            }
            return this;
        }

        public Builder setAckErrorNo(int errno) {
            if (mMessage.getAck() != null) {
                mMessage.getAck().setErrno(errno);
            }
            return this;
        }

        public Builder setAckDesc(String desc) {
            if (mMessage.getAck() != null) {
                mMessage.getAck().setDesc(desc);
            }
            return this;
        }

        /**
         * A null argument is ignored, so this setter and setPrivate can add a payload but never
         * clear one.
         */
        public Builder setOnline(Online online) {
            if (online != null) {
                mMessage.setOnline(online);
            }
            return this;
        }

        public Builder setPrivate(PrivateMsg privateMsg) {
            if (privateMsg != null) {
                mMessage.setPersonal(privateMsg);
            }
            return this;
        }

        public Message build() {

            return mMessage;
        }

    }


    public long getMsg_id() {
        return msg_id;
    }


    public Long getMsgIdLong() {
        return msg_id;
    }

    public void setMsg_id(Long msg_id) {
        this.msg_id = msg_id;
    }

    public long getClient_msg_id() {
        return client_msg_id;
    }

    public void setClient_msg_id(long client_msg_id) {
        this.client_msg_id = client_msg_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Server getServer() {
        return server;
    }

    public void setServer(Server server) {
        this.server = server;
    }

    public KeepAlive getKeep_alive() {
        return keep_alive;
    }

    public void setKeep_alive(KeepAlive keep_alive) {
        this.keep_alive = keep_alive;
    }

    public Ack getAck() {
        return ack;
    }

    public void setAck(Ack ack) {
        this.ack = ack;
    }

    public Online getOnline() {
        return online;
    }

    public void setOnline(Online online) {
        this.online = online;
    }

    public PrivateMsg getPersonal() {
        return personal;
    }

    public void setPersonal(PrivateMsg personal) {
        this.personal = personal;
    }

    /**
     * <>在私聊消息模型中，将接收和发送人的信息放入数据库中保存</>
     */
    public boolean setPrivateFromToIntoDbFromTo() {
        // Returns true only when personal exists and both copies succeed. The sender copy runs
        // first, so if the receiver check then fails, dbFrom has already been filled.
        if (personal != null) {
            if (personal.setPrivateFromIntoDbFrom()) {//检查from的值是否都合法
                if (personal.setPrivateToIntoDbTo()) {//检查to的值是否都合法

                } else {
                    return false;
                }
            } else {
                return false;
            }

        } else {
            return false;
        }
        return true;
    }

    /**
     * <>在私聊消息模型中，将数据库中保存的接收和发送人的信息取出并保存在实体类中</>
     */
    public boolean setDbFromToIntoPrivateFromTo() {
        // Reverse of the method above, in the same order: dbFrom to from, then dbTo to to. A
        // partial copy remains if the second step fails.
        if (personal != null) {
            if (personal.setDbFromIntoPrivateFrom()) {//检查dbfrom的值是否都合法
                if (personal.setDbToIntoPrivateTo()) {//检查dbto的值是否都合法

                } else {
                    return false;
                }
            } else {
                return false;
            }

        } else {
            return false;
        }
        return true;
    }

    /**
     * 判断msg_id 在imessage或group表上是否有重复
     *
     * @param isRecv      true:为接受方,false:为发送方
     * @param imMessageId
     */
    public boolean isMsgExistDb(boolean isRecv, long imMessageId) {
        Message msg = null;
        // A receiver matches on the server msg_id, a sender only on its client id, and both checks
        // are scoped to one ImMessage. msg_id.toString() throws NullPointerException while msg_id
        // is null.
        if (isRecv) {
            msg = DataSupport.where("msg_id = ?and immessage_id = ?", msg_id.toString(), Long.toString(imMessageId)).findFirst(Message.class);
        } else {
            msg = DataSupport.where("client_msg_id = ?and immessage_id = ?", Long.toString(client_msg_id), Long.toString(imMessageId)).findFirst(Message.class);
        }
        if (msg != null) {
            return true;
        }
        return false;
    }

    public PrivateMsg getPersonalFromDb(Message msg) {
        // Reads the given message's child row by that message's base id, not this instance's. It
        // then attaches the content, sender and receiver rows loaded through PrivateMsg's helpers.
        PrivateMsg pMsg = DataSupport.where("message_id = ?", String.valueOf(msg.getBaseObjId())).findFirst(PrivateMsg.class);
        if (pMsg != null) {
            pMsg.setContent(pMsg.getContentFromDb(pMsg));
            pMsg.setDbFrom(pMsg.getPrivateFromDb(pMsg));
            pMsg.setDbTo(pMsg.getPrivateToFromDb(pMsg));
        }
        return pMsg;
    }

    /**
     * 更新服务端收到的msg_id
     *
     * @param msg_id
     */
    public void updateAckMsgId(long msg_id) {
        // The in-memory id is set first, then the row is updated by this object's base id. The
        // message must therefore already be saved, and the logged value is the number of rows
        // changed.
        this.setMsg_id(msg_id);
        ContentValues values = new ContentValues();
        values.put("msg_id", msg_id);
        int rowId = DataSupport.update(Message.class, values, this.getBaseObjId());
        Logger.a(Message.class.getSimpleName(), "rowId == " + rowId);
    }

    public void deleteAllMsg() {
        //如果有私聊消息
        if (personal != null) {
            // Only the private child rows are removed, keyed by this row's base id. The Message
            // row itself is not deleted here, and nothing happens when personal is null.
            personal.deleteAllPrivateMsg(this.getBaseObjId());
        }
    }

    //根据userId和sessionId找到当前最新的imMessage记录的SQL
    static final String SESSION_QUERY_FIND_LAST_RECV_MSG_ID =
            "SELECT a.* FROM immessage a, message b " +
                    "WHERE a.userid = {0} AND a.sessionid = {1} AND a.id = b.immessage_id " +
                    "ORDER BY b.msg_id DESC, a.timestamp DESC LIMIT {2}";

}
