/*
 * Turns a list of sport records into per-day totals grouped by calendar week and by calendar
 * month, then lays one group out on a fixed week or month grid of StatisticItem. buildWeekStats
 * folds the records of each day into a DayStats and fills the shared weekLists and
 * filteredWeekLists fields of the single instance. toStatisticItems and toWeeklyStatisticItems
 * pick a grid from the first day's start time and call fillStatisticItems, which adds empty
 * placeholders for days with no data. The getters return the lists the last buildWeekStats call
 * created, or null before the first call.
 */
package net.tortara.runtopia.app.sports.service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import net.tortara.runtopia.lib.common.util.DateUtils;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.model.StatisticItem;
import net.tortara.runtopia.lib.model.sport.HistoryList;
import net.tortara.runtopia.lib.model.sport.SportSummaryDay;

public class SportsRecordStatHelper {

    private static class SingletonHolder {
        public static SportsRecordStatHelper instance = new SportsRecordStatHelper();

        public static SportsRecordStatHelper getInstance() {
            return instance;
        }
    }

    public static SportsRecordStatHelper getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Totals for one day, either summed record by record with addRecord or copied from a server
     * day summary with loadFromSummaryDay.
     */
    public static class DayStats {

        public float totalDistance;
        public long totalDuration;
        public float totalCalories;
        public long totalSteps;
        public long startTime;
        public String startTimeStr;

        public DayStats() {
            super();
            totalDistance = 0;
            totalDuration = 0;
            totalSteps = 0;

            // -1 means no start time has been taken yet, and addRecord keeps only the first one it
            // sees.
            startTime = -1;
        }

        public long getTotalSteps() {
            return totalSteps;
        }

        public static float getTotalDistance(DayStats dayStats) {
            return dayStats.totalDistance;
        }


        public float getTotalDistance() {
            return totalDistance;
        }


        public long getTotalDuration() {
            return totalDuration;
        }

        public static long getStartTime(DayStats dayStats) {
            return dayStats.startTime;
        }

        public long getStartTime() {
            return startTime;
        }


        public float getTotalCalories() {
            return totalCalories;
        }

        /**
         * Cheat records stay out of the totals, but the first call still sets startTime and
         * startTimeStr even for a cheat record, and later calls never move them; buildWeekStats
         * passes the parsed start of the day's first record.
         */
        public void addRecord(HistoryList record, long startTimeLon) {
            if (!record.isCheat()) {
                totalDistance += record.getTotal_length();
                totalDuration += record.getTotal_time();
                totalSteps += record.getSteps();
                totalCalories += record.getTotal_calories();
            }
            if (startTime == -1) {
                startTime = startTimeLon;
                startTimeStr = record.getStart_time();
            }
        }

        /**
         * Overwrites instead of adding: the long cast drops any fraction of total_time, and steps
         * are not touched (zero on a fresh instance).
         */
        public void loadFromSummaryDay(SportSummaryDay day) {
            totalDistance = day.total_distance;
            totalCalories = day.total_calories;
            totalDuration = (long) day.total_time;
            startTime = day.toTime();
            startTimeStr = day.day;
        }

        /**
         * Float arithmetic, distance * 3600 / duration: 5000 over 1800 gives 10000; a zero
         * duration yields Infinity, or NaN if distance is also zero.
         */
        public float getAverageSpeed() {
            return totalDistance * 60 * 60 / totalDuration;
        }

        /**
         * Duration per 1000 distance units: 1800 / 5000 * 1000 = 360; zero distance gives Infinity
         * or NaN.
         */
        public float getPace() {
            return totalDuration / totalDistance * 1000;
        }

        /**
         * Only start time, distance, steps and the formatted day are copied; duration and calories
         * are not. A null argument gives an item with nothing set.
         */
        public static StatisticItem toStatisticItem(DayStats stats) {
            StatisticItem item = new StatisticItem();
            if (stats == null)
                return item;

            item.setStart_time(stats.startTime);
            item.setLength(stats.totalDistance);
            item.setSteps(stats.totalSteps);
            item.setDay(DateUtils.formatDate(new Date(stats.startTime)));
            return item;
        }

        @Override
        public String toString() {
            return "DayStats start_time_str=" + startTimeStr + ",duration=" + totalDuration + " ]";
        }


    }

    public List<List<DayStats>> weekLists;
    /**
     * Groups here are cut at month boundaries, so each list holds one calendar month's days; the
     * DayStats objects are the same ones held in weekLists.
     */
    public List<List<DayStats>> filteredWeekLists;

    public int getLastWeekIndex() {
        return weekLists == null ? 0 : weekLists.size() - 1;
    }

