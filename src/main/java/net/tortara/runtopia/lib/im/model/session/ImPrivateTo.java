package net.tortara.runtopia.lib.im.model.session;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * Stored receiver of a private message or chat session (user id), linked to its PrivateMsg
 * (privatemsg_id) or ImSession (imsession_id).
 */
public class ImPrivateTo extends DataSupport implements Serializable {
    public long user_id;

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }
}
