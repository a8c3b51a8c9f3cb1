/*
 * Holds a joined training plan, its schedule settings and its list of per-day entries as LitePal
 * rows. save() writes each day entry first and then the plan itself, so the children have rows
 * before the plan row is written. Unlike TrainPlanInfo.save, it does not clear the children's
 * saved state, so a day entry that already has a row is updated in place rather than inserted
 * again.
 */
package net.tortara.runtopia.lib.model.trainplan;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 已加入的训练计划list
 */

public class JoinedPlanInfoBean extends DataSupport {
    public long id;
    public String name;
    public String desc;//plan描述
    public int exclude_day;
    public int state;
    public int training_days_per7;
    public String start_date;
    public int total_training_days;
    /**
     * Has no initializer, so it stays null until set; save() checks for both null and empty before
     * its loop.
     */
    public List<TrainPlanJoinedInfo> tpl_info;

    public String getDesc() {
        return desc;
    }

    public int getExclude_day() {
        return exclude_day;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStart_date() {
        return start_date;
    }

    public int getState() {
        return state;
    }

    public int getTotal_training_days() {
        return total_training_days;
    }

    public List<TrainPlanJoinedInfo> getTpl_info() {
        return tpl_info;
    }

    public int getTraining_days_per7() {
        return training_days_per7;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setExclude_day(int exclude_day) {
        this.exclude_day = exclude_day;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTotal_training_days(int total_training_days) {
        this.total_training_days = total_training_days;
    }

    public void setTpl_info(List<TrainPlanJoinedInfo> tpl_info) {
        this.tpl_info = tpl_info;
    }

    public void setTraining_days_per7(int training_days_per7) {
        this.training_days_per7 = training_days_per7;
    }

    @Override
    public synchronized boolean save() {
        // With a null or empty list the loop is skipped and only the plan row is written.
        if (tpl_info != null && !tpl_info.isEmpty()) {
            for (TrainPlanJoinedInfo planInfo : tpl_info) {
                planInfo.save();
            }
        }
        // The plan row goes last, after every child in tpl_info has been saved.
        return super.save();
    }

}
