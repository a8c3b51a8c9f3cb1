package net.tortara.runtopia.lib.im.model.session;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * Stored sender of a private message or chat session (user id, nick, avatar), linked to its
 * PrivateMsg (privatemsg_id) or ImSession (imsession_id). Screens also pass it to the chat screen
 * as the chat partner ("chatBean").
 */
public class ImPrivateFrom extends DataSupport implements Serializable {
    public long user_id;
    public String nick;
    public String avatar;

    public ImPrivateFrom() {
    }

    public ImPrivateFrom(long user_id, String nick, String avatar) {
        this.user_id = user_id;
        this.nick = nick;
        this.avatar = avatar;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
