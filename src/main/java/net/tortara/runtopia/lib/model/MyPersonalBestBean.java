/*
 * Holds one personal-best record. Gson maps the JSON key "id" into pb_id, LitePal can store it
 * through DataSupport, and it is Serializable. Identity depends only on pb_id, because equals and
 * hashCode both use it. There are two constructors: one fills seven core fields, and the other
 * leaves every field at its default.
 */
package net.tortara.runtopia.lib.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class MyPersonalBestBean extends DataSupport implements Serializable {

    /**
     * Receives the JSON "id" value. setId and getId read and write this field.
     */
    @SerializedName("id")
    public long pb_id;
    public int record_type;
    public long record;
    public String name;
    public int geted;
    public long create_time;
    public String start_time;
    public int record_num;
    public String desc;
    public int vtype;
    public int sourceType;
    public String icon;
    public long route_id;
    public long user_id;
    public String icon_gray;
    public String icon_large;

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setId(long pb_id) {
        this.pb_id = pb_id;
    }

    public void setRecord(long record) {
        this.record = record;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setVtype(int vtype) {
        this.vtype = vtype;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public long getCreate_time() {
        return create_time;
    }

    public long getId() {
        return pb_id;
    }

    @Override
    public boolean equals(Object o) {
        // Another MyPersonalBestBean is equal only when its pb_id matches. A null argument or an
        // object of another type returns false.
        if (o instanceof MyPersonalBestBean) {
            return ((MyPersonalBestBean) o).pb_id == this.pb_id;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // XOR-folds the two halves of pb_id into an int. For example, pb_id 5 gives 5 ^ 0 = 5.
        // This matches equals, which also uses only pb_id.
        return (int) (pb_id ^ (pb_id >>> 32));
    }

    /**
     * Sets seven fields: pb_best goes into record and creat_time goes into create_time. vtype,
     * sourceType, desc, record_num, the icons, route_id and user_id stay at 0 or null.
     */
    public MyPersonalBestBean(long id, int record_type, long pb_best, String name, int geted, long creat_time, String start_time) {
        this.pb_id = id;
        this.record_type = record_type;
        this.record = pb_best;
        this.name = name;
        this.geted = geted;
        this.create_time = creat_time;
        this.start_time = start_time;
    }

    /**
     * Declaring the seven-argument constructor removes the implicit no-argument one. This
     * constructor keeps a no-argument way to create an instance.
     */
    public MyPersonalBestBean() {
    }

    public long getRecord() {
        return record;
    }

    public String getName() {
        return name;
    }

    public int getGeted() {
        return geted;
    }

    public String getStart_time() {
        return start_time;
    }

    public int getVtype() {
        return vtype;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setRecord_type(int record_type) {
        this.record_type = record_type;
    }

    public void setGeted(int geted) {
        this.geted = geted;
    }

    public int getRecord_type() {
        return record_type;
    }

    /**
     * transient excludes this field from Java serialization, so a deserialized copy reads 0. Gson
     * also skips transient fields by default.
     */
    public transient int progress;
}
