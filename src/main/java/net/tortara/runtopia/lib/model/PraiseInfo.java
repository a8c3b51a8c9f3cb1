/*
 * Holds one praise entry: the user who gave it (user_id, nick, avatar), when it was given
 * (create_time), and the item it belongs to (blast_id). LitePal stores it through DataSupport, and
 * it is Serializable.
 */
package net.tortara.runtopia.lib.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class PraiseInfo extends DataSupport implements Serializable {
    /**
     * praise_id, user_id and blast_id are int while create_time is long, so the id setters accept
     * only int values.
     */
    public int praise_id;
    public String nick;
    public String avatar;
    public long create_time;
    public int user_id;
    public int blast_id;

    public int getBlast_id() {
        return blast_id;
    }

    /**
     * Stores the value as given. Nothing here checks that the referenced item exists.
     */
    public void setBlast_id(int blast_id) {
        this.blast_id = blast_id;
    }

    public int getPraise_id() {
        return praise_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public long getCreate_time() {
        return create_time;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNick() {
        return nick;
    }

    public void setPraise_id(int praise_id) {
        this.praise_id = praise_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }
}
