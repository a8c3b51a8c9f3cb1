package net.tortara.runtopia.lib.im.model.base;

import java.io.Serializable;

/**
 * Sender part of a private message as it travels to and from the IM server ("from": id, nick,
 * avatar). The stored copy is ImPrivateFrom.
 */
public class PrivateFrom implements Serializable {
    public long id;
    public String nick;
    public String avatar;

    public PrivateFrom() {
    }

    public PrivateFrom(long id, String nick, String avatar) {
        this.id = id;
        this.nick = nick;
        this.avatar = avatar;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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
