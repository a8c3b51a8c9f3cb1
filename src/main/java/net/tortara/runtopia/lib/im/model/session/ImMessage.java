/*
 * Wraps one chat message for local storage: a LitePal row holding the owner, the session, the
 * sender, the recipient, the read flag, the status and the timestamp, with the full `Message`
 * payload kept in `mMsgObj`. Incoming and outgoing messages take different paths:
 * `setRecvImMessageObj` or `setSendImMessageObj` fill the row fields from the payload, and then
 * `saveMsgToDatabase` writes this row followed by each nested part of the payload. The static
 * queries read rows back by user and session, and `getImMessageFromDb` reattaches each payload
 * through its `immessage_id` link. The timestamp doubles as a lookup key, because for sent
 * messages it holds the client message id.
 */
package net.tortara.runtopia.lib.im.model.session;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import net.tortara.runtopia.lib.im.model.base.Message;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.common.util.Logger;

import org.litepal.crud.DataSupport;

public class ImMessage extends DataSupport implements Serializable {

    private static final String TAG = "ImMessage";
    /**
     * Account that owns this local copy; filled from the logged-in user, so one device can hold
     * records for several accounts.
     */
    private long userId;
    private int status;
    private long sessionId;
    private long fromId;
    private long toId;
    private boolean read;
    private long timeStamp;
    /**
     * Full message payload; it is persisted in its own tables and is null on rows read back until
     * `getImMessageFromDb` attaches it.
     */
    private Message mMsgObj;

    public Message getmMsgObj() {
        return mMsgObj;
    }

