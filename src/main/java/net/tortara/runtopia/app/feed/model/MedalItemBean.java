/*
 * Holds a medal record with id, creation time, icon and name, stored by LitePal and Serializable.
 * The JSON key id fills medal_id through gson. The feedItemBean field holds a FeedItemBean
 * reference alongside these values.
 */
package net.tortara.runtopia.app.feed.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class MedalItemBean extends DataSupport implements Serializable {

    /**
     * Gson reads and writes this field as "id". Renaming the Java field leaves the JSON key
     * unchanged, while editing the annotation changes it.
     */
    @SerializedName("id")
    public long medal_id;

    public long create_time;

    public FeedItemBean feedItemBean;

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public long getMedal_id() {
        return medal_id;
    }

    public void setMedal_id(long medal_id) {
        this.medal_id = medal_id;
    }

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
