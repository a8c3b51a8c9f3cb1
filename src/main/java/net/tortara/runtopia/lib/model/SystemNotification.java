/*
 * Stores one system notification as a LitePal entity: blast id and picture, notification id,
 * content text and a time value, each with a getter and setter. It holds the same five
 * notification fields as SysInfo but none of SysInfo's user, type, url or id fields. The two types
 * therefore share only these five names.
 */
package net.tortara.runtopia.lib.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class SystemNotification extends DataSupport implements Serializable{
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

    /**
     * Declared after its accessors and starts at 0 until set, so a 0 can mean no time was given.
     */
    public long notification_time;

}
