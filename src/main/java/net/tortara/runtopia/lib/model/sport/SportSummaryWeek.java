package net.tortara.runtopia.lib.model.sport;

/**
 * 周通用数据
 */

public class SportSummaryWeek {

    /**
     * week is a string. The start and end times are long values.
     */
    public String week;
    public long week_start_time;
    public long week_end_time;
    public float total_distance;
    public float total_time;
    public float total_calories;

    /*
    ─ week:周
    ─ week_start_time: 此周开始时间 Long 格式
    ─ week_end_time: 此周结束时间 Long 格式
    ─ total_calories: 此周累计卡路里消耗
    ─ total_time: 此周累计运动时间
    ─ total_distance: 此周累计跑步距离
     */

}
