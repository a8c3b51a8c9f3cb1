/*
 * Pairs a list of ClubMemberInfo entries with a single ClubMember under plain accessors. The list
 * is not created here, so it stays null until set, and its entries compare equal by member_id.
 */
package net.tortara.runtopia.app.me.club.model;

import java.io.Serializable;
import java.util.List;

public class ClubMemberBean implements Serializable {

    public List<ClubMemberInfo> member_list;
    public ClubMember club_member;

    public ClubMember getClub_member() {
        return club_member;
    }

    public List<ClubMemberInfo> getMember_list() {
        return member_list;
    }

    public void setClub_member(ClubMember club_member) {
        this.club_member = club_member;
    }

    public void setMember_list(List<ClubMemberInfo> member_list) {
        this.member_list = member_list;
    }
}
