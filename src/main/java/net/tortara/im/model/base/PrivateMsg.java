/*
 * Stores a private chat message through LitePal. It holds the wire-format sender, receiver and
 * content together with database-side sender and receiver records. Four copy methods move sender
 * and receiver data between the two forms; each returns false and copies nothing when its source
 * fails validation. The loaders fetch content, sender and receiver rows whose privatemsg_id equals
 * a PrivateMsg's base id. deleteAllPrivateMsg removes content and message rows, and PrivateBuilder
 * creates sub-objects on first use.
 */
package net.tortara.im.model.base;

import android.text.TextUtils;

import java.io.Serializable;

import net.tortara.im.model.session.ImPrivateFrom;
import net.tortara.im.model.session.ImPrivateTo;

import org.litepal.crud.DataSupport;

public class PrivateMsg extends DataSupport implements Serializable {
    /**
     * from and to are filled from the wire or the builder; dbFrom and dbTo are the matching
     * persisted forms, kept in step only by the copy methods below.
     */
    private PrivateFrom from; // 对方信息
    private PrivateTo to; // 本人信息
    private PrivateContent content; // 私信内容
    private ImPrivateFrom dbFrom; // 数据库对方信息
    private ImPrivateTo dbTo; // 数据库本人信息


    /**
     * Private, so code outside this class obtains instances through PrivateBuilder or database
     * lookups.
     */
    private PrivateMsg() {
    }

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
     * 检查from中的值是否都合法
     */
    public boolean setPrivateFromIntoDbFrom() {
        // TextUtils.isEmpty treats null and empty text alike, so a sender with id 0, or with a
        // missing avatar or nick, is rejected before dbFrom is touched. An existing dbFrom is
        // reused and overwritten.
        if (this.from == null || this.from.getId() == 0
                || TextUtils.isEmpty(this.from.getAvatar())
                || TextUtils.isEmpty(this.from.getNick())) {
            return false;
        } else {
            if(this.dbFrom == null) {
                this.dbFrom = new ImPrivateFrom();
            }

            this.dbFrom.setUser_id(this.from.getId());
            this.dbFrom.setAvatar(this.from.getAvatar());
            this.dbFrom.setNick(this.from.getNick());
            return true;
        }
    }

    public boolean setPrivateToIntoDbTo() {
        // Unlike the sender check, only the id is required here; an id of 0 fails.
        if (this.to == null || this.to.getId() == 0) {
            return false;
        } else {
            if(this.dbTo == null) {
                this.dbTo = new ImPrivateTo();
            }

            this.dbTo.setUser_id(this.to.getId());
            return true;
        }
    }

    /**
     * 检查dbfrom中的值是否都合法
     */
    public boolean setDbFromIntoPrivateFrom() {
         // Applies the same id, avatar and nick rules as the sender check, in reverse, to dbFrom.
         if (this.dbFrom == null || this.dbFrom.getUser_id() == 0
                || TextUtils.isEmpty(this.dbFrom.getAvatar())
                || TextUtils.isEmpty(this.dbFrom.getNick())) {
            return false;
        } else {
             if(this.from == null) {
                 this.from = new PrivateFrom();
             }

             this.from.setId(this.dbFrom.getUser_id());
             this.from.setAvatar(this.dbFrom.getAvatar());
             this.from.setNick(this.dbFrom.getNick());
            return true;
        }
    }

    public boolean setDbToIntoPrivateTo() {
        if(this.dbTo == null || this.dbTo.getUser_id() == 0) {
            return false;
        } else {
            if(this.to == null) {
                this.to = new PrivateTo();
            }

            this.to.setId(this.dbTo.getUser_id());
            return true;
        }
    }


