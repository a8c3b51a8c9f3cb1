package net.tortara.runtopia.lib.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * A LitePal row recording that one pendant was closed for one user.
 */
public class UserPendantCloseInfo extends DataSupport implements Serializable {
    public static final long TRY_UID=-1;
    public long user_id;//用户id，try 为-1
    public long pendant_id;//挂件id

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

    public UserPendantCloseInfo(long user_id, long pendat_id){
        this.user_id=user_id;
        this.pendant_id=pendat_id;
    }

    /**
     * For when there is no user id. The row is filed under TRY_UID, so lookups for that case must
     * match -1.
     */
    public UserPendantCloseInfo(long pendat_id){
        this.user_id=TRY_UID;
        this.pendant_id=pendat_id;
    }
}
