/*
 * Describes one recommended user. It carries profile text and ids, follower count, running totals,
 * recent feeds, honors, tags, location and language, plus follow-related flags. The bean is a
 * passive holder: every field is public with a getter and setter, and no method computes or
 * validates anything. List fields (feeds, honors, tags) are stored and returned by reference, so
 * changes made through a list from a getter show up in the bean, and a list passed to a setter
 * stays shared with the caller.
 */
package net.tortara.runtopia.lib.model.discover;

import java.io.Serializable;
import java.util.List;

import net.tortara.runtopia.app.feed.model.FeedItemBean;

/**
 * @Description:推荐用户实体类
 */

public class RecommendUserBean implements Serializable {

    /**
     * A long, wider than the int counters used in the other models here.
     */
    public long follower_num;//粉丝数

    public String avatar;//头像

    public String bio;

    public String nick;

    /**
     * A long, whereas ExtUserinfoBean uses an int for its user_id, so values may not move between
     * the two unchecked.
     */
    public long user_id;

    /**
     * Both totals are floats, which hold about seven significant digits, so very large sums lose
     * precision.
     */
    public float total_run;
    public float total_distance;//总公里

    public List<FeedItemBean> feeds;//动态

    public String back_ground;//背景图片

    public List<RecommendHonors> honors;//用户荣誉(最近耐力)

    /**
     * An integer follow state, camel-cased unlike the other field names. It is kept apart from
     * has_following, and nothing here keeps the two in agreement.
     */
    public int followFlag;

    public List<String> tags;//跑步标签

    public String language;//语言

    public String country;

    public String city;

    public String remark;

    public String external_user_id;

    /**
     * The boolean accessors below use the is- prefix, following the JavaBeans pattern for boolean
     * properties.
     */
    public boolean has_following;//是否有关注

    /**
     * Defaults to false when never set, as every boolean field does in Java.
     */
    public boolean not_exposure_feed;

    public boolean isNot_exposure_feed() {
        return not_exposure_feed;
    }

    public void setNot_exposure_feed(boolean not_exposure_feed) {
        this.not_exposure_feed = not_exposure_feed;
    }

    public boolean isHas_following() {
        return has_following;
    }

    public void setHas_following(boolean has_following) {
        this.has_following = has_following;
    }

    public String getExternal_user_id() {
        return external_user_id;
    }

    public void setExternal_user_id(String external_user_id) {
        this.external_user_id = external_user_id;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getFollowFlag() {
        return followFlag;
    }

    public void setFollowFlag(int followFlag) {
        this.followFlag = followFlag;
    }

    public long getFollower_num() {
        return follower_num;
    }

    public void setFollower_num(long follower_num) {
        this.follower_num = follower_num;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public float getTotal_run() {
        return total_run;
    }

    public void setTotal_run(float total_run) {
        this.total_run = total_run;
    }

    public float getTotal_distance() {
        return total_distance;
    }

    public void setTotal_distance(float total_distance) {
        this.total_distance = total_distance;
    }

    public List<FeedItemBean> getFeeds() {
        return feeds;
    }

    public void setFeeds(List<FeedItemBean> feeds) {
        this.feeds = feeds;
    }

    public String getBack_ground() {
        return back_ground;
    }

    public void setBack_ground(String back_ground) {
        this.back_ground = back_ground;
    }

    public List<RecommendHonors> getHonors() {
        return honors;
    }

    public void setHonors(List<RecommendHonors> honors) {
        this.honors = honors;
    }


}
