/*
 * Collects a person's profile summary: the PeopleIdBean user, activity counts, total distance, a
 * grade and grade tip strings. It is stored through LitePal and is Serializable. Each grade tip
 * exists in a plain form and a _mile form, and nothing here converts between them, so each pair
 * must be filled on its own. The one-argument constructor sets only user, leaving every count at 0
 * and every string null.
 */
package net.tortara.modle;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * 人物的首页
 */
public class MyHomeInfoBean extends DataSupport implements Serializable{

    /**
     * Stays null when the no-argument constructor is used and setUser is never called.
     */
    private PeopleIdBean user;
    private int flag;
    private int posts;
    private int followings;
    private int followers;
    private int medals;
    private int pbs;
    private int runs;
    /**
     * Stored apart from the tip strings; nothing here derives the grade from the tips or the tips
     * from the grade.
     */
    private int grade;
    private String cur_grade_tips;
    private String next_grade_tips_pace;
    private String next_grade_tips_dis;
    /**
     * Independent of runs and the other counts; nothing here sums any value into it.
     */
    private float total_distance;
    /**
     * Unlike the id in HashTagBean, this id has both a getter and a setter.
     */
    private long id;
    /**
     * The three _mile strings parallel cur_grade_tips, next_grade_tips_pace and
     * next_grade_tips_dis, and a setter for one form leaves the other form unchanged.
     */
    private String cur_grade_tips_mile;
    private String next_grade_tips_mile_pace;
    private String next_grade_tips_mile_dis;

    public PeopleIdBean getUser() {
        return user;
    }

    public void setUser(PeopleIdBean user) {
        this.user = user;
    }

    public MyHomeInfoBean() {
    }

    public MyHomeInfoBean(PeopleIdBean user) {
        this.user = user;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public String getCur_grade_tips() {
        return cur_grade_tips;
    }

    public void setCur_grade_tips(String cur_grade_tips) {
        this.cur_grade_tips = cur_grade_tips;
    }

    public String getNext_grade_tips_pace() {
        return next_grade_tips_pace;
    }

    public void setNext_grade_tips_pace(String next_grade_tips_pace) {
        this.next_grade_tips_pace = next_grade_tips_pace;
    }

    public String getNext_grade_tips_dis() {
        return next_grade_tips_dis;
    }

    public void setNext_grade_tips_dis(String next_grade_tips_dis) {
        this.next_grade_tips_dis = next_grade_tips_dis;
    }

    public int getPosts() {
        return posts;
    }

    public void setPosts(int posts) {
        this.posts = posts;
    }

    public int getFollowings() {
        return followings;
    }

    public void setFollowings(int followings) {
        this.followings = followings;
    }

    public int getFollowers() {
        return followers;
    }

    public void setFollowers(int followers) {
        this.followers = followers;
    }

    public int getMedals() {
        return medals;
    }

    public void setMedals(int medals) {
        this.medals = medals;
    }

    public int getPbs() {
        return pbs;
    }

    public void setPbs(int pbs) {
        this.pbs = pbs;
    }

    public int getRuns() {
        return runs;
    }

    public void setRuns(int runs) {
        this.runs = runs;
    }

    public float getTotal_distance() {
        return total_distance;
    }

    public void setTotal_distance(float total_distance) {
        this.total_distance = total_distance;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCur_grade_tips_mile() {
        return cur_grade_tips_mile;
    }

    public void setCur_grade_tips_mile(String cur_grade_tips_mile) {
        this.cur_grade_tips_mile = cur_grade_tips_mile;
    }

    public String getNext_grade_tips_mile_pace() {
        return next_grade_tips_mile_pace;
    }

    public void setNext_grade_tips_mile_pace(String next_grade_tips_mile_pace) {
        this.next_grade_tips_mile_pace = next_grade_tips_mile_pace;
    }

    public String getNext_grade_tips_mile_dis() {
        return next_grade_tips_mile_dis;
    }

    public void setNext_grade_tips_mile_dis(String next_grade_tips_mile_dis) {
        this.next_grade_tips_mile_dis = next_grade_tips_mile_dis;
    }
}
