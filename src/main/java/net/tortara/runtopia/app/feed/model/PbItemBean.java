/*
 * Holds a record with an id, creation time, icon and name, stored by LitePal and Serializable,
 * shaped like MedalItemBean. The feedItemBean field holds a FeedItemBean reference.
 */
package net.tortara.runtopia.app.feed.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class PbItemBean extends DataSupport implements Serializable {

    /**
     * Gson maps the JSON key "id" to pb_id. Renaming the Java field keeps that key; editing the
     * annotation changes it.
     */
    @SerializedName("id")
    public long pb_id;

    public long create_time;

    public FeedItemBean feedItemBean;

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public long getPb_id() {
        return pb_id;
    }

    public void setPb_id(long pb_id) {
        this.pb_id = pb_id;
    }

    /**
     * icon and name are declared after the getters above, but they are ordinary fields like the
     * others.
     */
    public String icon;
    public String name;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
