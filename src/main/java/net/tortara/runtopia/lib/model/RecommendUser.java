/*
 * Stores a recommended user's profile as a LitePal entity, plus a show flag and a flattened copy
 * of a tag list. Tags live in two forms. tags is a List, while dbTag is one comma-separated
 * string. setDbTag joins a list into dbTag, and transString2TagList splits such a string back into
 * a list, so the two are used as a pair to move tags through a single text field. Both directions
 * log their input and result through Logger.
 */
package net.tortara.runtopia.lib.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.tortara.runtopia.lib.common.util.Logger;

import org.litepal.crud.DataSupport;

public class RecommendUser extends DataSupport {
    public String avatar;
    public String back_ground;
    public String bio;
    public String city;
    public String country;
    public int followFlag;
    public long follower_num;
    public int gender;
    public String language;
    public String nick;
    public List<String> tags;
    public float total_distance;
    public long user_id;

    /**
     * Starts false in every new object and changes only through setShow or a direct write; no
     * other field depends on it.
     */
    public boolean isShow = false;

    /**
     * Written by setDbTag from a list, but getDbTag returns this joined string, not a list.
     */
    public String dbTag;

    public String getAvatar() {
        return avatar;
    }

    public String getBack_ground() {
        return back_ground;
    }

    public String getBio() {
        return bio;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getDbTag() {
        return dbTag;
    }

    public int getFollowFlag() {
        return followFlag;
    }

    public long getFollower_num() {
        return follower_num;
    }

    public int getGender() {
        return gender;
    }

    public String getLanguage() {
        return language;
    }

    public String getNick() {
        return nick;
    }

    public List<String> getTags() {
        return tags;
    }

    public float getTotal_distance() {
        return total_distance;
    }

    public long getUser_id() {
        return user_id;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBack_ground(String back_ground) {
        this.back_ground = back_ground;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * Takes a list but stores a string, so ["run", "trail"] becomes "run,trail"; a null list
     * stores null, and an empty list stores "".
     */
    public void setDbTag(List<String> dbTag) {
        this.dbTag = transTagList2Str(dbTag);
    }

    public void setFollowFlag(int followFlag) {
        this.followFlag = followFlag;
    }

    public void setFollower_num(long follower_num) {
        this.follower_num = follower_num;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setTotal_distance(float total_distance) {
        this.total_distance = total_distance;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    /**
     * Returns null, not an empty list, when the input is null or empty, so callers must handle
     * both results. For a string made only of commas, such as ",,", it returns an empty list.
     */
    public List<String> transString2TagList(String tagStr) {
        if(TextUtils.isEmpty(tagStr)){
            Logger.error("RecommendUser","transString2TagList>>>tagStr:NULL");
            return null;
        }

        // A limit of -1 keeps trailing empty pieces, and the loop then drops every empty piece, so
        // "run,,trail," gives [run, trail]. A tag that itself contained a comma comes back as two
        // tags.
        String [] arr = tagStr.split("\\,",-1);
        List<String> tagList = new ArrayList<>();
        for (String str : arr) {
            if(!TextUtils.isEmpty(str))
               tagList.add(str);
        }
        Logger.error("RecommendUser","transString2TagList>>>tagList:"+tagList.toString()+",size:"+tagList.size());

        return tagList;
    }

    /**
     * Joins the tags with a comma before every element except the first: ["a", "b", "c"] gives
     * "a,b,c". An empty list gives "", and a null element is appended as the text "null".
     */
    private String transTagList2Str(List<String> tags){

        if(tags == null){
            Logger.error("RecommendUser","transTagList2Str>>>tags:NULL");
            return null;
        }
        StringBuffer sb = new StringBuffer();
        // Despite its name, this flag starts false and flips to true after the first element,
        // which is what skips the leading comma.
        boolean isFirst = false;
        for (String str : tags) {
            if(!isFirst){
                isFirst = true;
            }else{
                sb.append(",");
            }
            sb.append(str);
        }

        Logger.error("RecommendUser","transTagList2Str>>>String:"+sb.toString());
        return sb.toString();
    }
}
