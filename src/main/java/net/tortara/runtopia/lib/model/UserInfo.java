package net.tortara.runtopia.lib.model;

import android.content.ContentValues;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tortara.runtopia.lib.model.usersetting.PrivacyControl;

import org.litepal.crud.DataSupport;

/**
 * Persisted through LitePal, which maps these fields to columns of a local table, and Serializable
 * so a whole instance can be passed along as one object. With no explicit serialVersionUID, adding
 * or removing a field changes the computed one, and data serialized in the older shape will no
 * longer deserialize.
 */
public class UserInfo extends DataSupport implements Serializable {

    /**
     * Allowed values for source. The unprefixed SOURCE is the facebook one, so a new provider
     * needs its own constant rather than reusing this one.
     */
    public static final String SOURCE = "facebook";
    public static final String OS = "android";
    public static final String GOOGLE_SOURCE = "google";
    public static final String INS_SOURCE = "instagram";
    public String token;
    public String refreshtoken;
    public String external_user_id;
    public String source;
    public String nick;
    public int gender;
    public String email;
    public String birthday;
    public String bio;
    public String avatar;
    public String back_ground;
    public float height;
    public float weight;
    public int weight_type;
    public int height_type;
    public long lastLoginTime;
    public String timezone;
    public String language;
    public String device;
    public String os;
    public String os_version;

    public String access_token;
    public int expire_in;
    public String token_type;
    /**
     * This is the value updateUserRuntopiaId matches on, and it is a separate field from id.
     */
    public long user_id;
    public String refresh_token;
    public boolean new_created;
    /**
     * Starts as an empty list, so getHonors returns non-null until setHonors is given null.
     */
    public List<HonorBean> honors = new ArrayList<>();

    /**
     * Builds a short summary in brace form, but it is not JSON: keys are unquoted and a null field
     * prints as null. The key is written counrtyCode, and country and city are joined by a hyphen,
     * e.g. {userID:42,nick:Ann,counrtyCode:ES,countryName:Spain-Madrid}.
     */
    public String getSomeUserInfo() {
        return "{" +
                "userID:" + user_id +
                ",nick:" + nick +
                ",counrtyCode:" + countryCode +
                ",countryName:" + en_contry + "-" + en_city +
                '}';
    }

    /**
     * Sets runtopia_id on every stored row whose user_id equals id, not only the first one. When
     * no row matches, nothing is written. The condition is built from a long, so only digits and a
     * sign reach the clause.
     */
    public static void updateUserRuntopiaId(long id, String runtopiaId){
        // This lookup only decides whether the update runs at all; the update repeats the same
        // condition on its own.
        List<UserInfo> infos=DataSupport.where("user_id="+id).find(UserInfo.class);
        if(infos!=null&&infos.size()>0){
            ContentValues values=new ContentValues();
            // This column name must stay equal to the runtopia_id field name, because LitePal
            // derives column names from field names. Renaming the field breaks this update.
            values.put("runtopia_id",runtopiaId);
            DataSupport.updateAll(UserInfo.class,values,"user_id="+id);
        }
    }


    public List<HonorBean> getHonors() {
        return honors;
    }

    /**
     * Stores the given list itself, so later changes the caller makes to that list show up here.
     */
    public void setHonors(List<HonorBean> honors) {
        this.honors = honors;
    }

    public int follower_count;
//    推荐关注数
    public int recommand_friend_count;
    public int following_count;
    public int friends_count;
    public int limit;
    public int new_follower_count;
    public int new_comments_count;
    public String en_city;
    public String en_contry;  //英文国家名称
    public int age;
    public String only_id;
    /**
     * Kept separately from phone, and each has its own accessors. toString prints only phoneNum.
     */
    public String phoneNum;
    public String runtopia_id;
    public String contact_email;

    public void setEn_contry(String en_contry) {
        this.en_contry = en_contry;
    }

    public String getEn_contry() {
        return en_contry;
    }

    public String getContact_email() {
        return contact_email;
    }

    public void setContact_email(String contact_email) {
        this.contact_email = contact_email;
    }

    public void setRuntopia_id(String runtopia_id) {
        this.runtopia_id = runtopia_id;
    }

    public String getRuntopia_id() {
        return runtopia_id;
    }

    public String getOnly_id() {
        return only_id;
    }

    public void setOnly_id(String only_id) {
        this.only_id = only_id;
    }

    public void setEn_city(String en_city) {
        this.en_city = en_city;
    }