    /**
     * A reversed copy is used, so the caller's list keeps its order. The week and month checks run
     * only when the day changes, and each compares two consecutive days. A finished day is kept
     * only if its distance is above zero, so days with only cheat records disappear. Example: days
     * A and B in one week and C in the next give weekLists [[A,B],[C]]; filteredWeekLists is
     * [[A,B],[C]] if C also starts a new month, otherwise [[A,B,C]].
     */
    public void buildWeekStats(List<HistoryList> rawList) {
        List<HistoryList> records = new ArrayList<HistoryList>(rawList);
        Collections.reverse(records);
        weekLists = new ArrayList<List<DayStats>>();
        filteredWeekLists = new ArrayList<List<DayStats>>();
        if (records.size() == 0) {
            return;
        }

        Date baseDate = DateUtils.parseIso(records.get(0).getStart_time());

        List<DayStats> cachedList = new ArrayList<DayStats>();
        List<DayStats> filteredList = new ArrayList<DayStats>();
        DayStats dayStats = new DayStats();

        for (int i = 0; i < records.size(); i++) {
            HistoryList record = records.get(i);
            Date curDate = DateUtils.parseIso(record.getStart_time());


            if (!DateUtils.isSameDay(baseDate, curDate)) {
                if (DayStats.getTotalDistance(dayStats) > 0) {
                    cachedList.add(dayStats);
                    filteredList.add(dayStats);
                }

                // Empty groups are never added, so a week with no distance leaves no entry.
                if (!DateUtils.isSameWeekDates(baseDate, curDate)) {

                    Logger.error("hero", "不是同一周   " + baseDate + "   " + curDate);
                    if (cachedList.size() > 0) {
                        weekLists.add(cachedList);
                        cachedList = new ArrayList<DayStats>();

                    }

                }

                if (!DateUtils.isSameMonthDates(baseDate, curDate)) {
                    if (filteredList.size() > 0) {
                        filteredWeekLists.add(filteredList);
                        filteredList = new ArrayList<DayStats>();
                    }
                }


                dayStats = new DayStats();
                baseDate = curDate;
            }

            if (!record.isCheat()) {
                dayStats.addRecord(record, baseDate.getTime());
            }
            // No later record exists to trigger a flush, so the open day, week and month are
            // pushed here.
            if (i == records.size() - 1) {//最后一圈
                if (DayStats.getTotalDistance(dayStats) > 0) {
                    cachedList.add(dayStats);
                    filteredList.add(dayStats);

                }
                if (cachedList.size() > 0) {
                    weekLists.add(cachedList);
                }
                if (filteredList.size() > 0) {
                    filteredWeekLists.add(filteredList);
                }
                //输出
                Logger.error("hero", "  加载完成 周数据 ");
                if (weekLists != null && weekLists.size() > 0) {
                    for (List<DayStats> week : weekLists) {
                        Logger.error("hero", " 周数据的 开始 " + week.size());
                        if (week.size() > 0)
                            for (DayStats stat : week) {
                                Logger.error("hero", " 周子数据  " + stat.getStartTime() + "  " + stat.getTotalDistance());
                            }
                    }
                }

            }


        }

    }

    public List<List<DayStats>> getWeekLists() {
        return weekLists;
    }


    //月份 从早到晚
    public List<List<DayStats>> getFilteredWeekLists() {
        return filteredWeekLists;
    }

    public int getLastFilteredWeekIndex() {
        return filteredWeekLists == null ? 0 : filteredWeekLists.size() - 1;
    }

    /**
     * Counts non-cheat records whose start time falls in the same week as the given date string,
     * parsed with isoFormat; a null or empty list gives 0.
     */
    public int countRecordsOnDay(String week, List<HistoryList> list) {
        int count = 0;
        if (list == null || list.size() == 0)
            return 0;

        for (HistoryList item : list) {
            if (DateUtils.isSameWeekDatesFormatted(week, item.getStart_time(), DateUtils.isoFormat) && !item.isCheat())
                count++;
        }
        return count;

    }



    /**
     * The month grid is chosen from the first entry's start time alone.
     */
    public static List<StatisticItem> toStatisticItems(List<DayStats> data) {
        List<StatisticItem> ret = new ArrayList<StatisticItem>();
        if (data == null || data.size() == 0)
            return ret;
        DayStats firstStats = data.get(0);
        long[] dayTimes = DateUtils.getMonthTimestamps(firstStats.getStartTime());
        fillStatisticItems(data, ret, dayTimes);

        return ret;
    }

    /**
     * 首天必须有数据
     *
     * @param data 数据
     * @return item
     */
    public static List<StatisticItem> toWeeklyStatisticItems(List<DayStats> data) {
        List<StatisticItem> ret = new ArrayList<StatisticItem>();
        if (data == null || data.size() == 0)
            return ret;
        DayStats firstStats = data.get(0);
        long[] dayTimes = DateUtils.getWeekTimestamps(firstStats.getStartTime());
        fillStatisticItems(data, ret, dayTimes);
        return ret;
    }

    /**
     * One cursor walks the data alongside the grid, so the data must be in ascending day order and
     * each entry must land on a grid day; an entry that matches no slot stalls the cursor and
     * every later entry is dropped. Example: a 7-day grid with data on days 2 and 5 gives
     * placeholder, data, placeholder, placeholder, data, placeholder, placeholder, and each
     * placeholder carries only start_time.
     */
    public static void fillStatisticItems(List<DayStats> data, List<StatisticItem> items, long[] times) {
        int dataIndex = 0;
        for (int i = 0; i < times.length; i++) {
            if (dataIndex < data.size() && DateUtils.isSameDayMillis(times[i],
                    DayStats.getStartTime(data.get(dataIndex)))) {
                items.add(DayStats.toStatisticItem(data.get(dataIndex)));
                dataIndex++;
            } else {
                StatisticItem item = new StatisticItem();
                item.setStart_time(times[i]);
                items.add(item);
            }
        }
    }


}
