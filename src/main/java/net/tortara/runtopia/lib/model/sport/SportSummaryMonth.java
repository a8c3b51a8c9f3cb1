package net.tortara.runtopia.lib.model.sport;

/**
 * 月通用数据
 */

public class SportSummaryMonth {

    /**
     * month is a string. The start and end times are long values.
     */
    public String month;
    public long month_start_time;
    public long month_end_time;
    public float total_distance;
    public float total_time;
    public float total_calories;

    /*

    ─ month: 月份
    ─ month_start_time: 此月开始时间 Long 格式
    ─ month_end_time: 此月结束时间 Long 格式
    ─ total_calories: 此月累计卡路里消耗
    ─ total_time: 此月累计运动时间
    ─ total_distance: 此月累计跑步距离
 */


}
