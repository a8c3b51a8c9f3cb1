/*
 * Models one private chat message that LitePal persists through DataSupport, holding sender,
 * recipient and content parts plus separate database records for sender and recipient. The
 * constructor is private, so callers build instances with the nested PrivateBuilder, whose setters
 * create a missing part on demand before setting a field. Four copy methods move sender or
 * recipient data between the in-memory parts and the database records in either direction, and
 * copy only when the source passes its checks. Lookups by the message's base object id in a
 * privatemsg_id column bring back associated rows, and deletion removes the content before the
 * message rows.
 */
package net.tortara.runtopia.lib.im.model.base;

import android.text.TextUtils;

import java.io.Serializable;

import net.tortara.runtopia.lib.im.model.session.ImPrivateFrom;
import net.tortara.runtopia.lib.im.model.session.ImPrivateTo;

import org.litepal.crud.DataSupport;

public class PrivateMsg extends DataSupport implements Serializable {
    /**
     * from, to and content are the in-memory parts that the builder fills; from and to are
     * mirrored into dbFrom and dbTo only through the copy methods below.
     */
    public PrivateFrom from;
    public PrivateTo to;
    public PrivateContent content;

    // db
    public ImPrivateFrom dbFrom;
    /**
     * Recipient record; setPrivateToIntoDbTo fills it from to, and setDbToIntoPrivateTo reads it
     * back.
     */
    public ImPrivateTo dbTo;

    // instances are created through PrivateBuilder
    private PrivateMsg() {}

    public PrivateFrom getFrom() {
        return from;
    }

    public void setFrom(PrivateFrom from) {
        this.from = from;
    }

    public PrivateTo getTo() {
        return to;
    }

    public void setTo(PrivateTo to) {
        this.to = to;
    }

    public PrivateContent getContent() {
        return content;
    }

    public void setContent(PrivateContent content) {
        this.content = content;
    }

    public ImPrivateFrom getDbFrom() {
        return dbFrom;
    }

    public void setDbFrom(ImPrivateFrom dbFrom) {
        this.dbFrom = dbFrom;
    }

    public ImPrivateTo getDbTo() {
        return dbTo;
    }

    public void setDbTo(ImPrivateTo dbTo) {
        this.dbTo = dbTo;
    }

