/*
 * Stores a user's three privacy switches as a LitePal row that can also be Java-serialized:
 * private activity, community invisibility and blocking of stranger messages. Each flag is false
 * until set.
 */
package net.tortara.runtopia.lib.model.usersetting;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class PrivacyControl extends DataSupport implements Serializable {

    public boolean activity_private;
    public boolean invisible_community;
    public boolean block_stranger_msg;

    /**
     * The owner of these settings; nothing here keeps the table to one row per user.
     */
    public long userId;

    public boolean isActivity_private() {
        return activity_private;
    }

    public void setActivity_private(boolean activity_private) {
        this.activity_private = activity_private;
    }

    public boolean isInvisible_community() {
        return invisible_community;
    }

    public void setInvisible_community(boolean invisible_community) {
        this.invisible_community = invisible_community;
    }

    public boolean isBlock_stranger_msg() {
        return block_stranger_msg;
    }

    public void setBlock_stranger_msg(boolean block_stranger_msg) {
        this.block_stranger_msg = block_stranger_msg;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
