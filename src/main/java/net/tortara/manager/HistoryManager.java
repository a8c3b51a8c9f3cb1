/*
 * Manages workout history and the daily, weekly and monthly distance statistics built from it, all
 * held in static fields. The StatisticItem table holds one row per calendar day in ascending
 * order. Days without workouts get zero-length filler rows, and the table starts on the Sunday of
 * the first week. generateDayStatistics merges each new HistoryList into those rows.
 * refreshHistory loads every record newest first, flags the first record seen for each month, then
 * rebuilds the week and month groupings and per-month totals. computeWeekMonthIndexes must run
 * buildWeekStatistics before buildMonthStatistics, because the month pass takes the day list the
 * week pass returns. uploadLocusImage uploads a track image and then posts the updated record to
 * the server.
 */
package net.tortara.manager;

import android.content.ContentValues;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.tortara.http.ICallBack;
import net.tortara.http.task.sport.HistoryUpdateTask;
import net.tortara.modle.HistoryList;
import net.tortara.modle.StaticsDayAndLength;
import net.tortara.modle.StatisticItem;
import net.tortara.util.CommonUtil;
import net.tortara.util.Logger;

import org.litepal.crud.DataSupport;

/**
 * 运动历史及统计数据管理
 */
public class HistoryManager {

    /**
     * Filled by refreshHistory in newest-first order, then read by markMonthHeaders and
     * computeMonthTotals.
     */
    public static List<HistoryList> historyLists;
    private static final String logTag = HistoryManager.class.getSimpleName();
    /**
     * Set only while refreshHistory runs. A call made while it is set returns without doing
     * anything.
     */
    private static boolean isFetching = false;
    /**
     * Month labels already flagged. It is cleared on every refresh, so the first record of each
     * month gets the flag again.
     */
    static List<String> shownMonths = new ArrayList<>();
    /**
     * This is 86,400,000 ms. Adding it moves a timestamp forward by one day of elapsed time, which
     * equals one calendar day only when no clock shift falls in between.
     */
    public static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;
    /**
     * Both lists are replaced by computeWeekMonthIndexes. Each inner list holds seven days (one
     * week) or the days of one calendar month.
     */
    public static List<List<StatisticItem>> weekInfoLists = new ArrayList<>();
    public static List<List<StatisticItem>> monthInfoLists = new ArrayList<>();
    public static List<List<StatisticItem>> allWeekInfoLists;
    /**
     * Set to size minus 1, so it is -1 when no group qualified.
     */
    public static int lastWeekIndex;
    public static int lastMonthIndex;
    /**
     * Keyed by CommonUtil.formatMonthYearSpaced, and holds the summed total_length for each month.
     */
    public static HashMap<String, Float> monthTotals = new HashMap<>();

    /**
     * 返回一个统计数据，一天一条记录(合并当天运动数据)
     */
    public static List<StaticsDayAndLength> getDayStatistics() {
        // Builds one entry per run of adjacent records with the same day of month, from the local
        // list rather than the static field. For example, records on day 3 (2.0), day 3 (1.0) and
        // day 5 give day 3 with length 3 and day 5. compareDay starts at 0, which matches no day,
        // so the first record always opens an entry.
        List<StaticsDayAndLength> dayData = new ArrayList<>();
        //数据库的查询

        List<HistoryList> historyLists = DataSupport.findAll(HistoryList.class);

        if (historyLists != null && historyLists.size() > 0) {
            int compareDay = 0;
            //合并
            for (HistoryList historyList : historyLists) {
                long start_time = CommonUtil.parseIsoToSeconds(historyList.getStart_time());
                long dayOfMonth = CommonUtil.getDayOfMonth(start_time * 1000);
                // Records for which CommonUtil.getDayOfMonth returns -1 are skipped.
                if (dayOfMonth != -1) {
                    Logger.b(logTag, "day:" + dayOfMonth);

                    if (dayOfMonth != compareDay) {
                        compareDay = (int) CommonUtil.getDayOfMonth(start_time * 1000);
                        StaticsDayAndLength e = new StaticsDayAndLength();
                        e.setDay(compareDay);
                        // The length is cast to long here and again after each merge, so fractions
                        // are dropped. For example, 1.6 is stored as 1, and adding another 1.6
                        // gives 2.
                        e.setLength((long) historyList.getTotal_length());
                        e.setTime(start_time * 1000);
                        dayData.add(e);
                    } else {
                        StaticsDayAndLength e = dayData.get(dayData.size() - 1);
                        float length = e.getLength();
                        float now = length + historyList.getTotal_length();
                        e.setLength((long) now);
                    }
                }

            }
        }
        return dayData;

    }