    /**
     * Copies only when the sender id is nonzero and both avatar and nick are non-empty, and reuses
     * an existing dbFrom rather than replacing it. For example, a sender with id 5 and an empty
     * nick returns false and leaves dbFrom untouched.
     */
    public boolean setPrivateFromIntoDbFrom() {
        if (from != null && from.getId() != 0 && !TextUtils.isEmpty(from.getAvatar()) && !TextUtils.isEmpty(from.getNick())) {
            if (dbFrom == null) {
                dbFrom = new ImPrivateFrom();
            }
            dbFrom.setUser_id(from.getId());
            dbFrom.setAvatar(from.getAvatar());
            dbFrom.setNick(from.getNick());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Mirror of the method above under the same checks, applied to dbFrom: on success the
     * in-memory sender is created if absent and overwritten field by field.
     */
    public boolean setDbFromIntoPrivateFrom() {
        if (dbFrom != null && dbFrom.getUser_id() != 0 && !TextUtils.isEmpty(dbFrom.getAvatar()) && !TextUtils.isEmpty(dbFrom.getNick())) {
            if (from == null) {
                from = new PrivateFrom();
            }
            from.setId(dbFrom.getUser_id());
            from.setAvatar(dbFrom.getAvatar());
            from.setNick(dbFrom.getNick());
            return true;
        } else {
            return false;
        }
    }

    /**
     * The recipient carries only an id, so a nonzero id is the sole condition; an id of 0 returns
     * false with nothing copied.
     */
    public boolean setPrivateToIntoDbTo() {
        if (to != null && to.getId() != 0) {
            if (dbTo == null) {
                dbTo = new ImPrivateTo();
            }
            dbTo.setUser_id(to.getId());
            return true;
        } else {
            return false;
        }
    }

    public boolean setDbToIntoPrivateTo() {
        if (dbTo != null && dbTo.getUser_id() != 0) {
            if (to == null) {
                to = new PrivateTo();
            }
            to.setId(dbTo.getUser_id());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Looks up by the base object id of the argument, not of this, and returns the first matching
     * sender row, or null when there is none.
     */
    public ImPrivateFrom getPrivateFromDb(PrivateMsg privateMsg) {
        return DataSupport.where("privatemsg_id = ?", String.valueOf(privateMsg.getBaseObjId())).findFirst(ImPrivateFrom.class);
    }

    public ImPrivateTo getPrivateToFromDb(PrivateMsg privateMsg) {
        return DataSupport.where("privatemsg_id = ?", String.valueOf(privateMsg.getBaseObjId())).findFirst(ImPrivateTo.class);
    }

    /**
     * After finding the content row, the picture is loaded separately and attached, because the
     * content lookup does not bring it back. A null result means no content row matched, and no
     * picture lookup is attempted.
     */
    public PrivateContent getContentFromDb(PrivateMsg privateMsg) {
        PrivateContent content = DataSupport.where("privatemsg_id = ?", String.valueOf(privateMsg.getBaseObjId())).findFirst(PrivateContent.class);
        if (content != null) {
            PrivatePic pic = content.getContentPicFromDb(content);
            content.setPic(pic);
        }
        return content;
    }

    /**
     * 根据数据库中的config删除其对应的关联对象与其自身的数据
     */
    public void deleteAllPrivateMsg(long config) {
        // 删除对应的content及其关联信息
        PrivateContent target = content != null ? content : getContentFromDb(this);
        // Prefers the content already held in memory and only queries the database when there is
        // none. Content cleanup is keyed by this object's base id, while the message rows
        // themselves are then removed by matching message_id to config.
        if (target != null) {
            target.deleteAllPrivateContent(getBaseObjId());
        }
        // 最后删除自身
        DataSupport.deleteAll(PrivateMsg.class, "message_id = ?", String.valueOf(config));
    }

    /**
     * 构造器
     */
    public static class PrivateBuilder {
        /**
         * The message under construction; build hands back this same instance, so builder calls
         * made after build still change that message.
         */
        public PrivateMsg mPrivate;

        public PrivateBuilder() {
            mPrivate = new PrivateMsg();
        }

        /**
         * On-demand creation like this lets the content, sender and recipient setters be called in
         * any order and any number of times without replacing parts already filled.
         */
        private void checkPrivateContentObjNull() {
            if (mPrivate.getContent() == null) {
                mPrivate.setContent(new PrivateContent());
            }
        }

        private void checkPrivateFromObjNull() {
            if (mPrivate.getFrom() == null) {
                mPrivate.setFrom(new PrivateFrom());
            }
        }

        private void checkPrivateToObjNull() {
            if (mPrivate.getTo() == null) {
                mPrivate.setTo(new PrivateTo());
            }
        }

        //这里是属于私聊信息的一些属性
        public PrivateBuilder setPriContentPic(PrivatePic val) {
            checkPrivateContentObjNull();
            mPrivate.getContent().setPic(val);
            return this;
        }

        public PrivateBuilder setPriContentStyle(int val) {
            checkPrivateContentObjNull();
            mPrivate.getContent().setStyle(val);
            return this;
        }

        public PrivateBuilder setPriContentText(String val) {
            checkPrivateContentObjNull();
            mPrivate.getContent().setText(val);
            return this;
        }

        public PrivateBuilder setPriContentTitle(String val) {
            checkPrivateContentObjNull();
            mPrivate.getContent().setTitle(val);
            return this;
        }

        public PrivateBuilder setPriContentUrl(String val) {
            checkPrivateContentObjNull();
            mPrivate.getContent().setUrl(val);
            return this;
        }

        public PrivateBuilder setPrivateFromAvatar(String val) {
            checkPrivateFromObjNull();
            mPrivate.getFrom().setAvatar(val);
            return this;
        }

        public PrivateBuilder setPrivateFromId(long val) {
            checkPrivateFromObjNull();
            mPrivate.getFrom().setId(val);
            return this;
        }

        public PrivateBuilder setPrivateFromNick(String val) {
            checkPrivateFromObjNull();
            mPrivate.getFrom().setNick(val);
            return this;
        }

        public PrivateBuilder setPrivateToId(long val) {
            checkPrivateToObjNull();
            mPrivate.getTo().setId(val);
            return this;
        }

        /**
         * Returns without any validation, so parts never touched stay null; a builder given only
         * setPrivateToId yields a message with null from and content.
         */
        public PrivateMsg build() {
            return mPrivate;
        }
    }
}
