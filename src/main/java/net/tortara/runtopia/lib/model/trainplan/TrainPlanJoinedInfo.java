/*
 * Models one day of a joined training plan as a LitePal row that owns a list of TrainGroup rows,
 * and also acts as a Pinnable item with a week tag and description kept only in memory. Two
 * entries count as the same day when their day_idx and date strings match, and hashCode mirrors
 * that. save writes each group before its own row, and delete removes each group before its own
 * row, so the day and its groups are stored and cleared together. eagerFind reloads the groups
 * from the database by this row's id. cloneModel copies the stored fields from another entry onto
 * this one.
 */
package net.tortara.runtopia.lib.model.trainplan;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import net.tortara.runtopia.app.trainplan.interfaces.Pinnable;
import net.tortara.runtopia.lib.common.util.DateUtils;
import net.tortara.runtopia.lib.common.util.Logger;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

public class TrainPlanJoinedInfo extends DataSupport implements Serializable, Pinnable {

    /**
     * Day kind: -1 marks a rest day and any positive value a training day; 0 is neither, per
     * isRestDay and isTrainingDay.
     */
    public int day_idx;
    public String date;
    public String desc;
    /**
     * The value 1 means completed (see isCompleted), the same value as
     * TrainplanStatus.TRAINPLAN_DAY_FINISH.
     */
    public int state;

    /**
     * Upload flag that starts at 0, the value of TrainplanStatus.TRAINPLAN_JOIN_UPLOAD_FAILED; 1
     * is TRAINPLAN_JOIN_UPLOAD_SUCCESS.
     */
    public int isuploaded = 0;
    public List<TrainGroup> training_groups=new ArrayList<>();

    /*局部变量，不存数据库*/
    @Column(ignore = true)public String weekDesc;
    /**
     * Marked transient, so Java serialization skips it.
     */
    public transient Date mDate;

    @Override
    public boolean equals(Object o) {
        if(o instanceof TrainPlanJoinedInfo){
            TrainPlanJoinedInfo info=(TrainPlanJoinedInfo) o;
            return info.day_idx==this.day_idx && info.date.equals(this.date);
        }
        return super.equals(o);
    }

    /**
     * Built from the same two fields as equals, with a null date counting as 0; for example,
     * day_idx 3 with a null date hashes to 3 * 31 + 0 = 93.
     */
    @Override
    public int hashCode() {
        return day_idx * 31 + (date == null ? 0 : date.hashCode());
    }

    public TrainPlanJoinedInfo(int day_idx, String date) {
        this.day_idx = day_idx;
        this.date = date;
    }

    /**
     * Copies the stored fields from model onto this entry and returns this. The training_groups
     * list reference is shared, not copied, and weekDesc, weekTag and mDate keep their current
     * values. A null model leaves this entry unchanged.
     */
    public TrainPlanJoinedInfo cloneModel(TrainPlanJoinedInfo model) {
        if (model == null) {
            return this;
        }
        this.day_idx = model.day_idx;
        this.date = model.date;
        this.desc = model.desc;
        this.state = model.state;
        this.isuploaded = model.isuploaded;
        this.training_groups = model.training_groups;
        return this;
    }

    /**
     * Reads this entry's row again by its database id with associations loaded eagerly, takes over
     * that row's group list and has each group load its own children. When no row is found, the
     * current groups are kept.
     */
    public void eagerFind() {
        TrainPlanJoinedInfo temp=DataSupport.find(this.getClass(),this.getDBID(),true);
        if(temp!=null) {
            this.setTraining_groups(temp.getTraining_groups());
            for(TrainGroup traingroup: temp.getTraining_groups()){
                traingroup.eagerFind();
            }
        }

    }

    public long getDBID(){
    	return getBaseObjId();
    }

    public int getDay_idx() {
        return day_idx;
    }

    public void setDay_idx(int day_idx) {
        this.day_idx = day_idx;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Drops the last five characters of date and parses the rest as a date only, so date must be
     * non-null and at least five characters long.
     */
    public Date getDateTime() {
        return DateUtils.parseDateOnly(date.substring(0, date.length() - 5));
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public List<TrainGroup> getTraining_groups() {
        return training_groups;
    }

    public void setTraining_groups(List<TrainGroup> training_groups) {
        this.training_groups = training_groups;
    }

    public int getIsuploaded() {
        return isuploaded;
    }

    public void setIsuploaded(int isuploaded) {
        this.isuploaded = isuploaded;
    }

    /**
     * Always returns true, so every entry counts as pinned under the Pinnable interface.
     */
    @Override
    public boolean isPanned() {
        return true;
    }

    @Override
    public String getWeekDesc() {
        return weekDesc;
    }

    public void setWeekDesc(String weekDesc) {
        this.weekDesc = weekDesc;
    }

    public boolean isCompleted() {
        return this.getState() == 1;
    }

    /**
     * True only for a training day (day_idx above 0) whose group list is null or empty; rest days
     * and day 0 are never empty.
     */
    public boolean isEmpty() {
        return day_idx > 0 && (training_groups == null || training_groups.size() == 0);
    }

    public boolean isRestDay() {
        return day_idx == -1;
    }

    public boolean isTrainingDay() {
        return day_idx > 0;
    }


    /**
     * Stores the tag that getPinnedTag returns; like weekDesc, it is not written to the database.
     */
    public void setTag(String tag) {
        this.weekTag = tag;
    }

    @Column(ignore = true)
    public String weekTag;

    @Override
    public String getPinnedTag() {
        return this.weekTag;
    }

    /**
     * Saves each group before this row and clears its saved state first, so each group is written
     * as a new row. The groups therefore already exist when the superclass save stores this row
     * and its links. A null or empty list goes straight to the superclass save.
     */
    @Override
    public synchronized boolean save() {
        Logger.info("TrainPlanJoinedInfo","save -------");
        if(this.training_groups!=null && !training_groups.isEmpty()){
            Iterator<TrainGroup> iter=training_groups.iterator();
            while(iter.hasNext()){
                TrainGroup temp=iter.next();
                temp.clearSavedState();
                temp.save();
            }
        }
        return super.save();
    }

    /**
     * Deletes every group row before this row, so training_groups must be non-null here. The
     * return value is the superclass result for this row only.
     */
    @Override
    public synchronized int delete() {
        Iterator<TrainGroup> iter=training_groups.iterator();
        while(iter.hasNext()){
            TrainGroup temp=iter.next();
            temp.delete();
        }
        return super.delete();
    }
}
