/*
 * Holds a training plan with its per-day entries and derives progress from them. The static
 * methods clear every plan table or load the latest joined plan, which is the one with state 0.
 * While the upload tag says a failed upload, that load also collects day entries with a positive
 * index into tpl_joined_works. The progress methods count only entries with a positive day index,
 * and save, delete and eagerFind each walk tpl_info so the day entries follow the plan.
 */
package net.tortara.runtopia.lib.model.trainplan;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tortara.runtopia.lib.common.util.DateUtils;
import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

/**
 * 课程信息
 */

public class TrainPlanInfo extends DataSupport implements Serializable {
    /**
     * upload_tag is compared with UPLOAD_FAIL when a plan is loaded; UPLOAD_SUCCESS and COMPLETED
     * share the value 1, so the two cannot be told apart by value.
     */
    public static final int UPLOAD_FAIL = 0;
    public static final int UPLOAD_SUCCESS = 1;
    public static final int RESCHEDULE_FAIL = 3;
    public static final int COMPLETED = 1;

    @SerializedName("id")
    public long planid;
    public String desc;
    public int exclude_day;
    public int state;
    public int training_days_per7;
    public String start_date;
    public int total_training_days;
    public String name;
    public String pic;
    public int plan_type;
    public int is_recommend;
    public int has_completed;
    public int totalweek;
    /**
     * LitePal gives this column a default of 3 when the table is created.
     */
    @Column(defaultValue = "3")
    public int remain_re_schedule_time;
    // 完成度
    public int complete_val;
    public int upload_tag;
    public List<TrainPlanJoinedInfo> tpl_info = new ArrayList<>();
    /**
     * Filled by eagerFindJoinedTrainplan only while upload_tag equals UPLOAD_FAIL; otherwise it
     * stays as set, empty by default.
     */
    public List<TrainPlanJoinedInfo> tpl_joined_works = new ArrayList<>();//保存还未上传完成的任务列表

    /**
     * Deletes every row of each plan-related table, including the daily info table, and then
     * clears the stored schedule time, so no plan data stays behind.
     */
    public static void clearTrainPlanJoined() {
        DataSupport.deleteAll(TrainPlanInfo.class);
        DataSupport.deleteAll(TrainPlanJoinedInfo.class);
        DataSupport.deleteAll(TrainGroup.class);
        DataSupport.deleteAll(TrainItem.class);
        DataSupport.deleteAll(TrainItemMode.class);
        DataSupport.deleteAll(TrainItemUnit.class);
        DataSupport.deleteAll(TrainItemPaceType.class);
        DataSupport.deleteAll(TrainItemComment.class);
        DataSupport.deleteAll(TrainPlanDailyInfo.class);

        SharePreUtil.getInstance(MyApplication.getInstance()).setTPScheduleTime(null);
    }

    /**
     * Returns null when no plan with state 0 exists; otherwise it is the last such row LitePal
     * finds, loaded with its associations, and each of its day entries loads its own children.
     */
    public static TrainPlanInfo eagerFindJoinedTrainplan() {
        //查找state字段为0的Trainplan为joined trainplan
        TrainPlanInfo info = DataSupport.where("state =?", Integer.toString(0)).findLast(TrainPlanInfo.class, true);
        if (info != null) {
            info.setTpl_info(info.getTpl_info());
            List<TrainPlanJoinedInfo> joinedWorks = null;
            for (TrainPlanJoinedInfo joinedInfo : info.getTpl_info()) {
                joinedInfo.eagerFind();
                // The failed-upload check runs inside the loop, so the pending list is built in
                // the same pass that loads each entry.
                if (info.getUpload_tag() == UPLOAD_FAIL) {
                    if (joinedWorks == null) {
                        joinedWorks = new ArrayList<>();
                    }
                    // Entries with day_idx of 0 or less are loaded but never added to the pending
                    // list.
                    if (joinedInfo.getDay_idx() > 0) {
                        joinedWorks.add(joinedInfo);
                    }
                }
            }
            // The pending list is replaced only when the upload failed; with an empty tpl_info it
            // stays as it was.
            if (info.getUpload_tag() == UPLOAD_FAIL && joinedWorks != null) {
                info.setTpl_joined_works(joinedWorks);
            }
        }
        return info;
    }

    public int getComplete_val() {
        return complete_val;
    }

    public void setComplete_val(int complete_val) {
        this.complete_val = complete_val;
    }

    /**
     * Counts entries with a positive day index and state 1; a null or empty list gives 0.
     */
    public int getCompletedDaysNum() {
        List<TrainPlanJoinedInfo> tpl_info = getTpl_info();
        int completeDays = 0;
        if (tpl_info == null || tpl_info.size() == 0) {
            return completeDays;
        }
        for (TrainPlanJoinedInfo info : tpl_info) {
            if (info.getDay_idx() <= 0) continue;
            if (info.getState() == 1) {
                completeDays++;
            }
        }
        return completeDays;
    }

