package net.tortara.runtopia.lib.sport.callback;

import net.tortara.runtopia.lib.model.sport.SportsDataType;

/**
 * 跟着运动相关的数据统一生成区域
 */

public interface SportDataGenerateListener {
    //生成卡路里
    float getCalories(SportsDataType sportsDataType);//卡路里
    //生成时间
    int getTime();//时间
    //生成距离
    float geDistance();//距离
    //生成速度
    int getCurrentSpeed();//目前为止跑步的速度
    /**
     * Speed and pace results are ints, so callers receive whole units only.
     */
    int getMaxeSpeed();//目前为止跑步过程的最大速度
    int getAverageSpeed();//目前为止平均的速度
    int getAveragePace();
    int getCurrentPace();
    int getMaxPace();
}
