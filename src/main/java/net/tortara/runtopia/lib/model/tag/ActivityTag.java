/*
 * Holds one activity tag as a LitePal row that can also be passed whole through Java
 * serialization. The constructor sets only tag_name; every other field stays null or zero until a
 * setter or a data fill sets it. tag_type is a plain int whose values are not checked here, and
 * the picture, description, button and event fields are plain strings read back through the
 * getters.
 */
package net.tortara.runtopia.lib.model.tag;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * 活动TAG
 */

public class ActivityTag extends DataSupport implements Serializable {

    public String tag_name;
    public int tag_type;
    public String banner_pic;
    public String small_pic;
    public String tag_desc;
    public String button_desc;
    public String event_url;

    /**
     * A tag built here has no row yet; LitePal gives it a row only when save() is called on it.
     */
    public ActivityTag(String tag_name) {
        this.tag_name = tag_name;
    }

    public String getBanner_pic() {
        return banner_pic;
    }

    public String getButton_desc() {
        return button_desc;
    }

    public String getEvent_url() {
        return event_url;
    }

    public String getSmall_pic() {
        return small_pic;
    }

    public String getTag_desc() {
        return tag_desc;
    }

    public String getTag_name() {
        return tag_name;
    }

    public int getTag_type() {
        return tag_type;
    }

    public void setBanner_pic(String banner_pic) {
        this.banner_pic = banner_pic;
    }

    public void setButton_desc(String button_desc) {
        this.button_desc = button_desc;
    }

    public void setEvent_url(String event_url) {
        this.event_url = event_url;
    }

    public void setSmall_pic(String small_pic) {
        this.small_pic = small_pic;
    }

    public void setTag_desc(String tag_desc) {
        this.tag_desc = tag_desc;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }

    public void setTag_type(int tag_type) {
        this.tag_type = tag_type;
    }
}
