/*
 * Holds one training plan type with its id, name, description, create time, update time and an int
 * drawable id, each read and written through plain accessors.
 */
package net.tortara.runtopia.lib.model.trainplan.trainplantypelist;

public class TrainPlanTypeBean {

    public long id;
    public String name;
    public String desc;
    public long create_time;
    /**
     * An int drawable resource id; the bean only stores it and does no lookup.
     */
    public int drawableId;
    /**
     * The field name is capitalised; getUpdateTime and setUpdateTime read and write it.
     */
    public long UpdateTime;

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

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

    public long getUpdateTime() {
        return UpdateTime;
    }

    public void setUpdateTime(long updateTime) {
        UpdateTime = updateTime;
    }
}
