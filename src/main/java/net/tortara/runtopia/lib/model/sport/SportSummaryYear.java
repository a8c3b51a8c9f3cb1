package net.tortara.runtopia.lib.model.sport;

/**
 * 年通用数据
 */

public class SportSummaryYear {

    /**
     * year is a string. The start and end times are long values.
     */
    public String year;
    public long year_start_time;
    public long year_end_time;
    public float total_distance;
    public float total_time;
    public float total_calories;

    /*

    ─ year:年份
    ─ year_start_time: 此年开始时间 Long 格式
    ─ year_end_time: 此年结束时间 Long 格式
    ─ total_calories: 此年累计卡路里消耗
    ─ total_time: 此年累计运动时间
    ─ total_distance: 此年累计跑步距离
     */

}
