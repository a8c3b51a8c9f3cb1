/*
 * Holds four int codes (role, is_sign, is_join and state) with plain accessors.
 * ClubAlbumPhotos.isManagerMember reads role and state from it.
 */
package net.tortara.runtopia.app.me.club.model;

import java.io.Serializable;

public class ClubMember implements Serializable {
    /**
     * role is only compared against zero in this package: any value above 0 counts toward
     * isManagerMember.
     */
    public int role;
    public int is_sign;
    public int is_join;
    public int state;  //同意比状态    0 普通成员，1	待审核，2	审核通过，3	被拒绝，4 被屏蔽

    public int getIs_join() {
        return is_join;
    }

    public int getIs_sign() {
        return is_sign;
    }

    public int getRole() {
        return role;
    }

    public int getState() {
        return state;
    }

    public void setIs_join(int is_join) {
        this.is_join = is_join;
    }

    public void setIs_sign(int is_sign) {
        this.is_sign = is_sign;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setState(int state) {
        this.state = state;
    }
}