    public void setmMsgObj(Message mMsgObj) {
        this.mMsgObj = mMsgObj;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getSessionId() {
        return sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public long getFromId() {
        return fromId;
    }

    public void setFromId(long fromId) {
        this.fromId = fromId;
    }

    public long getToId() {
        return toId;
    }

    public void setToId(long toId) {
        this.toId = toId;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public boolean equals(Object o) {
        // Client ids take priority: when both are nonzero they alone decide, so 5 vs 5 is equal
        // even if the server ids differ. Otherwise server ids are compared, and two messages that
        // both have server id 0 are never equal.
        if(o instanceof  ImMessage) {
            ImMessage otherImMsg = (ImMessage)o;
            if(otherImMsg.getmMsgObj() == null || getmMsgObj() == null) {
                return false;
            }

            Long myMsgId= getmMsgObj().getMsgIdLong();
            Long otherMsgid= otherImMsg.getmMsgObj().getMsgIdLong();

            long myClientId = getmMsgObj().getClient_msg_id();
            long otherClientId = otherImMsg.getmMsgObj().getClient_msg_id();
            if(myClientId != 0 && otherClientId != 0) {
                if(myClientId == otherClientId) {
                    return true;
                }
                return false;
            }

            if(myMsgId == null || otherMsgid == null) {
                return false;
            }

            if(myMsgId.longValue() != 0 || otherMsgid.longValue() != 0) {
                if(getmMsgObj().getMsg_id() == otherImMsg.getmMsgObj().getMsg_id()) {
                    return true;
                }
                return false;
            }

        } else {
            return false;
        }
        return false;
    }

    public boolean isMsgFromMe() {
        // Zero means the id is unset, so a row with both ids at 0 is not counted as mine.
        if(userId != 0 && fromId != 0) {
            if(userId == fromId) {
                return true;
            }
        }

        return false;
    }

    /**
     * Maps the content style code to a type: 0 text, 1 picture, 2 link, 3 completed task; any
     * other code, or missing content, gives IM_UNKNOW.
     */
    public ImMessageType getMsgType() {
        if(isPrivateContentEmpty()) {
            return ImMessageType.IM_UNKNOW;
        }
        int style = mMsgObj.getPersonal().getContent().getStyle();
        switch (style) {
            case 0: return ImMessageType.IM_TEXT;
            case 1: return ImMessageType.IM_PIC;
            case 2: return ImMessageType.IM_URL;
            case 3: return ImMessageType.IM_COMPLETE_TASK;
            default: return ImMessageType.IM_UNKNOW;
        }
    }

    public boolean isPrivateContentEmpty() {
        if(mMsgObj == null || mMsgObj.getPersonal() == null || mMsgObj.getPersonal().getContent() == null) {
            return true;
        }
        return false;
    }

    /**
     * Always returns a non-null string; missing content and empty text both become "".
     */
    public String getPrivateMsgContent() {
        String result;
        if(isPrivateContentEmpty()) {
            result = "";
        } else {
            result = mMsgObj.getPersonal().getContent().getText();
            result = TextUtils.isEmpty(result) ? "" : result;
        }

        return result;
    }

    /**
     * Title of a link card; "" when there is none.
     */
    public String getPrivateMsgTitle() {
        String result;
        if(isPrivateContentEmpty()) {
            result = "";
        } else {
            result = mMsgObj.getPersonal().getContent().getTitle();
            result = TextUtils.isEmpty(result) ? "" : result;
        }
        return result;
    }

    /**
     * Link a card opens; "" when there is none.
     */
    public String getPrivateMsgContentUrl() {
        String result;
        if(isPrivateContentEmpty()) {
            result = "";
        } else {
            result = mMsgObj.getPersonal().getContent().getUrl();
            result = TextUtils.isEmpty(result) ? "" : result;
        }
        return result;
    }

    public String getPrivateMsgAvatar() {
        String avatar = "";
        // The avatar is read from the stored sender record (`getDbFrom`), not from the wire-format
        // sender, and a missing link at any level gives "".
        if(mMsgObj == null || mMsgObj.getPersonal() == null || mMsgObj.getPersonal().getDbFrom() == null) {
            return avatar;
        }
        avatar = mMsgObj.getPersonal().getDbFrom().getAvatar();
        avatar = TextUtils.isEmpty(avatar) ? "" : avatar;
        return avatar;
    }

    public String getPrivateMsgPicUrl() {
        String result;

        if(isPrivateContentEmpty()) {
            result = "";
        } else if(mMsgObj.getPersonal().getContent().getPic() == null ){
            result = "";
        } else {
            result = mMsgObj.getPersonal().getContent().getPic().getUrl();
            result = TextUtils.isEmpty(result) ? "" : result;
        }


        return result;
    }

    public String getPrivateMsgPicSdPath() {
        String result;
        if(isPrivateContentEmpty()) {
            result = "";
        } else if(mMsgObj.getPersonal().getContent().getPic() == null ){
            result = "";
        } else {
            result = mMsgObj.getPersonal().getContent().getPic().getSdpath();
            result = TextUtils.isEmpty(result) ? "" : result;
        }

        return result;
    }

    /**
     * Returns null rather than an array when there is no picture, so callers must check it before
     * reading the width at index 0 and the height at index 1.
     */
    public int[] getPrivateMsgPicWidthHeight() {
        int[] result = null;
        if(!isPrivateContentEmpty() && mMsgObj.getPersonal().getContent().getPic() != null ) {
            result = new int[2];
            result[0] = mMsgObj.getPersonal().getContent().getPic().getWidth();
            result[1] = mMsgObj.getPersonal().getContent().getPic().getHeight();
        }
        return result;
    }

    /**
     * Changes only the in-memory picture; use `updateImMsgObjPicUrl` to write a new URL to the
     * database.
     */
    public boolean setPrivateMsgPicUrl(String url) {
        if(!isPrivateContentEmpty() && mMsgObj.getPersonal().getContent().getPic() != null ) {
            mMsgObj.getPersonal().getContent().getPic().setUrl(url);
            return true;
        }
        return false;
    }


    /**
     * Fills the row fields from an incoming payload and then persists the row and the payload
     * tree.
     */
    public boolean saveRecvToDatabase(Message recvBaseObj) {
        boolean hasSave = false;
        setRecvImMessageObj(recvBaseObj);
        hasSave = saveMsgToDatabase(true);
        return hasSave;
    }
    /**
     * message 字段的解释
     * client_msg_id 为手机端生成，使用时间戳
     */

    public synchronized boolean saveMsgToDatabase(boolean isRecv) {
        // `result` is overwritten by each save, so the return value reflects the last part saved,
        // not every part.
        boolean result = false;

        // A message already stored for this direction is not written again and counts as saved.
        if(!mMsgObj.isMsgExistDb(isRecv, getBaseObjId())) {
            // This row is saved before the payload so that the payload's link back to it can be
            // written.
            result = this.save();
            if(mMsgObj != null) {
                result = mMsgObj.save();
            }
            if(mMsgObj.getPersonal() != null)
                result = mMsgObj.getPersonal().save();
            if(mMsgObj.getPersonal().getContent() != null)
                result = mMsgObj.getPersonal().getContent().save();
            if(mMsgObj.getPersonal().getContent() != null && mMsgObj.getPersonal().getContent().getPic() != null) {
                result = mMsgObj.getPersonal().getContent().getPic().save();
            }
            if(mMsgObj.getPersonal().getDbFrom() != null)
                result = mMsgObj.getPersonal().getDbFrom().save();
            if(mMsgObj.getPersonal().getDbTo() != null)
                result = mMsgObj.getPersonal().getDbTo().save();
        } else {
            result = true;
        }

        return result;
    }

    /**
     * The passed object is adopted only if no payload is set yet, but the row fields below are
     * still read from the passed object.
     */
    public void setRecvImMessageObj(Message recvBaseObj) {
        if(mMsgObj == null) {
            mMsgObj = recvBaseObj;
        }
        // Incoming messages without a client id get the current time in milliseconds, so equality
        // and lookups by client id still work.
        if(recvBaseObj.getClient_msg_id() == 0) {
            recvBaseObj.setClient_msg_id(System.currentTimeMillis());
        }
        setFromId(recvBaseObj.getPersonal().getFrom().getId());
        setRead(false);
        // For received messages the session is keyed by the sender, so both directions of one
        // conversation share a session id.
        setSessionId(recvBaseObj.getPersonal().getFrom().getId());
        // The server receive time is in seconds and is stored in milliseconds, for example 1500
        // becomes 1500000.
        setTimeStamp(recvBaseObj.getServer().getRecv_time() * 1000);
        setToId(recvBaseObj.getPersonal().getTo().getId());
        setUserId(MyApplication.getUserInfo().getUser_id());
        setStatus(ImMessageStatus.IMMSG_I_RECVED.getStatus());
        // Copies the wire-format sender and recipient into their database-backed forms so that
        // `saveMsgToDatabase` can store them.
        setPrivateToDbPrivate();
    }

    private void setPrivateToDbPrivate() {
        if(mMsgObj != null) {
            mMsgObj.setPrivateFromToIntoDbFromTo();
        }
    }

    private void setDbPrivateToPrivate() {
        if(mMsgObj != null) {
            mMsgObj.setDbFromToIntoPrivateFromTo();
        }
    }


    public boolean saveSendToDatabase(Message message) {
        boolean hasSave = false;
        setSendImMessageObj(message);
        hasSave = saveMsgToDatabase(false);
        return hasSave;
    }

    /**
     * Same as the receive path, but the session is the recipient, the row starts read and in the
     * sending state, and the timestamp is the client message id.
     */
    public void setSendImMessageObj(Message message) {
        if(mMsgObj == null) {
            mMsgObj = message;
        }
        setFromId(message.getPersonal().getFrom().getId());
        setRead(true);
        setSessionId(message.getPersonal().getTo().getId());
        // Storing the client id here is what lets `getImMessageByClientMsgId` find the row by
        // matching `timeStamp`.
        setTimeStamp(message.getClient_msg_id());
        setToId(message.getPersonal().getTo().getId());
        setUserId(MyApplication.getUserInfo().getUser_id());
        setStatus(ImMessageStatus.IMMSG_SENDING.getStatus());
        setPrivateToDbPrivate();
    }

    /**
     * Loads the payload linked to the given row's id, rebuilds its personal section from the
     * stored tables, and restores the wire-format sender and recipient; returns null when no
     * payload is linked.
     */
    public Message getImMessageFromDb(ImMessage imMsg) {
        Message retBaseObj = null;


        retBaseObj = DataSupport.where("immessage_id = ?", String.valueOf(imMsg.getBaseObjId())).findFirst(Message.class);
        if(retBaseObj == null) {
            return null;
        }
        // 从数据库中读取消息
        retBaseObj.setPersonal(retBaseObj.getPersonalFromDb(retBaseObj));
        retBaseObj.setDbFromToIntoPrivateFromTo();
        return retBaseObj;
    }

    public  static List<ImMessage> getMyChatRecord(long userId, long sessionId, int page) {
        List<ImMessage> retArray = new ArrayList<>();
        // Pages hold 20 rows and are ordered newest first by server id and then by timestamp, so
        // page 0 is the latest 20 and page 2 skips the first 40.
        String sql = "select a.* from immessage a, message b where a.userid = {0} and a.sessionid = {1} " +
                "and a.id = b.immessage_id order by b.msg_id DESC, a.timestamp DESC LIMIT " +
                String.valueOf(20) + " OFFSET " +
                String.valueOf((page * 20));

        // The ids are passed as strings because `MessageFormat` would otherwise format numbers
        // with grouping separators such as "1,234".
        Cursor cursor = DataSupport.findBySQL(MessageFormat.format(sql, Long.toString(userId), Long.toString(sessionId)));
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ImMessage imMessage = new ImMessage();
                // Rows are built by hand from the cursor because the query is raw SQL; the read
                // flag comes back as an integer where 0 means unread.
                imMessage.assignBaseObjId(cursor.getInt(cursor.getColumnIndex("id")));
                imMessage.setUserId(cursor.getLong(cursor.getColumnIndex("userid")));
                imMessage.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                imMessage.setSessionId(cursor.getLong(cursor.getColumnIndex("sessionid")));
                imMessage.setFromId(cursor.getLong(cursor.getColumnIndex("fromid")));
                imMessage.setToId(cursor.getLong(cursor.getColumnIndex("toid")));
                imMessage.setTimeStamp(cursor.getLong(cursor.getColumnIndex("timestamp")));
                int readInt = cursor.getInt(cursor.getColumnIndex("read"));
                if(readInt == 0) {
                    imMessage.setRead(false);
                } else {
                    imMessage.setRead(true);
                }
                // Inserting each row at the front reverses the descending query order, so the
                // returned page runs oldest to newest.
                retArray.add(0, imMessage);
            }
            cursor.close();
        }

        if(retArray != null) {
            // Payloads are attached after the cursor is closed, one query per row; rows without a
            // linked payload keep a null `mMsgObj`.
            for(ImMessage imMessage : retArray) {
                Message message = imMessage.getImMessageFromDb(imMessage);
                if(message != null) {
                    imMessage.setmMsgObj(message);
                }
            }
        }
        return retArray;
    }

    public static ImMessage getMyFirstUnreadChatRecordBySessionId(long userId, long sessionId) {
        // Returns the oldest unread row of the session, with associated records loaded eagerly;
        // unread is stored as 0.
        return DataSupport.where("userid = ? and sessionid = ?  and read = ?",
                Long.toString(userId), Long.toString(sessionId), Integer.toString(0))
                .order("timeStamp asc").findFirst(ImMessage.class, true);
    }
    /**
     * Sets the read flag on every row of the given user and session, whether it was read before or
     * not.
     */
    public synchronized static void setMyUnreadMsgToRead(long userId, long sessionId) {
        ImMessage readMsg = new ImMessage();
        readMsg.setRead(true);
        readMsg.updateAll("userid = ? and sessionid = ?", Long.toString(userId), Long.toString(sessionId));
    }

    public static int countSessionUnreadMsgs(long userId, long sessionId) {
        return DataSupport.where("userid = ? and sessionid = ? and read = ?",
                                    Long.toString(userId), Long.toString(sessionId), Integer.toString(0))
                                    .count(ImMessage.class);
    }

    /**
     * Finds the row whose timestamp equals the client id, which matches the key set by
     * `setSendImMessageObj` for sent messages, and attaches its payload.
     */
    public ImMessage getImMessageByClientMsgId(long clientMsgid, long myUserId) {
        ImMessage result = null;
        result = DataSupport.where("timeStamp = ? and userid = ?",
                              Long.toString(clientMsgid), Long.toString(myUserId))
                                .findFirst(ImMessage.class);
        if(result == null) {
            return null;
        }
        Logger.debug(TAG, "getImMessageByClientMsgId size == " + result);
        Message msg = result.getImMessageFromDb(result);
        if(msg != null) {
            result.setmMsgObj(msg);
        }

        return result;
    }

    /**
     * Matches on timestamp alone, so every row of any user with that timestamp gets the new
     * status.
     */
    public static void updateImMsgObjStatus(long timeStamp, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        DataSupport.updateAll(ImMessage.class, values, "timeStamp = ?", Long.toString(timeStamp));
    }

    /**
     * Looks up one row by timestamp within a user and session, loads its payload, and writes the
     * new URL to the stored picture record when each level down to the picture exists.
     */
    public static void updateImMsgObjPicUrl(long timeStamp, long userId, long sessionId, String newUrl) {
        ImMessage imMessage = DataSupport.where("timeStamp = ? and userid = ? and sessionid = ?",
                                     Long.toString(timeStamp), Long.toString(userId),
                                     Long.toString(sessionId))
                                     .findFirst(ImMessage.class);

        if(imMessage != null) {
            Message message = imMessage.getImMessageFromDb(imMessage);
            if(message != null) {
                imMessage.setmMsgObj(message);
            }
            if(imMessage.getmMsgObj() != null) {
                if(imMessage.getmMsgObj().getPersonal() != null) {
                    if(imMessage.getmMsgObj().getPersonal().getContent() != null) {
                        if(imMessage.getmMsgObj().getPersonal().getContent().getPic() != null) {
                            imMessage.getmMsgObj().getPersonal().getContent().getPic().updateUrlDb(newUrl);
                        }
                    }
                }
            }
        }
    }

    /**
     * The acknowledged time comes in seconds and is stored in milliseconds; the in-memory fields
     * and the row are updated together by row id, so this row must already be saved.
     */
    public void updateAckTimeStatus(long newTimeStamp, int status) {
        newTimeStamp *= 1000;
        setTimeStamp(newTimeStamp);
        setStatus(status);
        ContentValues values = new ContentValues();
        values.put("timeStamp", newTimeStamp);
        values.put("status", getStatus());
        int rowId = DataSupport.update(ImMessage.class, values, getBaseObjId());
        Logger.debug(TAG, "rowId == " + rowId);
    }

    /**
     * Updates only the status column of this saved row and keeps the in-memory status in step.
     */
    public void updateMessageStatus(int status) {
        setStatus(status);
        ContentValues values = new ContentValues();
        values.put("status", getStatus());
        int rowId = DataSupport.update(ImMessage.class, values, getBaseObjId());
        Logger.debug(TAG, "rowId == " + rowId);
    }


    /**
     * Deletes the payload trees first, while their links to these rows still exist, then deletes
     * the rows themselves.
     */
    public static void clearMyChatRecordWithSessionId(long userId, long sessionId) {
        List<ImMessage> imMsgArray = DataSupport.where("userid = ? and sessionid = ?",
                Long.toString(userId), Long.toString(sessionId))
                .find(ImMessage.class, true);

        for(ImMessage imMessage : imMsgArray) {
            if(imMessage.isSaved()) {
                Logger.debug("clearMyChatRecordWithSessionId", ">>>>>>" + imMessage.getmMsgObj());
                Message message = imMessage.getmMsgObj();
                if(message != null) {
                    Logger.debug("clearMyChatRecordWithSessionId  inter", ">>>>>>>>" + message.getPersonal());
                    // The personal section is rebuilt from the database so that `deleteAllMsg` can
                    // reach its nested records.
                    message.setPersonal(message.getPersonalFromDb(message));
                    Logger.debug("clearMyChatRecordWithSessionId  inter  2", ">>>>>>>>" + message.getPersonal());
                    message.deleteAllMsg();
                }
            }
        }

        DataSupport.deleteAll(ImMessage.class, "userid = ? and sessionid = ?",
                                                    Long.toString(userId), Long.toString(sessionId));
    }

    /**
     * Requiring the sender to be the owner limits the result to messages this user sent; they are
     * returned oldest first with payloads attached, for example to resend messages that are still
     * pending.
     */
    public static List<ImMessage> getMySendMsgsByStatus(long userId, int status) {
        List<ImMessage> retList = DataSupport.where("userid = ? and fromid = ? and status = ?",
                                                                 Long.toString(userId), Long.toString(userId), Integer.toString(status))
                                                                 .order("timeStamp asc")
                                                                 .find(ImMessage.class);

        for(ImMessage imMessage : retList) {
            Message message = imMessage.getImMessageFromDb(imMessage);
            if(message != null) {
                imMessage.setmMsgObj(message);
            }
        }
        return retList;
    }
}