    /**
     * 合并天并存数据库(将本地天的数据整理出来,)
     *
     * @param historyList
     */
    public static void generateDayStatistics(HistoryList historyList) {
        Logger.d(logTag, "开始生成天的统计表");
        // Cases: an empty table gets padding plus the day row; the same day as the last row adds
        // to it; a later day fills the gap; a day before the first row rebuilds the table; any
        // other day adds to the matching row. The first and last rows are treated as the earliest
        // and latest days.
        List<StatisticItem> statisticItems = DataSupport.findAll(StatisticItem.class);

        StatisticItem lastItem = null;
        StatisticItem firstItem = null;
        if (statisticItems.size() > 0) {
            lastItem = statisticItems.get(statisticItems.size() - 1);
            firstItem = statisticItems.get(0);
        }

        long start_time = CommonUtil.parseIsoToSeconds(historyList.getStart_time()) * 1000;
        //输出1-7
        int dayOfTheWeek = getDayOfWeek(start_time);
        if (lastItem != null) {
            boolean isSameDay = isSameDay(lastItem.getStart_time(), start_time);
            if (isSameDay) {
                float totalLength = lastItem.getLength() + historyList.getTotal_length();
                ContentValues values = new ContentValues();
                // The row's start_time moves to this workout's time. Because the update matches on
                // the old exact start_time, it touches only this row.
                values.put("length", totalLength + "");
                values.put("start_time", start_time + "");
                DataSupport.updateAll(StatisticItem.class, values, "start_time = ?", lastItem.getStart_time() + "");
            } else if (start_time > lastItem.getStart_time()) {
                //开始时间>最后一条  就要顺延补齐中间的天
                fillDaysUntil(historyList.getTotal_length(), lastItem, start_time, isSameDay);
            } else if (start_time < firstItem.getStart_time()) {
                //早于第一条的情况,将旧数据删除后重建
                DataSupport.deleteAll(StatisticItem.class);
                insertDayItems(historyList, start_time, dayOfTheWeek);
                //先取出旧的
                long lastFirstTime = firstItem.getStart_time();
                for (int i = 1; i * ONE_DAY_MILLIS + start_time < lastFirstTime; i++) {
                    StatisticItem statisticItem = new StatisticItem();
                    statisticItem.setLength(0);
                    statisticItem.setStart_time(start_time + ONE_DAY_MILLIS * i);
                    statisticItem.save();
                }
                for (StatisticItem oldItem : statisticItems) {
                    // clearSavedState makes LitePal treat each old row as unsaved. saveAll then
                    // inserts them after the new rows, keeping ids in day order.
                    oldItem.clearSavedState();
                }
                DataSupport.saveAll(statisticItems);
            } else {
                //运动当天数据存在
                for (StatisticItem statisticItem : statisticItems) {
                    boolean isDay = isSameDay(start_time, statisticItem.getStart_time());
                    if (isDay) {
                        float totalLength = statisticItem.getLength() + historyList.getTotal_length();
                        ContentValues values = new ContentValues();
                        values.put("length", totalLength);
                        DataSupport.updateAll(StatisticItem.class, values, "start_time = ?", statisticItem.getStart_time() + "");
                    }
                }
            }
        } else {
            insertDayItems(historyList, start_time, dayOfTheWeek);
        }
    }

    private static void insertDayItems(HistoryList historyList, long start_time, int dayOfTheWeek) {
        // The padding counts down from dayOfTheWeek - 1. For example, a Thursday (5) gives j =
        // 1..4: Wednesday, Tuesday, Monday, Sunday. These are reversed to Sunday..Wednesday and
        // saved before the day's own row.
        if (dayOfTheWeek >= 1) {
            List<StatisticItem> items = new ArrayList<>();
            for (int i = dayOfTheWeek - 1, j = 1; i > 0; i--, j++) {
                StatisticItem statisticItem = new StatisticItem();
                statisticItem.setStart_time(start_time - ONE_DAY_MILLIS * j);
                statisticItem.setLength(0);
                items.add(statisticItem);
            }
            //做天的排序,使最新的数据最后填充
            Collections.reverse(items);
            DataSupport.saveAll(items);
            //填充一天的数据
            StatisticItem item = new StatisticItem();
            item.setStart_time(start_time);
            item.setLength(historyList.getTotal_length());
            item.save();
        }
    }