    public String getEn_city() {
        return en_city;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String android_key;
    public int android_key_type;

    public Object user;

    public boolean is_verified;


    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String phone;

    public String countryCode;

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public boolean isIs_verified() {
        return is_verified;
    }

    public void setIs_verified(boolean is_verified) {
        this.is_verified = is_verified;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public int getFriends_count() {
        return friends_count;
    }

    public void setFriends_count(int friends_count) {
        this.friends_count = friends_count;
    }

    public String getAccount_name() {
        return account_name;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public String account_name;

    public long id;

    //    用户累计注册时间
    public long registered_time;

    public long getRegistered_time() {
        return registered_time;
    }

    public void setRegistered_time(long registered_time) {
        this.registered_time = registered_time;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRefreshtoken() {
        return refreshtoken;
    }

    public void setRefreshtoken(String refreshtoken) {
        this.refreshtoken = refreshtoken;
    }

    public String getExternal_user_id() {
        return external_user_id;
    }

    public void setExternal_user_id(String external_user_id) {
        this.external_user_id = external_user_id;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBack_ground() {
        return back_ground;
    }

    public void setBack_ground(String back_ground) {
        this.back_ground = back_ground;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }
    public int getWeight_type() {
        return weight_type;
    }

    public void setWeight_type(int weight_type) {
        this.weight_type = weight_type;
    }

    public int getHeight_type() {
        return height_type;
    }

    public void setHeight_type(int height_type) {
        this.height_type = height_type;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getOs_version() {
        return os_version;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public int getExpire_in() {
        return expire_in;
    }

    /**
     * Premium membership, read from the flag BaseCompatActivity.saveInfo stores (the same one
     * MyApplication.loadLoggedOut reads for the app's other premium checks).
     */
    public boolean isVip() {
        return net.tortara.runtopia.lib.ui.MyApplication.loadLoggedOut();
    }

    public void setExpire_in(int expire_in) {
        this.expire_in = expire_in;
    }

    public String getToken_type() {
        return token_type;
    }

    public void setToken_type(String token_type) {
        this.token_type = token_type;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public boolean isNew_created() {
        return new_created;
    }

    public void setNew_created(boolean new_created) {
        this.new_created = new_created;
    }

    public int getFollower_count() {
        return follower_count;
    }

    public void setFollower_count(int follower_count) {
        this.follower_count = follower_count;
    }

    public int getFollowing_count() {
        return following_count;
    }

    public void setFollowing_count(int following_count) {
        this.following_count = following_count;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getNew_follower_count() {
        return new_follower_count;
    }

    public void setNew_follower_count(int new_follower_count) {
        this.new_follower_count = new_follower_count;
    }

    public int getNew_comments_count() {
        return new_comments_count;
    }

    public void setNew_comments_count(int new_comments_count) {
        this.new_comments_count = new_comments_count;
    }

    public String getAndroid_key() {
        return android_key;
    }

    public void setAndroid_key(String android_key) {
        this.android_key = android_key;
    }

    public int getAndroid_key_type() {
        return android_key_type;
    }

    public void setAndroid_key_type(int android_key_type) {
        this.android_key_type = android_key_type;
    }

    public PrivacyControl getMyPrivacyInfo() {
        return myPrivacyInfo;
    }

    public void setMyPrivacyInfo(PrivacyControl myPrivacyInfo) {
        this.myPrivacyInfo = myPrivacyInfo;
    }

    public PrivacyControl myPrivacyInfo;

    public int getRecommand_friend_count() {
        return recommand_friend_count;
    }

    public void setRecommand_friend_count(int recommand_friend_count) {
        this.recommand_friend_count = recommand_friend_count;
    }

    public Object getUser() {
        return user;
    }

    public void setUser(Object user) {
        this.user = user;
    }


    @Override
    public String toString() {
        // Prints only some of the fields. Among others, en_city, en_contry, phone, account_name,
        // registered_time and honors are left out, and a newly added field is not picked up here
        // automatically.
        return "UserInfo{" +
                "token='" + token + '\'' +
                ", refreshtoken='" + refreshtoken + '\'' +
                ", external_user_id='" + external_user_id + '\'' +
                ", source='" + source + '\'' +
                ", nick='" + nick + '\'' +
                ", gender=" + gender +
                ", email='" + email + '\'' +
                ", birthday='" + birthday + '\'' +
                ", bio='" + bio + '\'' +
                ", avatar='" + avatar + '\'' +
                ", height=" + height +
                ", weight=" + weight +
                ", weight_type=" + weight_type +
                ", height_type=" + height_type +
                ", lastLoginTime=" + lastLoginTime +
                ", timezone='" + timezone + '\'' +
                ", language='" + language + '\'' +
                ", device='" + device + '\'' +
                ", os='" + os + '\'' +
                ", os_version='" + os_version + '\'' +
                ", access_token='" + access_token + '\'' +
                ", expire_in=" + expire_in +
                ", token_type='" + token_type + '\'' +
                ", user_id=" + user_id +
                ", refresh_token='" + refresh_token + '\'' +
                ", new_created=" + new_created +
                ", follower_count=" + follower_count +
                ", recommand_friend_count=" + recommand_friend_count +
                ", following_count=" + following_count +
                ", friends_count=" + friends_count +
                ", new_follower_count=" + new_follower_count +
                ", new_comments_count=" + new_comments_count +
                ", age=" + age +
                ", phoneNum=" + phoneNum +
                ", countryCode=" + countryCode +
                ", runtopia_id=" + runtopia_id +
                '}';
    }
}