    public int getCompletedPercent() {
        if (getTotal_training_days() == 0) {
            return 0;
        }
        // This is integer division, so it rounds down: 7 of 20 days gives 35, and 13 of 30 gives
        // 43.
        return getCompletedDaysNum() * 100 / getTotal_training_days();
    }

    /**
     * Walks tpl_info in list order and counts state-0 entries with a positive index while the day
     * count from their date to today is positive. It stops at the first state-0 entry where that
     * count is not positive, so it depends on the list being in date order.
     */
    public int getMissDaysNum() {
        List<TrainPlanJoinedInfo> tpl_info = getTpl_info();
        int missDays = 0;
        if (tpl_info == null || tpl_info.size() == 0) {
            return missDays;
        }
        for (TrainPlanJoinedInfo info : tpl_info) {
            if (info.getDay_idx() <= 0) continue;
            if (info.getState() == 0) {
                long diff = DateUtils.getDaysBetween(DateUtils.parseDateTz(info.getDate()), DateUtils.currentDate());
                if (diff > 0) {
                    missDays++;
                } else {
                    break;
                }
            }
        }
        return missDays;
    }

    public String getDesc() {
        return desc;
    }

    public int getExclude_day() {
        return exclude_day;
    }

    /**
     * For example, 16 of 20 days gives 80 percent, which passes; 15 of 20 gives 75, which does
     * not.
     */
    public boolean isComplete() {
        return getCompletedPercent() >= TrainPlanCompleteInfo.COMPLETE_VALUE;
    }

    public long getPlanid() {
        return planid;
    }

    public int getRemain_re_schedule_time() {
        return remain_re_schedule_time;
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

    public List<TrainPlanJoinedInfo> getTpl_joined_works() {
        return tpl_joined_works;
    }

    public int getTraining_days_per7() {
        return training_days_per7;
    }

    public int getUpload_tag() {
        return upload_tag;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setExclude_day(int exclude_day) {
        this.exclude_day = exclude_day;
    }

    /**
     * A plan is invalid when it has no plan id, no total training days, or fewer day entries than
     * the total; for example, 18 entries for a total of 20 fail, while 22 entries for 20 pass.
     */
    public boolean isInvalidate() {
        return getPlanid() == 0
                || getTotal_training_days() == 0
                || getTpl_info() == null
                || getTpl_info().size() == 0
                || getTpl_info().size() < getTotal_training_days();
    }

    public void setPlanid(long planid) {
        this.planid = planid;
    }

    public void setRemain_re_schedule_time(int remain_re_schedule_time) {
        this.remain_re_schedule_time = remain_re_schedule_time;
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

    public void setTotalweek(int totalweek) {
        this.totalweek = totalweek;
    }

    public void setTpl_info(List<TrainPlanJoinedInfo> tpl_info) {
        this.tpl_info = tpl_info;
    }

    public void setTpl_joined_works(List<TrainPlanJoinedInfo> tpl_joined_works) {
        this.tpl_joined_works = tpl_joined_works;
    }

    public void setTraining_days_per7(int training_days_per7) {
        this.training_days_per7 = training_days_per7;
    }

    public void setUpload_tag(int upload_tag) {
        this.upload_tag = upload_tag;
    }

    @Override
    public synchronized boolean save() {
        // Each day entry has its saved state cleared, so every save inserts new child rows rather
        // than updating earlier ones.
        if (tpl_info != null && !tpl_info.isEmpty()) {
            for (TrainPlanJoinedInfo info : tpl_info) {
                info.clearSavedState();
                info.save();
            }
        }
        return super.save();
    }


    @Override
    public synchronized int delete() {
        // Each day entry is deleted before the plan row.
        for (TrainPlanJoinedInfo info : tpl_info) {
            info.delete();
        }

        return super.delete();
    }


    /**
     * Loads this plan's row with associations, copies its day entries onto this object and returns
     * the loaded instance, not this one; it returns null with no change when the row is missing.
     */
    public TrainPlanInfo eagerFind() {
        TrainPlanInfo info = DataSupport.find(TrainPlanInfo.class, getDBID(), true);
        if (info == null) return null;
        setTpl_info(info.getTpl_info());
        for (TrainPlanJoinedInfo joinedInfo : info.getTpl_info()) {
            joinedInfo.eagerFind();
        }
        return info;
    }

    /**
     * Returns LitePal's row id, which is separate from planid, the id taken from JSON.
     */
    public long getDBID() {
        return getBaseObjId();
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public int getPlan_type() {
        return plan_type;
    }

    public int getIs_recommend() {
        return is_recommend;
    }

    public int getHas_completed() {
        return has_completed;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setPlan_type(int plan_type) {
        this.plan_type = plan_type;
    }

    public void setIs_recommend(int is_recommend) {
        this.is_recommend = is_recommend;
    }

    public void setHas_completed(int has_completed) {
        this.has_completed = has_completed;
    }

}
