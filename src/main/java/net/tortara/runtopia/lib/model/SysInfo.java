/*
 * Holds one system message for a user, stored through LitePal. It has two UserInfo references, a
 * type code, blast and notification content, a link and three ids. Most fields have a getter and
 * setter. feed_type has neither and is only reached as a public field. id, sysId and userId are
 * separate values, and nothing here links or checks them against each other.
 */
package net.tortara.runtopia.lib.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class SysInfo extends DataSupport implements Serializable{
    public UserInfo getF_user() {
        return f_user;
    }

    public void setF_user(UserInfo f_user) {
        this.f_user = f_user;
    }

    /**
     * Two independent UserInfo references, returned by getUser and getF_user; either stays null
     * until set.
     */
    public UserInfo user;
    public UserInfo f_user;
    public int type;


    public int blast_id;
    public String blast_pic;
    public String notification_content;
    public int notification_id;

    public int getBlast_id() {
        return blast_id;
    }

    public void setBlast_id(int blast_id) {
        this.blast_id = blast_id;
    }

    public String getBlast_pic() {
        return blast_pic;
    }

    public void setBlast_pic(String blast_pic) {
        this.blast_pic = blast_pic;
    }

    public String getNotification_content() {
        return notification_content;
    }

    public void setNotification_content(String notification_content) {
        this.notification_content = notification_content;
    }

    public int getNotification_id() {
        return notification_id;
    }

    public void setNotification_id(int notification_id) {
        this.notification_id = notification_id;
    }

    public long getNotification_time() {
        return notification_time;
    }

    public void setNotification_time(long notification_time) {
        this.notification_time = notification_time;
    }

    public long notification_time;
    public String url;

    /**
     * Kept apart from sysId so the local row key and the server's id are not mixed up; match
     * server messages on sysId.
     */
    public long id;//本地数据库ID
    public long sysId;//服务器ID
    public long userId;//用户ID


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getSysId() {
        return sysId;
    }

    public void setSysId(long sysId) {
        this.sysId = sysId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Unlike every other field, it has no getter or setter.
     */
    public int feed_type;

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
