/*
 * Holds one notification: content text, icons, time, the receiving user, a redirect type with a
 * url, a picture shown on the right, and a list of body style entries. LitePal stores it through
 * DataSupport, and it is Serializable. Every accessor is a plain read or write, with no checks.
 */
package net.tortara.runtopia.lib.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

@SuppressWarnings("unused")
public class NotificationBean extends DataSupport implements Serializable {

    public long notification_id;
    public String content;
    public String icon;
    public String icon_url;
    public long notification_time;
    public long to_user_id;
    public int redirect_type;
    public String url;
    public String right_pic;
    /**
     * Each instance starts with its own empty list, so getBody_style returns non-null until
     * setBody_style is called with null.
     */
    public List<NotificationBodyStyle> body_style = new ArrayList<NotificationBodyStyle>();

    public List<NotificationBodyStyle> getBody_style() {
        return body_style;
    }

    /**
     * Stores the list reference that is passed in. Later changes to the caller's list also show up
     * in this bean.
     */
    public void setBody_style(List<NotificationBodyStyle> body_style) {
        this.body_style = body_style;
    }

    public String getRight_pic() {
        return right_pic;
    }

    public void setRight_pic(String right_pic) {
        this.right_pic = right_pic;
    }

    public void setNotification_id(long notification_id) {
        this.notification_id = notification_id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public void setNotification_time(long notification_time) {
        this.notification_time = notification_time;
    }

    public void setTo_user_id(long to_user_id) {
        this.to_user_id = to_user_id;
    }

    /**
     * The int is stored as given. This class does not check it against url or any set of allowed
     * values.
     */
    public void setRedirect_type(int redirect_type) {
        this.redirect_type = redirect_type;
    }

    public String getContent() {
        return content;
    }

    public String getIcon() {
        return icon;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public int getRedirect_type() {
        return redirect_type;
    }

    public long getNotification_id() {
        return notification_id;
    }

    public long getNotification_time() {
        return notification_time;
    }

    public long getTo_user_id() {
        return to_user_id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
