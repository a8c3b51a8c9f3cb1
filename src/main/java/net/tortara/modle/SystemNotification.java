/*
 * Holds one system notification: an id, a time value, text content, and a blast id with its
 * picture string. The fields are public and also exposed through getters and setters; extending
 * LitePal's DataSupport lets the record be stored locally, and Serializable lets it be serialized
 * whole.
 */
package net.tortara.modle;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class SystemNotification extends DataSupport implements Serializable {

    public int blast_id;

    public String blast_pic;

    public int notification_id;

    public long notification_time;

    public String notification_content;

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

    public String getNotification_content() {
        return notification_content;
    }

    public void setNotification_content(String notification_content) {
        this.notification_content = notification_content;
    }
}
