/*
 * LitePal table row for one slice of a workout, linking the slice's time, calories and distance to
 * the workout's startTime and to a user id.
 */
package net.tortara.runtopia.lib.model.sport;

import org.litepal.crud.DataSupport;

/**
 * 切片数据表
 */

public class SportsSliceModel extends DataSupport {

    /**
     * 切片所属的时间
     */
    public String startTime;

    /**
     * 切片的时间点
     */
    public long time;

    /**
     * 切片的卡路里
     */
    public float calories;

    /**
     * 切片的距离
     */
    public float distance;

    /**
     * 关联用户
     */
    public String userId;

    /**
     * userId is left out of the printed text.
     */
    @Override
    public String toString() {
        return "[ SportsSliceModel startTime="+startTime+",time="+time+",calories="+calories+",distance="+distance+" ]";
    }
}
