/*
 * Holds one preview block of a training plan: begin and end strings, a description, a numeric type
 * and the list of day entries for that block. It is a plain holder with accessors, with no
 * persistence and no checks of its own.
 */
package net.tortara.runtopia.lib.model.trainplan;

import java.util.ArrayList;

public class TrainPlanPreviewSchedule {

    public String dtBegin;

    public String dtEnd;

    public String desc;

    public int type;

    /**
     * Day entries for this block; it stays null until set, because no default list is created.
     */
    public ArrayList<TrainPlanJoinedInfo> mWeekTrainList;

    public String getDtBegin() {
        return dtBegin;
    }

    public void setDtBegin(String dtBegin) {
        this.dtBegin = dtBegin;
    }

    public String getDtEnd() {
        return dtEnd;
    }

    public void setDtEnd(String dtEnd) {
        this.dtEnd = dtEnd;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ArrayList<TrainPlanJoinedInfo> getmWeekTrainList() {
        return mWeekTrainList;
    }

    public void setmWeekTrainList(ArrayList<TrainPlanJoinedInfo> mWeekTrainList) {
        this.mWeekTrainList = mWeekTrainList;
    }

}
