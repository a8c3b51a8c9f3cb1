/*
 * Describes one member entry with display fields, role and state codes, and activity totals.
 * Identity rests on member_id alone: equals and hashCode read only that field, so lists and sets
 * match a member no matter how its other fields differ.
 */
package net.tortara.runtopia.app.me.club.model;

import java.io.Serializable;

public class ClubMemberInfo implements Serializable {
    public String nick;
    public String avatar;
    public int role;
    public int state;
    public long member_id;
    /**
     * total_distance and join_activity_num are stored totals and are never recomputed here.
     */
    public double total_distance;
    public int join_activity_num;
    public int is_sign; //是否自己新建 1 是，0 不是
    public int is_join; //是否加入  1 加入，0 没有加入


    /**
     * Equal to any ClubMemberInfo with the same member_id, so contains or remove on a member list
     * finds an entry even if its nick, role or state changed. A null or an object of another type
     * goes to the superclass equals.
     */
    @Override
    public boolean equals(Object obj) {
        if ( obj instanceof ClubMemberInfo )
             return member_id == ((ClubMemberInfo) obj).getMember_id();
        else
            return super.equals(obj);
    }

    /**
     * XORs the upper 32 bits of member_id onto the lower 32, so member_id 7 hashes to 7. It stays
     * consistent with equals because both read only member_id.
     */
    @Override
    public int hashCode() {
        return (int) (member_id ^ (member_id >>> 32));
    }

    public String getAvatar() {
        return avatar;
    }

    public int getIs_join() {
        return is_join;
    }

    public int getIs_sign() {
        return is_sign;
    }

    public int getJoin_activity_num() {
        return join_activity_num;
    }

    public long getMember_id() {
        return member_id;
    }

    public String getNick() {
        return nick;
    }

    public int getRole() {
        return role;
    }

    public int getState() {
        return state;
    }

    public double getTotal_distance() {
        return total_distance;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setIs_join(int is_join) {
        this.is_join = is_join;
    }

    public void setIs_sign(int is_sign) {
        this.is_sign = is_sign;
    }

    public void setJoin_activity_num(int join_activity_num) {
        this.join_activity_num = join_activity_num;
    }

    public void setMember_id(long member_id) {
        this.member_id = member_id;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTotal_distance(double total_distance) {
        this.total_distance = total_distance;
    }
}
