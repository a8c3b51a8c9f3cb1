/*
 * Groups summary data from one response: all-time totals, per-day and per-week lists and one month
 * total.
 */
package net.tortara.runtopia.lib.model.sport;

import java.util.List;

/**
 * 通用数据
 */

public class SportSummaryData {

    public HistoryTotalData history_total_data;
    public List<SportSummaryDay> every_day_data;
    public List<SportSummaryWeek> week_total_data;
    public SportSummaryMonth month_total_data;

    /**
     * Non-static inner class for the all-time totals, with time held as a long.
     */
    public class HistoryTotalData{
        public float total_calories;
        public float total_distance;
        public long total_time;
    }

}
