/*
 * Holds a plan's completion value and an optional medal, and sets the percentage that counts as
 * complete.
 */
package net.tortara.runtopia.lib.model.trainplan;

import android.text.TextUtils;

import org.litepal.crud.DataSupport;

/**
 * 训练计划返回信息
 */

public class TrainPlanCompleteInfo extends DataSupport {
    /**
     * TrainPlanInfo.isComplete compares its percent with this; for example, 16 of 20 days gives
     * 80, which counts as complete.
     */
    public static final int COMPLETE_VALUE = 80;
    public TrainPlanMedal medal_info;
    public int complete_val;

    public boolean hasTrainPlanMedal() {
        // A medal is present only when the medal info exists and its icon string is non-empty.
        return medal_info != null && !TextUtils.isEmpty(medal_info.icon);
    }

}
