/*
 * Pairs a ClubMember with a list of ClubPhotoBean entries, and derives one permission check from
 * the member's role and state.
 */
package net.tortara.runtopia.app.me.club.model;

import java.io.Serializable;
import java.util.List;

public class ClubAlbumPhotos implements Serializable{
    public ClubMember club_member;

    public List<ClubPhotoBean> pic_list;

    public ClubMember getClub_member() {
        return club_member;
    }

    public List<ClubPhotoBean> getPic_list() {
        return pic_list;
    }

    /**
     * True only when a member is present, its role is above 0 and its state is exactly 2. Any
     * other case gives false, including a null member, which does not throw.
     */
    public boolean isManagerMember(){
        return club_member != null && club_member.getRole()>0 && club_member.getState() ==2;
    }

    public void setClub_member(ClubMember club_member) {
        this.club_member = club_member;
    }

    public void setPic_list(List<ClubPhotoBean> pic_list) {
        this.pic_list = pic_list;
    }
}
