package net.tortara.runtopia.lib.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * A user the signed-in user has blocked, as the server lists them and as kept locally.
 */
public class BlockUserBean extends DataSupport implements Serializable {

    public long user_id;
    public String nick;
    public String avatar;
    public int gender;
    public String back_ground;

    public long getUser_id() {
        return user_id;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getGender() {
        return gender;
    }

    public String getBack_ground() {
        return back_ground;
    }
}
