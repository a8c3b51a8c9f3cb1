/*
 * Carries two separate lists, one of ClubBean and one of ClubEventBean, under plain accessors.
 */
package net.tortara.runtopia.app.me.club.model;

import java.io.Serializable;
import java.util.List;

public class ClubAndEventBean implements Serializable{

    /**
     * Neither list is created here, so each stays null until set, and the two are never
     * cross-checked or kept in step.
     */
    public List<ClubBean> club_list;
    public List<ClubEventBean> activity_list;

    public List<ClubEventBean> getActivity_list() {
        return activity_list;
    }

    public List<ClubBean> getClub_list() {
        return club_list;
    }

    public void setActivity_list(List<ClubEventBean> activity_list) {
        this.activity_list = activity_list;
    }

    public void setClub_list(List<ClubBean> club_list) {
        this.club_list = club_list;
    }
}