    public PrivateContent getContentFromDb(PrivateMsg p) {
        // Looks up by the argument's base id rather than this object's. It also loads the
        // content's picture, so a non-null result arrives complete; the result is null when no row
        // matches.
        PrivateContent content = DataSupport.where("privatemsg_id = ?", String.valueOf(p.getBaseObjId())).findFirst(PrivateContent.class);
        if(content != null) {
            content.setPic(content.getContentPicFromDb(content));
        }
        return content;
    }

    public ImPrivateFrom getPrivateFromDb(PrivateMsg p) {
        // Returns null when no sender row references the given message; the receiver lookup below
        // behaves the same way.
        ImPrivateFrom from = DataSupport.where("privatemsg_id = ?", String.valueOf(p.getBaseObjId())).findFirst(ImPrivateFrom.class);
        return from;
    }

    public ImPrivateTo getPrivateToFromDb(PrivateMsg p) {
        ImPrivateTo to = DataSupport.where("privatemsg_id = ?", String.valueOf(p.getBaseObjId())).findFirst(ImPrivateTo.class);
        return to;
    }

    /**
     * A null content is read from the database. Its rows are removed by this object's id;
     * PrivateMsg rows are removed by the parent message id passed in.
     */
    public void deleteAllPrivateMsg(long msgId){
        // Content rows go first, then the PrivateMsg rows; ImPrivateFrom and ImPrivateTo rows are
        // not removed by this method.
        PrivateContent target = content != null ? content : getContentFromDb(this);
        if (target != null) {
            target.deleteAllPrivateContent(this.getBaseObjId());
        }
        // msgId is the parent Message's base id, so every PrivateMsg under that message is
        // deleted, not only this one.
        DataSupport.deleteAll(PrivateMsg.class, "message_id = ?", String.valueOf(msgId));
    }

    /**
     * Setters mutate one shared PrivateMsg and build returns it, so a builder must not be reused
     * for a second message. Receiver data is limited to an id, matching what setPrivateToIntoDbTo
     * validates.
     */
    public static class PrivateBuilder {
        private PrivateMsg mPrivate = new PrivateMsg();

        public PrivateBuilder() {

        }

        /**
         * Each group of setters creates its sub-object on first call. An untouched sender or
         * receiver stays null and makes its copy method return false; untouched content also stays
         * null.
         */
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

        private void checkPrivateContentObjNull() {
            if (mPrivate.getContent() == null) {
                mPrivate.setContent(new PrivateContent());
            }
        }

        public PrivateBuilder setPriContentStyle(int style) {
            checkPrivateContentObjNull();
            mPrivate.getContent().setStyle(style);
            return this;
        }

        public PrivateBuilder setPriContentTitle(String title) {
            checkPrivateContentObjNull();
            mPrivate.getContent().setTitle(title);
            return this;
        }

        public PrivateBuilder setPriContentText(String text) {
            checkPrivateContentObjNull();
            mPrivate.getContent().setText(text);
            return this;
        }

        public PrivateBuilder setPriContentPic(PrivatePic pic) {
            checkPrivateContentObjNull();
            mPrivate.getContent().setPic(pic);
            return this;
        }

        public PrivateBuilder setPriContentUrl(String url) {
            checkPrivateContentObjNull();
            mPrivate.getContent().setUrl(url);
            return this;
        }

        public PrivateBuilder setPrivateToId(long id) {
            checkPrivateToObjNull();
            mPrivate.getTo().setId(id);
            return this;
        }

        public PrivateBuilder setPrivateFromId(long id) {
            checkPrivateFromObjNull();
            mPrivate.getFrom().setId(id);
            return this;
        }

        public PrivateBuilder setPrivateFromAvatar(String avatar) {
            checkPrivateFromObjNull();
            mPrivate.getFrom().setAvatar(avatar);
            return this;
        }

        public PrivateBuilder setPrivateFromNick(String nick) {
            checkPrivateFromObjNull();
            mPrivate.getFrom().setNick(nick);
            return this;
        }

        public PrivateMsg build() {
            return mPrivate;
        }
    }

}
