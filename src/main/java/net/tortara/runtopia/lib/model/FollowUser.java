/*
 * Keeps followed or related users in a LitePal table, with profile fields, follow counts and
 * last-run numbers. The static transformFollowBean overloads build a new record from
 * BlastUserInfo, PeopleIdBean or RecommendUser, and saveOrUpdateFollowUserToDatabase then writes
 * it keyed by user_id. Local follow changes are marked with isFollowAction and isUpload, and
 * getUnUploadFollowActionData reads back the rows still to be sent. The two update methods rewrite
 * chosen columns in every row with a given user_id without loading those rows.
 */
package net.tortara.runtopia.lib.model;

import android.content.ContentValues;

import java.io.Serializable;
import java.util.List;

import org.litepal.crud.DataSupport;

public class FollowUser extends DataSupport implements Serializable{

    public long user_id;
    public String avatar;
    public String nick;
    public int gender;
    public boolean is_followed;
    public int following_count;
    public int follower_count;
    public int friends_count;

    public String getBack_ground() {
        return back_ground;
    }

    public void setBack_ground(String back_ground) {
        this.back_ground = back_ground;
    }

    /**
     * Declared after its accessors, but it is still a mapped column like the other fields.
     */
    public String back_ground;

    public float last_run_length;
    public long last_run_time;
    public int new_grade;

    /**
     * Rows still at -1 are left out of getUnUploadFollowActionData even when their isUpload is 0.
     */
    public int isFollowAction = -1;// -1:未改动

    /**
     * transformFollowBean leaves this at 1, so a record built that way is not picked up for upload
     * until it is set to 0.
     */
    public int isUpload = 1; //1已上传，0未上传，默认1

    public static List<FollowUser> getFeedItemBySQL(String selection, String order){
        // Passes selection as raw WHERE text and order as raw ORDER BY text, with no placeholder
        // arguments, so values must already be written into selection; for example, selection
        // "user_id=42" and order "last_run_time desc" give that user's rows, newest run first.
        List<FollowUser> userList = DataSupport.where(selection).order(order).find(FollowUser.class);
        return userList == null ? null : userList;
    }

    /**
     * 将要上传的关注item筛选出来
     * @return
     */
    public static List<FollowUser> getUnUploadFollowActionData(){
        // Matches rows whose isUpload is 0 and whose isFollowAction holds any value other than -1,
        // which are the follow changes made locally that still need sending.
        return DataSupport.where("isUpload=0 and isFollowAction<> -1").find(FollowUser.class);
    }

    /**
     * Copies user_id, avatar, nick and gender and sets is_followed from isFollow. All other fields
     * keep their defaults, so isFollowAction is -1, isUpload is 1, and the counts and last-run
     * values are 0. Nothing is saved here.
     */
    public static FollowUser transformFollowBean(BlastUserInfo userInfo, boolean isFollow){
        FollowUser followBean = new FollowUser();
        followBean.setUser_id(userInfo.getUser_id());
        followBean.setAvatar(userInfo.getAvatar());
        followBean.setNick(userInfo.getNick());
        followBean.setGender(userInfo.getGender());
        followBean.setFlag(isFollow);
        return followBean;
    }

    /**
     * Same copy as the BlastUserInfo overload, reading from a PeopleIdBean.
     */
    public static FollowUser transformFollowBean(PeopleIdBean userInfo, boolean isFollow){
        FollowUser followBean = new FollowUser();
        followBean.setUser_id(userInfo.getUser_id());
        followBean.setAvatar(userInfo.getAvatar());
        followBean.setNick(userInfo.getNick());
        followBean.setGender(userInfo.getGender());
        followBean.setFlag(isFollow);
        return followBean;
    }

    /**
     * Same copy again, reading from a RecommendUser.
     */
    public static FollowUser transformFollowBean(RecommendUser userInfo, boolean isFollow){
        FollowUser followBean = new FollowUser();
        followBean.setUser_id(userInfo.getUser_id());
        followBean.setAvatar(userInfo.getAvatar());
        followBean.setNick(userInfo.getNick());
        followBean.setGender(userInfo.getGender());
        followBean.setFlag(isFollow);
        return followBean;
    }

    /**
     * 保存关注用户id到本地数据库
     * @param user_id
     * @return
     */
    public synchronized boolean saveOrUpdateFollowUserToDatabase(long user_id) {
        // LitePal updates the rows whose user_id matches with this object's values, or inserts a
        // new row when none match, and the boolean reports success. The lock is this instance
        // only, so calls on two different FollowUser objects for the same user_id are not ordered
        // against each other.
        return saveOrUpdate("user_id = ?", String.valueOf(user_id));
    }

    /**
     * 更新关注人的动态信息
     * @param user
     */
    public static void updateMyRelationUserSportInfo(FollowUser user){
        // A null user does nothing. Only last_run_length and last_run_time are written, and other
        // columns in the matching rows keep their values. The condition is built by concatenation,
        // so user_id 42 gives "user_id=42".
        if(user != null){
            ContentValues values = new ContentValues();
            values.put("last_run_length", user.getLast_run_length());
            values.put("last_run_time", user.getLast_run_time());
            DataSupport.updateAll(FollowUser.class, values, "user_id=" + user.getUser_id());
        }
    }

    /**
     * 更新重要信息
     * @param user
     */
    public void updateMyRelationUserInfo(FollowUser user){
        // Uses only the user argument and none of this object's fields. It writes the follow flag,
        // gender, nick and avatar to every row with that user_id; a null nick or avatar is put as
        // null and clears that column.
        if(user != null){
            ContentValues values = new ContentValues();
            values.put("is_followed", user.getFlag());
            values.put("gender", user.getGender());
            values.put("nick", user.getNick());
            values.put("avatar", user.getAvatar());
            DataSupport.updateAll(FollowUser.class, values, "user_id=" + user.getUser_id());
        }
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * Named getFlag but returns is_followed; setFlag writes the same field.
     */
    public boolean getFlag() {
        return is_followed;
    }

    public int getGender() {
        return gender;
    }

    public float getLast_run_length() {
        return last_run_length;
    }

    public long getLast_run_time() {
        return last_run_time;
    }

    public int getNew_grade() {
        return new_grade;
    }

    public String getNick() {
        return nick;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setFlag(boolean flag) {
        this.is_followed = flag;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setLast_run_length(float last_run_length) {
        this.last_run_length = last_run_length;
    }

    public void setLast_run_time(long last_run_time) {
        this.last_run_time = last_run_time;
    }

    public void setNew_grade(int new_grade) {
        this.new_grade = new_grade;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public int getIsFollowAction() {
        return isFollowAction;
    }

    public void setIsFollowAction(int isFollowAction) {
        this.isFollowAction = isFollowAction;
    }

    public int getRecommand_friend_count() {
        return recommand_friend_count;
    }

    public void setRecommand_friend_count(int recommand_friend_count) {
        this.recommand_friend_count = recommand_friend_count;
    }

    public int recommand_friend_count;

    public int getFollowing_count() {
        return following_count;
    }

    public void setFollowing_count(int following_count) {
        this.following_count = following_count;
    }

    public int getFollower_count() {
        return follower_count;
    }

    public void setFollower_count(int follower_count) {
        this.follower_count = follower_count;
    }

    public void setFriends_count(int friends_count) {
        this.friends_count = friends_count;
    }

    public int getFriends_count() {
        return friends_count;
    }

    public int getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(int isUpload) {
        this.isUpload = isUpload;
    }

}
