/*
 * The result of a club search: a total count and an ArrayList of ClubBean entries. total_num is
 * stored apart from the list, so it need not equal club_list.size().
 */
package net.tortara.runtopia.lib.model.discover;

import java.io.Serializable;
import java.util.ArrayList;

import net.tortara.runtopia.app.me.club.model.ClubBean;

/**
 * 搜索俱乐部结果已对象
 */

public class SearchClubResult implements Serializable{

    public int total_num;

    public ArrayList<ClubBean> club_list;

    public int getTotal_num() {
        return total_num;
    }

    public ArrayList<ClubBean> getClub_list() {
        return club_list;
    }

    public void setClub_list(ArrayList<ClubBean> club_list) {
        this.club_list = club_list;
    }

    public void setTotal_num(int total_num) {
        this.total_num = total_num;
    }
}
