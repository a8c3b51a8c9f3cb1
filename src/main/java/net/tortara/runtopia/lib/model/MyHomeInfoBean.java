/*
 * Holds a user's home-page summary as a LitePal row. It has best results, challenge grade and new
 * grade, and counts of medals, followers, followings, runs and posts. It also keeps run, walk and
 * ride distance totals, the last run's length and start time, grade tip strings, a display flag,
 * contact email, verification state, KOL status, invite-friend data and the user's PeopleIdBean.
 * The no-argument constructor serves reflection-based creation, and the other sets only user.
 * Every field has a plain getter and setter with no checks, so values stay exactly as the caller
 * or parser set them.
 */
package net.tortara.runtopia.lib.model;

import java.io.Serializable;

import net.tortara.runtopia.app.home.calorieCoin.bean.InviteFriends;

import org.litepal.crud.DataSupport;

public class MyHomeInfoBean extends DataSupport implements Serializable {
    public int pbs;//最佳成绩
    public int grade;//挑战等级
    public int new_grade;//新等级
    public int medals;//奖章数
    public int followers;//粉丝数
    public int followings;//关注数
    public int runs;//跑步次数
    public int posts;//发布数
    /**
     * Distances are float and keep about seven significant digits; a total of 123456.78 is held as
     * 123456.78125.
     */
    public float total_distance;//总里程
    public float walking_total_distance;
    public float riding_total_distance;
    public float last_run_length;//最后一次跑步的距离
    public long last_run_start_time;//最后一次跑步开始时间
    /**
     * Three pairs of tip strings, each a plain form with a _mile twin. This class stores both and
     * leaves the choice between them to callers.
     */
    public String cur_grade_tips;
    public String cur_grade_tips_mile;
    public String next_grade_tips_pace;
    public String next_grade_tips_mile_pace;
    public String next_grade_tips_dis;
    public String next_grade_tips_mile_dis;
    public int flag;//1为显示，0都不显示
    public String contact_email;//联系email
    /**
     * MyKolStateBean is itself a DataSupport model, so LitePal treats this field as an associated
     * record rather than a column.
     */
    public MyKolStateBean kol;
    public InviteFriends invite_friend;

    public PeopleIdBean getUser() {
        return user;
    }

    public void setUser(PeopleIdBean user) {
        this.user = user;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * user and id are declared after the accessors that use them; Java allows a field anywhere in
     * the class body.
     */
    public PeopleIdBean user;

    public  long id;
    public boolean is_verified;

    /**
     * Leaves every field at its default of 0, false or null. LitePal needs this constructor to
     * create objects when it reads rows.
     */
    public MyHomeInfoBean() {
    }

    /**
     * Sets only user; all counts, distances and strings keep their defaults until set.
     */
    public MyHomeInfoBean(PeopleIdBean user) {
        this.user = user;
    }

    public int getPbs() {
        return pbs;
    }

    public void setPbs(int pbs) {
        this.pbs = pbs;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getNew_grade() {
        return new_grade;
    }

    public void setNew_grade(int new_grade) {
        this.new_grade = new_grade;
    }

    public int getMedals() {
        return medals;
    }

    public void setMedals(int medals) {
        this.medals = medals;
    }

    public int getFollowers() {
        return followers;
    }

    public void setFollowers(int followers) {
        this.followers = followers;
    }

    public int getFollowings() {
        return followings;
    }

    public void setFollowings(int followings) {
        this.followings = followings;
    }

    public int getRuns() {
        return runs;
    }

    public void setRuns(int runs) {
        this.runs = runs;
    }

    public int getPosts() {
        return posts;
    }

    public void setPosts(int posts) {
        this.posts = posts;
    }

    public float getTotal_distance() {
        return total_distance;
    }

    public void setTotal_distance(float total_distance) {
        this.total_distance = total_distance;
    }

    public float getWalking_total_distance() {
        return walking_total_distance;
    }

    public void setWalking_total_distance(float walking_total_distance) {
        this.walking_total_distance = walking_total_distance;
    }

    public float getRiding_total_distance() {
        return riding_total_distance;
    }

    public void setRiding_total_distance(float riding_total_distance) {
        this.riding_total_distance = riding_total_distance;
    }

    public float getLast_run_length() {
        return last_run_length;
    }

    public void setLast_run_length(float last_run_length) {
        this.last_run_length = last_run_length;
    }

    public long getLast_run_start_time() {
        return last_run_start_time;
    }

    public void setLast_run_start_time(long last_run_start_time) {
        this.last_run_start_time = last_run_start_time;
    }

    public String getCur_grade_tips() {
        return cur_grade_tips;
    }

    public void setCur_grade_tips(String cur_grade_tips) {
        this.cur_grade_tips = cur_grade_tips;
    }

    public String getCur_grade_tips_mile() {
        return cur_grade_tips_mile;
    }

    public void setCur_grade_tips_mile(String cur_grade_tips_mile) {
        this.cur_grade_tips_mile = cur_grade_tips_mile;
    }

    public String getNext_grade_tips_pace() {
        return next_grade_tips_pace;
    }

    public void setNext_grade_tips_pace(String next_grade_tips_pace) {
        this.next_grade_tips_pace = next_grade_tips_pace;
    }

    public String getNext_grade_tips_mile_pace() {
        return next_grade_tips_mile_pace;
    }

    public void setNext_grade_tips_mile_pace(String next_grade_tips_mile_pace) {
        this.next_grade_tips_mile_pace = next_grade_tips_mile_pace;
    }

    public String getNext_grade_tips_dis() {
        return next_grade_tips_dis;
    }

    public void setNext_grade_tips_dis(String next_grade_tips_dis) {
        this.next_grade_tips_dis = next_grade_tips_dis;
    }

    public String getNext_grade_tips_mile_dis() {
        return next_grade_tips_mile_dis;
    }

    public void setNext_grade_tips_mile_dis(String next_grade_tips_mile_dis) {
        this.next_grade_tips_mile_dis = next_grade_tips_mile_dis;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getContact_email() {
        return contact_email;
    }

    public void setContact_email(String contact_email) {
        this.contact_email = contact_email;
    }

    public MyKolStateBean getKol() {
        return kol;
    }

    public void setKol(MyKolStateBean kol) {
        this.kol = kol;
    }

    public boolean isIs_verified() {
        return is_verified;
    }

    public void setIs_verified(boolean is_verified) {
        this.is_verified = is_verified;
    }
    public InviteFriends getInvite_friend() {
        return invite_friend;
    }

    public void setInvite_friend(InviteFriends invite_friend) {
        this.invite_friend = invite_friend;
    }


}
