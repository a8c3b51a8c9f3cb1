/*
 * Holds a smaller set of medal fields than MyMedalBean: name, icons, description, code, geted and
 * creation time. LitePal can store it through DataSupport, and it is Serializable. There is no
 * @SerializedName here, so a JSON key "id" lands directly in the field id. The class defines no
 * equals or hashCode of its own.
 */
package net.tortara.runtopia.lib.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class MyMedalEventBean extends DataSupport implements Serializable {

    public String name;
    public String small_icon;
    public String middle_icon;
    public String des;
    public String code;
    public int geted;
    public String gray_icon;
    public long create_time;
    /**
     * A plain field, read and written directly by getId and setId. No other field is tied to it.
     */
    public long id;

    public String middle_gray_icon;
    public String icon;

    /**
     * The setters and getters below only copy values in and out. They do no checking, so null
     * strings and any int or long value are stored as given.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public void setGray_icon(String gray_icon) {
        this.gray_icon = gray_icon;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSmall_icon(String small_icon) {
        this.small_icon = small_icon;
    }

    public void setMiddle_icon(String middle_icon) {
        this.middle_icon = middle_icon;
    }

    public void setMiddle_gray_icon(String middle_gray_icon) {
        this.middle_gray_icon = middle_gray_icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setGeted(int geted) {
        this.geted = geted;
    }

    public String getCode() {
        return code;
    }

    public String getGray_icon() {
        return gray_icon;
    }

    public String getMiddle_gray_icon() {
        return middle_gray_icon;
    }

    public long getCreate_time() {
        return create_time;
    }

    public String getDes() {
        return des;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSmall_icon() {
        return small_icon;
    }

    public String getMiddle_icon() {
        return middle_icon;
    }

    public int getGeted() {
        return geted;
    }

    public String getIcon() {
        return icon;
    }


}