    /**
     * 从statistics的下一天开始逐天填充,直到start_time那一天
     *
     * @param length      一天的运动数据
     * @param statistics  填充的起点
     * @param start_time  填充的终点 start_time  >statistics最后一条数据
     * @param isSameDay   是不是同一天,为true时不填充
     */
    public static void fillDaysUntil(float length, final StatisticItem statistics, long start_time, boolean isSameDay) {
        // Adds one row per day after statistics' day. Filler days get length 0, and the day
        // matching start_time gets the length and that exact time. For example, from Monday 08:00
        // to Thursday 19:00 it adds Tuesday and Wednesday fillers, then Thursday. A call with
        // isSameDay true saves nothing.
        List<StatisticItem> statisticItems = new ArrayList<>();
        int i = 1;
        while (!isSameDay) {
            long daysLong = ONE_DAY_MILLIS * i;
            long nextDay = daysLong + statistics.getStart_time();
            StatisticItem statisticItem = new StatisticItem();
            boolean isTheDay = isSameDay(nextDay, start_time);
            if (isTheDay) {
                //到了今天 填充数据 并跳出
                statisticItem.setLength(length);
                statisticItem.setStart_time(start_time);
                isSameDay = true;
            } else {
                statisticItem.setLength(0);
                statisticItem.setStart_time(nextDay);
            }
            long l = nextDay - start_time;//是否超过一天
            // This ends the loop once a stepped day passes start_time by more than a day without
            // matching its date. The row for that step is still added.
            if (l > ONE_DAY_MILLIS) {
                isSameDay = true;
            }
            i += 1;
            statisticItems.add(statisticItem);
            DataSupport.saveAll(statisticItems);
        }

    }


    public static int getDayOfWeek(long time) {
        // Uses the default time zone. The result is 1 (Sunday) to 7 (Saturday).
        Calendar calender = Calendar.getInstance();
        calender.setTimeInMillis(time);
        return calender.get(Calendar.DAY_OF_WEEK);
    }

