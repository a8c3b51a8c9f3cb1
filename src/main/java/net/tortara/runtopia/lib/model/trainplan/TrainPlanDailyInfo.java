/*
 * Adds a task id to a day entry of a joined plan; the constructor passes its day index and date on
 * to the parent.
 */
package net.tortara.runtopia.lib.model.trainplan;

public class TrainPlanDailyInfo extends TrainPlanJoinedInfo {
    public long taskID;

    public TrainPlanDailyInfo(int day_idx, String date) {
        super(day_idx, date);
    }

    public long getTaskID() {
        return taskID;
    }

    public void setTaskID(long taskID) {
        this.taskID = taskID;
    }
}
