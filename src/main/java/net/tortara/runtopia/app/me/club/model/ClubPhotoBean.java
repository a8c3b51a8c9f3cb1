/*
 * Holds one photo's ids, display nick, and local and uploaded addresses. It also carries two
 * fields that start with default values and hold per-instance state.
 */
package net.tortara.runtopia.app.me.club.model;

import java.io.Serializable;

/**
* 发布日志和获取相册bean对象：
* “sd_path	String”  //本地地址
* “album_id	long”
* “pic_id	long”
* “user_id	long”
* “pic	String ”   //在线地址
* “nick	String”
 */
public class ClubPhotoBean implements Serializable{
    /**
     * sd_path and pic are set independently, so an entry may have either one, both or neither.
     */
    public String sd_path;
    public long user_id;
    public long album_id;
    public long pic_id;
    public String pic; //在线图片地址
    public String nick;
    /**
     * isSelected starts false and has no accessor, so it is read and written directly as a public
     * field.
     */
    public boolean isSelected = false;
    /**
     * uploadStatus starts at 0. This class defines no other values, and the setter accepts any
     * int.
     */
    public int uploadStatus = 0;

    public long getAlbum_id() {
        return album_id;
    }

    public String getNick() {
        return nick;
    }

    public String getPic() {
        return pic;
    }

    public long getPic_id() {
        return pic_id;
    }

    public String getSd_path() {
        return sd_path;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setAlbum_id(long album_id) {
        this.album_id = album_id;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setPic_id(long pic_id) {
        this.pic_id = pic_id;
    }

    public void setSd_path(String sd_path) {
        this.sd_path = sd_path;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }
}
