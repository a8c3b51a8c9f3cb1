/*
 * Pairs a user id with a pendant id as a LitePal record that can also be serialized.
 */
package net.tortara.modle;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class UserPendantCloseInfo extends DataSupport implements Serializable {
    /**
     * User id of -1, stored by the one-argument constructor when no user id is given.
     */
    private final static long TRY_UID = -1;
    private long user_id;
    private long pendant_id;

    public UserPendantCloseInfo(long user_id, long pendant_id) {
        this.user_id = user_id;
        this.pendant_id = pendant_id;
    }
    /**
     * Records a pendant id without a user, so user_id becomes TRY_UID.
     */
    public UserPendantCloseInfo(long pendant_id) {
        this.user_id = TRY_UID;
        this.pendant_id = pendant_id;
    }

    public long getPendant_id() {
        return pendant_id;
    }

    public void setPendant_id(long pendant_id) {
        this.pendant_id = pendant_id;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }
}
