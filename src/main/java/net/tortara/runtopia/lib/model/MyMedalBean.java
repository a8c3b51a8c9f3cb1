/*
 * Holds one medal record that Gson fills from JSON, where the key "id" goes into medal_id, and
 * that LitePal can store as a table row because the class extends DataSupport. Serializable lets
 * the whole bean be passed in one piece. Every field is public and also has a plain getter or
 * setter, none of which checks its input. Identity comes only from medal_id: equals and hashCode
 * both read it, so two beans with the same medal_id count as one in a HashSet or HashMap even if
 * every other field differs.
 */
package net.tortara.runtopia.lib.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

@SuppressWarnings({"unused"})
public class MyMedalBean extends DataSupport implements Serializable {

    // The JSON key "id" is stored here and not in a field named id. setId and getId read and write
    // this same field.
    @SerializedName("id")
    public long medal_id;
    public String name;
    public int type;
    public String small_icon;
    public String middle_icon;
    public String des;
    public String code;
    public int geted;
    public int sourceType;
    public String gray_icon;
    public String target_val;
    public int drawableId;
    public long create_time;
    public String start_time;
    public long complete_time;

    public String middle_gray_icon;
    public String icon;
    public String year;

    public void setType(int type) {
        this.type = type;
    }

    public void setTarget_val(String target_val) {
        this.target_val = target_val;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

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

    // Writes medal_id, the field Gson fills from "id", so calling setId changes what equals and
    // hashCode compare.
    public void setId(long medal_id) {
        this.medal_id = medal_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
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

    public void setYear(String year) {
        this.year = year;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public void setGeted(int geted) {
        this.geted = geted;
    }

    public String getCode() {
        return code;
    }

    public int getSourceType() {
        return sourceType;
    }

    public String getGray_icon() {
        return gray_icon;
    }

    public String getMiddle_gray_icon() {
        return middle_gray_icon;
    }

    public long getComplete_time() {
        return complete_time;
    }

    public void setComplete_time(long complete_time) {
        this.complete_time = complete_time;
    }

    public String getYear() {
        return year;
    }

    public int getType() {
        return type;
    }

    public String getTarget_val() {
        return target_val;

    }

    public long getCreate_time() {
        return create_time;
    }

    public String getDes() {
        return des;
    }

    // Returns medal_id, so it always matches the value equals compares.
    public long getId() {
        return medal_id;
    }

    public String getName() {
        return name;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getSmall_icon() {
        return small_icon;
    }

    public String getMiddle_icon() {
        return middle_icon;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public int getGeted() {
        return geted;
    }

    public String getIcon() {
        return icon;
    }

    @Override
    public boolean equals(Object o) {
        // Only another MyMedalBean with the same medal_id is equal. A null argument fails the
        // instanceof test and gives false, and the other fields are ignored.
        if (o instanceof MyMedalBean) {
            return ((MyMedalBean) o).medal_id == this.medal_id;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR-ing its upper and lower halves, the same result
        // as Long.hashCode. For example, medal_id 0x1_00000002 gives 1 ^ 2 = 3. Because it reads
        // only medal_id, it stays consistent with equals.
        return (int) (medal_id ^ (medal_id >>> 32));
    }


}