    public static boolean isSameWeek(long time1, long time2) {
        //计算本周
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        calendar1.setTimeInMillis(time1);
        calendar2.setTimeInMillis(time2);
        // Week of month is compared only within the same year and month. Two days in one calendar
        // week but in different months therefore count as different weeks.
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) && calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH) && calendar1.get(Calendar.WEEK_OF_MONTH) == calendar2.get(
                Calendar.WEEK_OF_MONTH);
    }

    public static boolean isSameDay(long time, long start_time) {
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTimeInMillis(time);
        cal2.setTimeInMillis(start_time);
        // Compares calendar days in the default time zone, whatever the hour.
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.MONTH) == cal2.get(
                Calendar.MONTH) && cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);
    }

    public static boolean isSameMonth(long time1, long time2) {
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        calendar1.setTimeInMillis(time1);
        calendar2.setTimeInMillis(time2);
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) && calendar1.get(Calendar.MONTH) == calendar2.get(
                Calendar.MONTH);
    }

    public static int getDayOfMonth(long time) {
        Calendar haveCal = Calendar.getInstance();
        haveCal.setTimeInMillis(time);
        return haveCal.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 返回一个个星期数据,用作星期上层的填充
     * 把最新一天之后的天补齐到周六
     *
     * @param lastItem
     * @param weekInfoLists
     */
    public static List<StatisticItem> buildWeekStatistics(StatisticItem lastItem,
                                                          List<List<StatisticItem>> weekInfoLists) {
        //最后一个item转星期
        long end_time = System.currentTimeMillis();
        // Extends the stored rows up to today with saved zero rows. It then appends unsaved zero
        // rows up to Saturday of the last row's week and cuts the list into chunks of seven. For
        // example, a last row on Wednesday (4) adds Thursday, Friday and Saturday. A chunk goes
        // into weekInfoLists only if its total is above 0. Chunks line up with Sunday to Saturday
        // because the table starts on a Sunday and has no gaps.
        boolean isSameDay = isSameDay(lastItem.getStart_time(), end_time);
        //如果是同一天 那么就无需再填充
        if (!isSameDay) {
            fillDaysUntil(0, lastItem, end_time, isSameDay);
        }
        List<StatisticItem> statisticItems = DataSupport.findAll(StatisticItem.class);
        // After the fill this is today's row, or the existing last row if that is already today.
        StatisticItem findLast = DataSupport.findLast(StatisticItem.class);
        int dayForTheWeek = getDayOfWeek(findLast.getStart_time());

        Logger.b(logTag, "last item dayForWeek:" + dayForTheWeek);
        //补齐到周六
        int times = 1;
        for (int i = dayForTheWeek + 1; i <= 7; i++) {
            StatisticItem item = new StatisticItem();
            item.setLength(0);
            item.setStart_time(findLast.getStart_time() + ONE_DAY_MILLIS * times);
            statisticItems.add(item);
            times += 1;

        }
        Logger.d(logTag, "统计后的天数为:" + statisticItems.size());
        List<StatisticItem> weekList = new ArrayList<StatisticItem>();
        float sectionSum = 0;
        for (StatisticItem countEntity : statisticItems) {

            weekList.add(countEntity);
            sectionSum += countEntity.getLength();
            if (weekList.size() == 7) {
                if (sectionSum > 0)
                    weekInfoLists.add(weekList);
                weekList = new ArrayList<StatisticItem>();
                sectionSum = 0;
            }
        }
        Logger.b(logTag, "mWeekInfoLists size:" + weekInfoLists.size());
        // The returned list includes the unsaved Saturday padding, which buildMonthStatistics
        // uses.
        return statisticItems;
    }

    /**
     * 获取距离大于0的天统计
     *
     * @return
     */
    public static List<StatisticItem> getNonZeroItems() {
        // Only start_time and length are loaded, so the other fields of the results keep their
        // default values.
        return DataSupport.select("start_time", "length").where("length > ?", "0").find(StatisticItem.class);
    }

    /**
     * 获取距离不为0的运动记录条数
     *
     * @return
     */
    public static int countNonEmptyHistory() {
        // Counts HistoryList rows whose total_length is not zero.
        return (int) DataSupport.where("total_length <> ?", "0").count(HistoryList.class);
    }

    /**
     * 返回一个个星期数据,跳过开始时间在未来的周
     *
     * @param weekInfoLists
     */
    public static List<StatisticItem> buildWeekStatisticsSkipFuture(StatisticItem lastItem,
                                                        List<List<StatisticItem>> weekInfoLists) {
        //最后一个item转星期
        long end_time = System.currentTimeMillis();
        // Same fill and padding as buildWeekStatistics, but the check on the chunk total is
        // replaced. Zero-total weeks are kept, and only weeks whose first day is after now are
        // dropped.
        boolean isSameDay = isSameDay(lastItem.getStart_time(), end_time);
        //如果是同一天 那么就无需再填充
        if (!isSameDay) {
            fillDaysUntil(0, lastItem, end_time, isSameDay);
        }
        List<StatisticItem> statisticItems = DataSupport.findAll(StatisticItem.class);
        StatisticItem findLast = DataSupport.findLast(StatisticItem.class);
        int dayForTheWeek = getDayOfWeek(findLast.getStart_time());

        Logger.b(logTag, "last item dayForWeek:" + dayForTheWeek);
        //补齐到周六
        int times = 1;
        for (int i = dayForTheWeek + 1; i <= 7; i++) {
            StatisticItem item = new StatisticItem();
            item.setLength(0);
            item.setStart_time(findLast.getStart_time() + ONE_DAY_MILLIS * times);
            statisticItems.add(item);
            times += 1;

        }
        Logger.d(logTag, "统计后的天数为:" + statisticItems.size());
        List<StatisticItem> weekList = new ArrayList<StatisticItem>();
        float sectionSum = 0;
        for (StatisticItem countEntity : statisticItems) {

            weekList.add(countEntity);
            sectionSum += countEntity.getLength();
            if (weekList.size() == 7) {
                //跳过开始时间在未来的周
                if (weekList.get(0).getStart_time() > end_time) {
                    weekList = new ArrayList<StatisticItem>();
                    sectionSum = 0;
                } else {
                    weekInfoLists.add(weekList);
                    sectionSum = 0;
                    weekList = new ArrayList<StatisticItem>();
                }
            }
        }
        Logger.b(logTag, "mWeekInfoLists size:" + weekInfoLists.size());
        return statisticItems;
    }

    public static void buildMonthStatistics(List<StatisticItem> statisticItems,
                                            List<List<StatisticItem>> monthInfoLists) {

        List<StatisticItem> allMonthDayItems = new ArrayList<>();
        List<StatisticItem> bets = new ArrayList<>();
        // The lowest-id record is used as the start of the month range.
        HistoryList start = DataSupport.findFirst(HistoryList.class);
        if (start != null) {
            long startTime = CommonUtil.parseIsoToSeconds(start.getStart_time()) * 1000;
            Logger.d("trace", "startTime:" + startTime + ",first:" + start.toString());
            //取出第一条
            int dayOFMonth = (int) getDayOfMonth(startTime);
            Logger.b(logTag, "dayOFMonth:" + dayOFMonth + ",start_time:" + start.getStart_time());
            int k = 1;
            List<StatisticItem> previousItems = new ArrayList<>();
            // Adds zero rows back to the 1st of the first record's month. For example, a start on
            // the 4th gives the 3rd, 2nd and 1st, reversed to ascending order.
            if (dayOFMonth > 1) {
                for (int j = dayOFMonth - 1; j > 0; j--) {
                    StatisticItem item = new StatisticItem();
                    item.setLength(0);
                    item.setStart_time(startTime - ONE_DAY_MILLIS * k);
                    previousItems.add(item);
                    k += 1;
                }
            }
            //反转 使日期升序
            Collections.reverse(previousItems);
            allMonthDayItems.addAll(previousItems);
            //填充第一条之后的天
            for (StatisticItem statisticItem : statisticItems) {
                long time = statisticItem.getStart_time();
                Logger.d("trace", "allDays:item:" + statisticItem);
                // Keeps only day rows at or after the first record's exact time, which drops the
                // Sunday padding that comes before it.
                if (time >= startTime) {
                    bets.add(statisticItem);
                }
            }
            allMonthDayItems.addAll(bets);
            //填充最后月
            if (bets != null && bets.size() > 0) {
                StatisticItem lastDay = bets.get(bets.size() - 1);
                int dayOFMonth_2 = (int) getDayOfMonth(lastDay.getStart_time());
                int index = 1;
                List<StatisticItem> laters = new ArrayList<>();
                for (int j = dayOFMonth_2 + 1; j < 32; j++) {
                    long month = lastDay.getStart_time();
                    long later = ONE_DAY_MILLIS * index + month;
                    // Stops at the end of the month. For example, the 28th of a 30-day month gains
                    // the 29th and 30th. The 1st of the next month fails this test, and index does
                    // not advance, so the remaining iterations add nothing.
                    if (isSameMonth(later, month)) {
                        StatisticItem item = new StatisticItem();
                        item.setLength(0);
                        item.setStart_time(later);
                        laters.add(item);
                        index += 1;
                    }
                }
                allMonthDayItems.addAll(laters);
            }

            Logger.d(logTag, "allMonthDayItems size:" + allMonthDayItems.size());
            List<StatisticItem> monthList = new ArrayList<StatisticItem>();
            float sectionSum = 0;
            for (StatisticItem countEntity : allMonthDayItems) {
                // A new group starts whenever an item's month differs from the previous item's
                // month. The finished group is kept only if its total is above 0.
                if (monthList.size() == 0) {
                    monthList.add(countEntity);
                    sectionSum += countEntity.getLength();
                } else {
                    if (isSameMonth(countEntity.getStart_time(), monthList.get(monthList.size() - 1).getStart_time())) {
                        monthList.add(countEntity);
                        sectionSum += countEntity.getLength();
                    } else {
                        if (sectionSum > 0)
                            monthInfoLists.add(monthList);
                        monthList = new ArrayList<StatisticItem>();
                        monthList.add(countEntity);
                        sectionSum = countEntity.getLength();
                    }
                }
            }
            // Flushes the last group, which the loop never closes.
            if (sectionSum > 0)
                monthInfoLists.add(monthList);

            Logger.d(logTag, "mMonthInfoLists size:" + monthInfoLists.size());

        }
    }


    //上传轨迹图后同步到服务器
    public static void uploadLocusImage(final HistoryList historyList, String img_url, String file_path, final Context context) {
        // On success the returned URL becomes locus_url and the record is posted to the server. On
        // failure the event is only logged and the record is left unchanged.
        new UpLoadImageManager().uploadFilePath(file_path, 750, false, new UpLoadImageManager.IPictureCallBack() {
            @Override
            public void onSuccess(String str, String pathStr) {
                historyList.setLocus_url(str);
                syncLocusToServer(historyList, context);
                Logger.b("dsfs4", "方图上传成功");
            }

            @Override
            public void onError(String error) {
                Logger.b("dsfs4", "方图上传shibai");
                Logger.b("upload", "上传图片失败");
            }
        });
    }

    private static void syncLocusToServer(HistoryList historyList, Context context) {
        // The outcome is only logged, and the local database is not written here.
        new HistoryUpdateTask(historyList).doJsonRequest(Request.Method.POST, context, null, new ICallBack() {
            @Override
            public <T> void onSuccess(T responseObject, String msg) {
                Logger.b("dsfs4", "方图 update ok");
                Logger.a(logTag, "未上传运动数据上传成功response:" + responseObject.toString() + ",msg:" + msg);

            }

            @Override
            public void onError(VolleyError volleyError) {
                Logger.b("dsfs4", "方图 update error");
                Logger.d(logTag, "onError:" + volleyError.toString());
            }

            @Override
            public <T> void onDataError(T responseObject, String msg) {
                Logger.b("dsfs4", "方图 update data error");
            }
        });
    }

    public static void refreshHistory() {
        // Order matters: totals and month labels are cleared before loading, and the list is
        // reversed before markMonthHeaders, so the flagged record for each month is that month's
        // newest one.
        if (!isFetching) {
            monthTotals.clear();
            Logger.b("dsfs6", "start fetch history");
            isFetching = true;
            historyLists = DataSupport.findAll(HistoryList.class);
            shownMonths.clear();
            //反转
            Collections.reverse(historyLists);
            markMonthHeaders();
            computeWeekMonthIndexes();
            //更新数据
            computeMonthTotals();
            isFetching = false;
            Logger.b("dsfs6", "end  fetch history");
        }
    }

    private static void markMonthHeaders() {
        if (historyLists != null) {
            for (HistoryList historyList : historyLists) {
                long time = CommonUtil.parseIsoToSeconds(historyList.getStart_time()) * 1000;
                String month = CommonUtil.formatMonth(time);
                if (!shownMonths.contains(month)) {
                    shownMonths.add(month);
                    // The flag is set only on the in-memory object and is not saved.
                    historyList.setNeedShowMonth(true);
                }
            }
        }
    }


    //重新生成周和月的统计列表及最后的下标
    public static void computeWeekMonthIndexes() {
        StatisticItem statisticItem = DataSupport.findLast(StatisticItem.class);
        weekInfoLists = new ArrayList<>();
        monthInfoLists = new ArrayList<>();
        // With no day rows, both lists are left empty and the two indexes keep their previous
        // values.
        if (statisticItem != null) {
            List<StatisticItem> statisticItems = buildWeekStatistics(statisticItem, weekInfoLists);
            // allWeekInfoLists refers to the same list object as weekInfoLists, not a separate
            // one.
            allWeekInfoLists = weekInfoLists;
            lastWeekIndex = weekInfoLists.size() - 1;

            buildMonthStatistics(statisticItems, monthInfoLists);
            lastMonthIndex = monthInfoLists.size() - 1;
            Logger.d("trace", "mMonthInfoLists:" + monthInfoLists.toString());
        }
    }

    private static void computeMonthTotals() {
        for (HistoryList historyList : historyLists) {
            long time = CommonUtil.parseIsoToSeconds(historyList.getStart_time()) * 1000;
            String month = CommonUtil.formatMonthYearSpaced(time);
            // Sums into the map that refreshHistory cleared first, so repeated refreshes do not
            // add totals twice.
            if (monthTotals.containsKey(month)) {
                float overView = monthTotals.get(month);
                monthTotals.put(month, overView + historyList.getTotal_length());
            } else monthTotals.put(month, historyList.getTotal_length());
        }
    }
}
