/*
 * Holds one user's avatar, nick and user_id, together with a last_run number and an is_club_member
 * flag, all as public fields with accessors.
 */
package net.tortara.runtopia.app.me.club.model;

import java.io.Serializable;

public class ClubInvite implements Serializable {
    public String avatar;
    public String nick;
    public long user_id;
    /**
     * last_run is a float stored as given; no unit conversion or rounding is applied here.
     */
    public float last_run;
    /**
     * is_club_member defaults to false, and its getter keeps the bean-style name isIs_club_member.
     */
    public boolean is_club_member;

    public String getAvatar() {
        return avatar;
    }

    public float getLast_run() {
        return last_run;
    }

    public String getNick() {
        return nick;
    }

    public long getUser_id() {
        return user_id;
    }

    public boolean isIs_club_member() {
        return is_club_member;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setIs_club_member(boolean is_club_member) {
        this.is_club_member = is_club_member;
    }

    public void setLast_run(float last_run) {
        this.last_run = last_run;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }
}
