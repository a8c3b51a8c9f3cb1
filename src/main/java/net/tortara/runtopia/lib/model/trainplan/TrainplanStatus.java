/*
 * Collects the int codes for plan state, per-day state and upload state. The plan codes are 0, 1
 * and -1, while the day and upload codes use 1 and 0, so the value 1 means complete or uploaded
 * depending on which field holds it.
 */
package net.tortara.runtopia.lib.model.trainplan;

public class TrainplanStatus {
    /** 训练中 */
    public static final int TRAINPLAN_TRAINING=0;
    /** 已完成 */
    public static final int TRAINPLAN_COMPLETE=1;
    /**放弃*/
    public static final int TRAINPLAN_GIVEUP=-1;
    /**已完成*/
    public static final int TRAINPLAN_DAY_FINISH=1;
    /**未完成*/
    public static final int TRAINPLAN_DAY_UNFINISH=0;

    //是否已经上传
    public static final int TRAINPLAN_JOIN_UPLOAD_SUCCESS = 1;
    public static final int TRAINPLAN_JOIN_UPLOAD_FAILED = 0;
}
