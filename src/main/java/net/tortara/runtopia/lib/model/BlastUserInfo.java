package net.tortara.runtopia.lib.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

/**
 * The author of a feed post as the feed sends it, kept with the post in the local database:
 * profile, level, honours and privacy flags.
 */
public class BlastUserInfo extends DataSupport implements Serializable {

    public long user_id;
    public String runtopia_id;
    public String nick;
    public int gender;
    public String email;
    public String birthday;
    public String bio;
    public String avatar;
    public String back_ground;
    public float height;
    public float weight;
    public String timezone;
    public String language;
    public String device;
    public String os;
    public String os_version;
    public int grade;
    public int isofficial;
    public boolean activity_private;
    public boolean block_stranger_msg;
    public boolean invisible_community;
    public List<HonorBean> honors = new ArrayList<>();
    /** The top-runner mark the older feed views badge; read from the feed, not kept in the database. */
    @Column(ignore = true)
    public boolean is_top_runner;

    /** The profile fields a UserInfo has, copied into a new one; null for null. */
    public static UserInfo covert2UserInfo(BlastUserInfo blastUserInfo) {
        if (blastUserInfo == null) {
            return null;
        }
        UserInfo info = new UserInfo();
        info.setUser_id(blastUserInfo.getUser_id());
        info.setRuntopia_id(blastUserInfo.getRuntopia_id());
        info.setNick(blastUserInfo.getNick());
        info.setGender(blastUserInfo.getGender());
        info.setEmail(blastUserInfo.getEmail());
        info.setBirthday(blastUserInfo.getBirthday());
        info.setBio(blastUserInfo.getBio());
        info.setAvatar(blastUserInfo.getAvatar());
        info.setBack_ground(blastUserInfo.getBack_ground());
        info.setHeight(blastUserInfo.getHeight());
        info.setWeight(blastUserInfo.getWeight());
        info.setTimezone(blastUserInfo.getTimezone());
        info.setLanguage(blastUserInfo.getLanguage());
        info.setDevice(blastUserInfo.getDevice());
        info.setOs(blastUserInfo.getOs());
        info.setOs_version(blastUserInfo.getOs_version());
        info.setHonors(blastUserInfo.getHonors());
        return info;
    }

    /** Saves this user as the row for userId, updating the row when there is one. */
    public boolean saveOrUpdateUserInfoToDatabase(long userId) {
        return saveOrUpdate("user_id = ?", String.valueOf(userId));
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public String getRuntopia_id() {
        return runtopia_id;
    }

    public void setRuntopia_id(String runtopia_id) {
        this.runtopia_id = runtopia_id;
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

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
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

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getIsofficial() {
        return isofficial;
    }

    public void setIsofficial(int isofficial) {
        this.isofficial = isofficial;
    }

    public boolean is_top_runner() {
        return is_top_runner;
    }

    public boolean isActivity_private() {
        return activity_private;
    }

    public void setActivity_private(boolean activity_private) {
        this.activity_private = activity_private;
    }

    public boolean isBlock_stranger_msg() {
        return block_stranger_msg;
    }

    public void setBlock_stranger_msg(boolean block_stranger_msg) {
        this.block_stranger_msg = block_stranger_msg;
    }

    public boolean isInvisible_community() {
        return invisible_community;
    }

    public void setInvisible_community(boolean invisible_community) {
        this.invisible_community = invisible_community;
    }

    public List<HonorBean> getHonors() {
        return honors;
    }

    public void setHonors(List<HonorBean> honors) {
        this.honors = honors;
    }
}
