/*
 * Holds one medal record: id, code, name, description, icon strings in several sizes with gray
 * counterparts, a geted int and a create_time. It is stored through LitePal and is Serializable.
 * Every member is a plain accessor, so nothing here chooses between the gray and non-gray icons or
 * interprets geted; that choice is left to the code that reads these values.
 */
package net.tortara.modle;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class MyMedalEventBean extends DataSupport implements Serializable {
    private long id;
    private String code;
    private String name;
    private String des;
    /**
     * small_icon has no gray counterpart here, while middle_icon and icon pair with
     * middle_gray_icon and gray_icon.
     */
    private String small_icon;
    private String middle_icon;
    private String icon;
    /**
     * The gray icons are separate fields from their non-gray forms, so setting one form never
     * fills the other.
     */
    private String middle_gray_icon;
    private String gray_icon;
    /**
     * Any int is stored as given, and no value range is checked here.
     */
    private int geted;
    /**
     * Stored and returned unchanged; this class fixes no unit for it.
     */
    private long create_time;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getSmall_icon() {
        return small_icon;
    }

    public void setSmall_icon(String small_icon) {
        this.small_icon = small_icon;
    }

    public String getMiddle_icon() {
        return middle_icon;
    }

    public void setMiddle_icon(String middle_icon) {
        this.middle_icon = middle_icon;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getMiddle_gray_icon() {
        return middle_gray_icon;
    }

    public void setMiddle_gray_icon(String middle_gray_icon) {
        this.middle_gray_icon = middle_gray_icon;
    }

    public String getGray_icon() {
        return gray_icon;
    }

    public void setGray_icon(String gray_icon) {
        this.gray_icon = gray_icon;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getGeted() {
        return geted;
    }

    public void setGeted(int geted) {
        this.geted = geted;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

}
