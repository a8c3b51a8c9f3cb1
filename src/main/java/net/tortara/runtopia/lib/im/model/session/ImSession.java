package net.tortara.runtopia.lib.im.model.session;

import android.content.ContentValues;

import java.io.Serializable;
import java.util.List;

import net.tortara.runtopia.lib.im.model.base.Message;
import net.tortara.runtopia.lib.im.model.base.PrivateContent;
import net.tortara.runtopia.lib.im.model.base.PrivateFrom;
import net.tortara.runtopia.lib.im.model.base.PrivateMsg;
import net.tortara.runtopia.lib.im.model.base.PrivateTo;
import net.tortara.runtopia.lib.common.util.Logger;

import org.litepal.crud.DataSupport;

/**
 * One conversation per pair of userId (the owner) and sessionId (the other party).
 */
public class ImSession extends DataSupport implements Serializable {

    private long sessionId;
    private long userId;
    private int unread;
    private long timeStamp;
    private ImPrivateFrom msgFrom;
    private ImPrivateTo msgTo;
    private String desc;
    private String title;
    private String avatar;
    private boolean isUnBlock;

    public boolean isUnBlock() {
        return isUnBlock;
    }

    public void setUnBlock(boolean unBlock) {
        isUnBlock = unBlock;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getSessionId() {
        return sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public ImPrivateFrom getMsgFrom() {
        return msgFrom;
    }

    public void setMsgFrom(ImPrivateFrom msgFrom) {
        this.msgFrom = msgFrom;
    }

    public ImPrivateTo getMsgTo() {
        return msgTo;
    }

    public void setMsgTo(ImPrivateTo msgTo) {
        this.msgTo = msgTo;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
    /**
     * Returns the stored row for this sessionId and userId, or null.
     */
    public ImSession isImSessionExistDb() {
        return DataSupport.where("sessionId = ? and userId = ?",
                Long.toString(sessionId), Long.toString(userId))
                .findFirst(ImSession.class);
    }
    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }


    /**
     * Returns false without writing when the message lacks the parts a session is built from.
     */
    public synchronized boolean saveRecvToDatabase(Message message) {
        boolean hasSave = false;
        if(!buildImSessionMsgObj(message)) {
            return hasSave;
        }

        hasSave = saveRecvToDatabase();
        return hasSave;
    }

    /**
     * If the row exists, its columns are overwritten by id. unread is written as given, not added
     * to, and msgFrom and msgTo are left as they were first saved. A new row needs both msgFrom
     * and msgTo. Because of &&, a failed save skips the saves after it.
     */
    public boolean saveRecvToDatabase() {
        boolean result = false;
        ImSession tmpImSession = isImSessionExistDb();
        if(tmpImSession != null) {
            ContentValues values = new ContentValues();
            values.put("timeStamp", getTimeStamp());
            values.put("desc", desc);
            values.put("title", title);
            values.put("sessionId", sessionId);
            values.put("userId", userId);
            values.put("avatar", avatar);
            values.put("unread", unread);
            DataSupport.update(ImSession.class, values, tmpImSession.getBaseObjId());
            result = true;
        } else {
            if(msgFrom == null || msgTo == null) {
                Logger.debug("ImSession", "msgFrom == " + msgFrom
                        + " msgTo == " + msgTo );
                return false;
            }

            result = save() && msgFrom.save() && msgTo.save();
        }

        return result;
    }

    /**
     * Built from a received message: the session is the sender and the owner is the recipient.
     */
    public boolean buildImSessionMsgObj(Message message) {
        boolean hasBuild = false;
        PrivateMsg privateMsg = message.getPersonal();
        PrivateContent privateContent = privateMsg.getContent();
        PrivateFrom privateFrom = message.getPersonal().getFrom();
        PrivateTo privateTo = message.getPersonal().getTo();
        if(privateMsg == null || privateContent == null || privateFrom == null || privateTo == null) {
            return hasBuild;
        }

        // The server time in seconds is converted to ms, e.g. 1500000000 becomes 1500000000000.
        // Without a server time the client_msg_id is used, which updateImSessionTimeByClientMsgId
        // later looks for.
        if(message.getServer() != null && message.getServer().getRecv_time() != 0) {
            setTimeStamp(message.getServer().getRecv_time() * 1000);
        } else {
            setTimeStamp(message.getClient_msg_id());
        }

        setDesc(privateContent.getText());
        setSessionId(privateFrom.getId());
        setTitle(privateFrom.getNick());
        setAvatar(privateFrom.getAvatar());
        setUserId(privateTo.getId());

        // The result is true only when the stored from/to could be filled, since they are what
        // gets saved with a new session.
        if(message.setPrivateFromToIntoDbFromTo()) {
            hasBuild = true;
            setMsgFrom(message.getPersonal().getDbFrom());
            setMsgTo(message.getPersonal().getDbTo());

        }
        return hasBuild;
    }

    /**
     * Loads the from/to rows linked through imsession_id. Either one may come back null.
     */
    private ImSession getImPrivateFromDb() {
        ImPrivateFrom dbFrom = DataSupport.where("imsession_id = ?", String.valueOf(getBaseObjId())).findFirst(ImPrivateFrom.class);
        ImPrivateTo dbTo = DataSupport.where("imsession_id = ?", String.valueOf(getBaseObjId())).findFirst(ImPrivateTo.class);
        setMsgFrom(dbFrom);
        setMsgTo(dbTo);
        return this;
    }

    /**
     * Rows whose isunblock column is set are left out. The list is newest first.
     */
    public static List<ImSession> getMySessionRecord(long userId) {
        List<ImSession> retList = DataSupport.where("userid = ? and isunblock = 0",
                                                                 Long.toString(userId))
                                                                 .order("timestamp desc")
                                                                 .find(ImSession.class);
        if(retList == null) {
            return null;
        }
        for(ImSession session : retList) {
            session.getImPrivateFromDb();
        }
        return retList;
    }

    public static void setSessionUnreadCount( long userId, long sessionId,int unread){
        ContentValues values = new ContentValues();
        values.put("unread", unread);
        DataSupport.updateAll(ImSession.class, values, "userid = ? and sessionid = ?",
                String.valueOf(userId), String.valueOf(sessionId));
    }

    /**
     * The count is the sum of unread over the same sessions getMySessionRecord returns, and it is
     * 0 when there are none.
     */
    public static int getMyUnreadMsgsCount(long userId) {
        int count = 0;
        List<ImSession> retList = ImSession.getMySessionRecord(userId);
        if(retList != null) {
            int result = DataSupport.where("userid = ? and isunblock = 0",Long.toString(userId))
                    .sum(ImSession.class,"unread",Integer.class);
            Logger.debug("getMyUnreadMsgsCount>>>", "result=" + result);

            for(ImSession session : retList) {
                count += session.getUnread();
            }
            Logger.debug("getMyUnreadMsgsCount>>>" + "end ", "count=" + count);
        }
        return count;
    }
    public static ImSession getImSessionBySessionId(long userId, long sessionId) {
        return DataSupport.where("userid = ? and sessionid = ? and isunblock = 0",
                Long.toString(userId), Long.toString(sessionId)).findFirst(ImSession.class);
    }

    /**
     * Equal only when both sessionId and userId are non-zero and match.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if(o instanceof ImSession) {
            ImSession other = (ImSession)o;
            if(other == null || this == null) {
                return result;
            }
            long otherSessionId = other.getSessionId();
            long tmpSessionid = getSessionId();
            long otherUserId = other.getUserId();
            long tmpUserId = getUserId();
            if(otherSessionId == 0 || tmpSessionid ==0 || otherUserId ==0 || tmpUserId == 0) {
                return result;
            }

            if(otherSessionId == tmpSessionid && otherUserId == tmpUserId) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        return (int) (sessionId ^ (sessionId >>> 32)) * 31 + (int) (userId ^ (userId >>> 32));
    }

    /**
     * Finds the session whose timestamp is still the client id and replaces it with the server
     * time: seconds times 1000. Returns null if there is no such session.
     */
    public ImSession updateImSessionTimeByClientMsgId(long clientId, long userId, long recvTimeToSeconds) {
        ImSession result = null;
        recvTimeToSeconds = recvTimeToSeconds * 1000;
        ImSession imSession = DataSupport.where("timestamp = ? and userid = ?",
                                    Long.toString(clientId), Long.toString(userId))
                                    .findFirst(ImSession.class);
        if(imSession != null) {
            imSession.setTimeStamp(recvTimeToSeconds);
            ContentValues values = new ContentValues();
            values.put("timeStamp", recvTimeToSeconds);
            DataSupport.update(ImSession.class, values, imSession.getBaseObjId());
            result = imSession;
        }
        return result;
    }

    /**
     * The session row stays. Only its unread count, time and description are reset.
     */
    public static void clearImSessionUnread2Desc2Time(long userId, long otherUserId) {
        ContentValues values = new ContentValues();
        values.put("unread", 0);
        values.put("timeStamp", 0L);
        values.put("desc", "");
        DataSupport.updateAll(ImSession.class, values, "userid = ? and sessionid = ?", String.valueOf(userId), String.valueOf(otherUserId));
    }

    public static void deleteSomeSession(long userId, long sessionId) {
        DataSupport.deleteAll(ImSession.class, "userid = ? and sessionid = ?",
                              Long.toString(userId),Long.toString(sessionId));
    }

    /**
     * A true value hides the session from getMySessionRecord and getImSessionBySessionId.
     */
    public static void updateSessionBlockStatus(long userId, long sessionId, boolean isUnblock) {
        ContentValues values = new ContentValues();
        values.put("isunblock", isUnblock);
        DataSupport.updateAll(ImSession.class, values, "userid = ? and sessionid = ?", String.valueOf(userId), String.valueOf(sessionId));
    }
}
