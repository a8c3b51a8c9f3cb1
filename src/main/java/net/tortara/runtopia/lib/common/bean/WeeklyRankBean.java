/*
 * Holds a ranking made of RankItem rows: my_rank is the caller's own entry and ranking_list is the
 * full list. Each RankItem carries a member's nick, avatar, role, club and member ids, a state, an
 * update time, a double value, its rank and a location. The LOCATION_* constants give the values
 * 0, 1 and 2 under names for other, own and title rows, which lets a list tell those row kinds
 * apart through RankItem.location.
 */
package net.tortara.runtopia.lib.common.bean;

import java.util.List;

public class WeeklyRankBean {

    /**
     * These are plain static ints, not final, so they are not compile-time constants and cannot be
     * used as switch case labels.
     */
    public static int LOCATION_OTHER = 0;
    public static int LOCATION_ME = 1;
    public static int LOCATION_TITLE = 2;

    public RankItem my_rank;           //我的排名
    /**
     * This stays null until set, because nothing here supplies an empty list, so check it before
     * iterating.
     */
    public List<RankItem> ranking_list;//全部排名


    public RankItem getMy_rank() {
        return my_rank;
    }

    public void setMy_rank(RankItem my_rank) {
        this.my_rank = my_rank;
    }

    public List<RankItem> getRanking_list() {
        return ranking_list;
    }

    public void setRanking_list(List<RankItem> ranking_list) {
        this.ranking_list = ranking_list;
    }

    /**
     * This is a static nested class, so a RankItem can be created on its own without an enclosing
     * WeeklyRankBean instance.
     */
    public static class RankItem {

        public String nick;      //名字
        public String avatar;    //头像
        public int role;         //角色
        public int club_id;      //俱乐部id
        public int member_id;  //成员用户id

        public long update_time;
        public int state;
        public double value;         //距离值
        public int rank;           //排名
        public int location;     //在Rank列表中的位置

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getRole() {
            return role;
        }

        public void setRole(int role) {
            this.role = role;
        }

        public int getClub_id() {
            return club_id;
        }

        public void setClub_id(int club_id) {
            this.club_id = club_id;
        }

        public int getMember_id() {
            return member_id;
        }

        public void setMember_id(int member_id) {
            this.member_id = member_id;
        }

        public long getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(long update_time) {
            this.update_time = update_time;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public double getValue() {
            return value;
        }

        public void setValue(double value) {
            this.value = value;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public int getLocation() {
            return location;
        }

        public void setLocation(int location) {
            this.location = location;
        }
    }
}
