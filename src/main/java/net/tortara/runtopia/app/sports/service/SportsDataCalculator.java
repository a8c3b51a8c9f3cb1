/*
 * Sums the non-cheat rows of the local historylist SQLite table into per-day, per-week, per-month
 * or per-year totals, and lays days out as Sunday-first calendar weeks. Each query method builds
 * SQL that turns the offset-stamped start_time into device local time. It runs that SQL through
 * LitePal's DataSupport.findBySQL and hands the cursor to parseSportData, which maps the aliased
 * columns to SportData according to the DataType. The week builders start at the Sunday on or
 * before a chosen date and advance one seven-day block per pass until the block that holds an end
 * date. Along the way they attach train plans and daily records, group plans, or produce labelled
 * TotalInfoBean totals. formatWeekRange labels a block and also sets the includesToday field,
 * which buildWeekTotalsByDay clears before each week and then reads.
 */
package net.tortara.runtopia.app.sports.service;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.me.calendar.model.BaseModel;
import net.tortara.runtopia.app.me.calendar.model.DayBaseModel;
import net.tortara.runtopia.app.me.calendar.model.TotalInfoBean;
import net.tortara.runtopia.app.me.calendar.util.TrainDialogShow;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.model.SportData;
import net.tortara.runtopia.lib.model.trainplan.TrainPlanJoinedInfo;

import org.litepal.crud.DataSupport;

/**
 * 本地运动记录数据
 */

public class SportsDataCalculator {

    public final static String CLASS_NAME = SportsDataCalculator.class.getName();

    public static final String SORT_DESC = "DESC";//时间降序
    public static final String SORT_ASC = "ASC";//时间升序

    /**
     * Shared state between formatWeekRange, which sets it to true when the current time falls
     * inside the block it labels, and buildWeekTotalsByDay, which clears it before each week.
     * Nothing else in this class resets it, so its value persists across calls on the same
     * instance.
     */
    public boolean includesToday = false;

    /**
     * 按天查询历史记录数据, 按天为单位查询
     *
     * @param startTime 开始查询时间
     * @param endTime   结束查询时间
     * @param sort      排序方式
     * @return 本地sqlite数据库查询出来的历史运动统计数据
     */
    public static List<SportData> queryDayData(@Nullable String startTime, @Nullable String endTime, String sort) {

        // Stays null if running or parsing the query throws, because the catch below swallows the
        // exception. A query with no matching rows instead yields an empty list from
        // parseSportData.
        List<SportData> sportDataList = null;

        String sql = null;

        // Both bounds must be non-empty for the time filter to apply. If either is null or empty,
        // the else branch sums every non-cheat row ever stored.
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            // The inner SELECT rebuilds each start_time as device local time. Characters 1-10 are
            // the date, 12-19 the clock time, 20 the offset sign and 21-22 the offset hours. The
            // hours are applied with the opposite sign to reach UTC, and then 'localtime' converts
            // the result. For example, 2021-03-07T23:30:00+08:00 becomes 2021-03-07 15:30:00 UTC,
            // then that instant in the device zone. A sign other than '+' or '-' leaves localtime
            // NULL, so the bounds test drops the row. Bounds compare epoch seconds: the lower is
            // inclusive, the upper exclusive. sort is appended verbatim after ORDER BY.
            sql = "SELECT\n" +
                    "        strftime('%Y', localtime) as year,\n" +
                    "        strftime('%m', localtime) as month,\n" +
                    "        strftime('%W', localtime, '+1 day') as week,\n" +
                    "        strftime('%j', localtime) as yearDay,\n" +
                    "        strftime('%d', localtime) as monthDay,\n" +
                    "        strftime('%w', localtime) as weekDay,\n" +
                    "        datetime(localtime,'start of day') as start,\n" +
                    "        datetime(localtime, 'start of day', '+23 hours', '+59 minutes', '+59 seconds') as end,\n" +
                    "        cast(strftime('%s', substr(start_time, 0, 20),(CASE substr(start_time,20,1) when '+' then ('-'||substr(start_time,21,2)||' hour') when '-' then ('+'||substr(start_time,21,2)||' hour')end)) as integer) as endTime,\n" +
                    "        substr(localtime,0,11) as dateStr,\n" +
                    "        COUNT(Id) as runs,\n" +
                    "        SUM(total_time) as totalDuration,\n" +
                    "        SUM(total_length) as totalDistance,\n" +
                    "        SUM(total_calories) as totalCalories,\n" +
                    "        SUM(steps) as totalSteps FROM\n" +
                    "            (\n" +
                    "                    SELECT\n" +
                    "                    CASE substr(start_time,20,1)\n" +
                    "                    when '+' then datetime(datetime(substr(start_time,0,11) || ' ' || substr(start_time,12,8), '-'||substr(start_time,21,2)||' hours'), 'localtime')\n" +
                    "        when '-' then datetime(datetime(substr(start_time,0,11) || ' ' || substr(start_time,12,8), '+'||substr(start_time,21,2)||' hours'), 'localtime')\n" +
                    "        end as localtime,*\n" +
                    "        FROM historylist\n" +
                    "        WHERE cast(strftime('%s', localTime,'utc') as integer) >= " + CommonUtil.parseDateToMillis(startTime, "yyyy-MM-dd HH:mm:ss") / 1000 + "       AND cast(strftime('%s', localTime,'utc') as integer) < " + CommonUtil.parseDateToMillis(endTime, "yyyy-MM-dd HH:mm:ss") / 1000 + "       AND is_cheat =0        )\n" +
                    "        GROUP BY dateStr\n" +
                    "        ORDER BY localtime " + sort;
        } else {
            // Same per-day columns, without time bounds. week is strftime %W, a Monday-first week
            // number, taken one day later; a Sunday therefore shares the following Monday's
            // number, and weeks run Sunday to Saturday. weekDay is 0 for Sunday through 6 for
            // Saturday, which buildWeekModels uses as a slot index. dateStr is the first ten
            // characters of localtime, the yyyy-MM-dd key the rows are grouped by. start and end
            // bracket that day from 00:00:00 to 23:59:59.
            sql = "SELECT\n" +
                    "        strftime('%Y', localtime) as year,\n" +
                    "        strftime('%m', localtime) as month,\n" +
                    "        strftime('%W', localtime, '+1 day') as week,\n" +
                    "        strftime('%j', localtime) as yearDay,\n" +
                    "        strftime('%d', localtime) as monthDay,\n" +
                    "        strftime('%w', localtime) as weekDay,\n" +
                    "        datetime(localtime,'start of day') as start,\n" +
                    "        datetime(localtime, 'start of day', '+23 hours', '+59 minutes', '+59 seconds') as end,\n" +
                    "        cast(strftime('%s', substr(start_time, 0, 20),(CASE substr(start_time,20,1) when '+' then ('-'||substr(start_time,21,2)||' hour') when '-' then ('+'||substr(start_time,21,2)||' hour')end)) as integer) as endTime,\n" +
                    "        substr(localtime,0,11) as dateStr,\n" +
                    "        COUNT(Id) as runs,\n" +
                    "        SUM(total_time) as totalDuration,\n" +
                    "        SUM(total_length) as totalDistance,\n" +
                    "        SUM(total_calories) as totalCalories,\n" +
                    "        SUM(steps) as totalSteps FROM\n" +
                    "            (\n" +
                    "                    SELECT\n" +
                    "                    CASE substr(start_time,20,1)\n" +
                    "                    when '+' then datetime(datetime(substr(start_time,0,11) || ' ' || substr(start_time,12,8), '-'||substr(start_time,21,2)||' hours'), 'localtime')\n" +
                    "        when '-' then datetime(datetime(substr(start_time,0,11) || ' ' || substr(start_time,12,8), '+'||substr(start_time,21,2)||' hours'), 'localtime')\n" +
                    "        end as localtime,*\n" +
                    "        FROM historylist\n" +
                    "         WHERE is_cheat =0        )\n" +
                    "        GROUP BY dateStr\n" +
                    "        ORDER BY localtime " + sort;
        }

        Cursor cursor = null;

        try {
            // LitePal runs the raw SQL and returns a cursor over the grouped rows, one per local
            // calendar day that has records.
            cursor = DataSupport.findBySQL(sql);

            // The DataType must match this query's aliases, because DAY_DATE reads columns such as
            // yearDay and weekDay that only the day query produces.
            sportDataList = parseSportData(cursor, SportData.DataType.DAY_DATE);

        } catch (Exception e) {
        } finally {
            // Closes the cursor on every path, including an empty result or an exception, where
            // parseSportData does not close it.
            if (cursor != null) {
                cursor.close();
            }
        }

        // Returns null after a swallowed failure; otherwise a list ordered by local time in the
        // requested direction.
        return sportDataList;
    }

    /**
     * 按月查询历史记录数据
     *
     * @param startTime 开始查询时间
     * @param endTime   结束查询时间
     * @param sort      排序方式
     * @return 本地sqlite数据库查询出来的历史运动统计数据
     */
    public static List<SportData> queryMonthData(@Nullable String startTime, @Nullable String endTime, String sort) {
        // Null only when the query or parsing throws.
        List<SportData> sportDataList = null;

        String sql = null;

        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            // Groups by the year and month of the local time. start is the 1st at midnight, and
            // end is the month's last day at 23:59:59 via start of month, +1 month, -1 day. For
            // example, 2021-02-15 gives 2021-02-01 00:00:00 and 2021-02-28 23:59:59. Time bounds
            // and the cheat filter work as in queryDayData.
            sql = "SELECT \n" +
                    "strftime('%Y', localTime) as year, \n" +
                    "strftime('%m', localtime) as month,\n" +
                    "datetime(localTime, 'start of month') as start, \n" +
                    "datetime(localTime, 'start of month','+1 month','-1 day','+23 hours', '+59 minutes', '+59 seconds') as end, \n" +
                    "COUNT(Id) as runs, \n" +
                    "SUM(total_time) as totalDuration, \n" +
                    "SUM(total_length) as totalDistance, \n" +
                    "SUM(total_calories) as totalCalories, \n" +
                    "SUM(steps) as totalSteps \n" +
                    "FROM ( \n" +
                    "SELECT  \n" +
                    "case substr(start_time, 20, 1) \n" +
                    "when '+' then datetime(datetime(substr(start_time,0,11) || ' ' || substr(start_time,12,8), '-'||substr(start_time,21,2)||' hours'), 'localtime') \n" +
                    "when '-' then datetime(datetime(substr(start_time,0,11) || ' ' || substr(start_time,12,8), '+'||substr(start_time,21,2)||' hours'), 'localtime') \n" +
                    "end as localTime, * \n" +
                    "FROM \n" +
                    "historylist" +
                    "        WHERE cast(strftime('%s', localTime,'utc') as integer) >= " + CommonUtil.parseDateToMillis(startTime, "yyyy-MM-dd HH:mm:ss") / 1000 + "       AND cast(strftime('%s', localTime,'utc') as integer) < " + CommonUtil.parseDateToMillis(endTime, "yyyy-MM-dd HH:mm:ss") / 1000 + "       AND is_cheat =0)  GROUP BY year, month \n" +
                    "ORDER BY localTime " + sort;
        } else {
            // Without bounds, every non-cheat row is grouped into its month.
            sql = "SELECT \n" +
                    "strftime('%Y', localTime) as year, \n" +
                    "strftime('%m', localtime) as month,\n" +
                    "datetime(localTime, 'start of month') as start, \n" +
                    "datetime(localTime, 'start of month','+1 month','-1 day','+23 hours', '+59 minutes', '+59 seconds') as end, \n" +
                    "COUNT(Id) as runs, \n" +
                    "SUM(total_time) as totalDuration, \n" +
                    "SUM(total_length) as totalDistance, \n" +
                    "SUM(total_calories) as totalCalories, \n" +
                    "SUM(steps) as totalSteps \n" +
                    "FROM ( \n" +
                    "SELECT  \n" +
                    "case substr(start_time, 20, 1) \n" +
                    "when '+' then datetime(datetime(substr(start_time,0,11) || ' ' || substr(start_time,12,8), '-'||substr(start_time,21,2)||' hours'), 'localtime') \n" +
                    "when '-' then datetime(datetime(substr(start_time,0,11) || ' ' || substr(start_time,12,8), '+'||substr(start_time,21,2)||' hours'), 'localtime') \n" +
                    "end as localTime, * \n" +
                    "FROM \n" +
                    "historylist\n" +
                    "         WHERE is_cheat =0        )\n" +
                    "GROUP BY year, month \n" +
                    "ORDER BY localTime " + sort;
        }

        Cursor cursor = null;

        try {
            // One cursor row per local year-month pair with at least one non-cheat record; months
            // without records are absent rather than zero.
            cursor = DataSupport.findBySQL(sql);

            // MONTH_DATA reads only year, month, start, end and the sums, all of which this query
            // supplies.
            sportDataList = parseSportData(cursor, SportData.DataType.MONTH_DATA);
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return sportDataList;
    }

    /**
     * 按周查询历史记录数据
     *
     * @param startTime 开始查询时间
     * @param endTime   结束查询时间
     * @param sort      排序方式
     * @return 本地sqlite数据库查询出来的历史运动统计数据
     */
    public static List<SportData> queryWeekData(@Nullable String startTime, @Nullable String endTime, String sort) {
        List<SportData> sportDataList = null;

        String sql = null;

        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            // start steps back six days and then forward to the next Sunday, giving the Sunday on
            // or before the record. end moves forward to the Saturday on or after it and adds
            // 23:59:59. For Wednesday 2021-03-10, minus six days is Thursday 03-04; weekday 0
            // gives Sunday 03-07, and weekday 6 gives Saturday 03-13 23:59:59. Rows are grouped by
            // year and by the shifted %W week number.
            sql = "SELECT\n" +
                    "        strftime('%Y', localTime) as year,\n" +
                    "        strftime('%W', localTime, '+1 day') as week,\n" +
                    "        datetime(localTime, 'start of day', '-6 days', 'weekday 0') as start,\n" +
                    "        datetime(localTime, 'start of day', 'weekday 6', '+23 hours', '+59 minutes', '+59 seconds') as end,\n" +
                    "        COUNT(Id) as runs,\n" +
                    "        SUM(total_time) as totalDuration,\n" +
                    "        SUM(total_length) as totalDistance,\n" +
                    "        SUM(total_calories) as totalCalories,\n" +
                    "        SUM(steps) as totalSteps\n" +
                    "        FROM ( SELECT  case substr(start_time, 20, 1)\n" +
                    "        when '+' then datetime(datetime(substr(start_time,0,11) || ' ' || substr(start_time,12,8), '-'||substr(start_time,21,2)||' hours'), 'localtime')\n" +
                    "        when '-' then datetime(datetime(substr(start_time,0,11) || ' ' || substr(start_time,12,8), '+'||substr(start_time,21,2)||' hours'), 'localtime')\n" +
                    "        end as localTime, *\n" +
                    "        FROM historylist\n" +
                    "        WHERE cast(strftime('%s', localTime,'utc') as integer) >= " + CommonUtil.parseDateToMillis(startTime, "yyyy-MM-dd HH:mm:ss") / 1000 + "       AND cast(strftime('%s', localTime,'utc') as integer) < " + CommonUtil.parseDateToMillis(endTime, "yyyy-MM-dd HH:mm:ss") / 1000 + "       AND is_cheat =0 )       GROUP BY year, week\n" +
                    "        ORDER BY localTime " + sort;
        } else {
            // Unbounded variant: every non-cheat row goes into its Sunday-first week.
            sql = "SELECT\n" +
                    "        strftime('%Y', localTime) as year,\n" +
                    "        strftime('%W', localTime, '+1 day') as week,\n" +
                    "        datetime(localTime, 'start of day', '-6 days', 'weekday 0') as start,\n" +
                    "        datetime(localTime, 'start of day', 'weekday 6', '+23 hours', '+59 minutes', '+59 seconds') as end,\n" +
                    "        COUNT(Id) as runs,\n" +
                    "        SUM(total_time) as totalDuration,\n" +
                    "        SUM(total_length) as totalDistance,\n" +
                    "        SUM(total_calories) as totalCalories,\n" +
                    "        SUM(steps) as totalSteps\n" +
                    "        FROM ( SELECT  case substr(start_time, 20, 1)\n" +
                    "        when '+' then datetime(datetime(substr(start_time,0,11) || ' ' || substr(start_time,12,8), '-'||substr(start_time,21,2)||' hours'), 'localtime')\n" +
                    "        when '-' then datetime(datetime(substr(start_time,0,11) || ' ' || substr(start_time,12,8), '+'||substr(start_time,21,2)||' hours'), 'localtime')\n" +
                    "        end as localTime, *\n" +
                    "        FROM historylist \n" +
                    "         WHERE is_cheat =0        )\n" +
                    "        GROUP BY year, week\n" +
                    "        ORDER BY localTime " + sort;
        }

        Cursor cursor = null;

        try {
            // A week with no records produces no row, so buildWeekTotals treats an empty or null
            // list as zero distance.
            cursor = DataSupport.findBySQL(sql);

            sportDataList = parseSportData(cursor, SportData.DataType.WEEK_DATA);
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return sportDataList;
    }

    /**
     * 按年查询历史记录数据
     *
     * @param startTime 开始查询时间
     * @param endTime   结束查询时间
     * @param sort      排序方式
     * @return 本地sqlite数据库查询出来的历史运动统计数据
     */
    public static List<SportData> queryYearData(@Nullable String startTime, @Nullable String endTime, String sort) {
        List<SportData> sportDataList = null;

        String sql = null;

        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            // One row per local calendar year. start is January 1 00:00:00, and end is December 31
            // 23:59:59 via start of year, +1 year, -1 day, then the 23:59:59 offsets.
            sql = "SELECT \n" +
                    "strftime('%Y', localTime) as year, \n" +
                    "datetime(localTime, 'start of year') as start, \n" +
                    "datetime(localTime, 'start of year','+1 year','-1 day','+23 hours', '+59 minutes', '+59 seconds') as end, \n" +
                    "COUNT(Id) as runs, \n" +
                    "SUM(total_time) as totalDuration, \n" +
                    "SUM(total_length) as totalDistance, \n" +
                    "SUM(total_calories) as totalCalories, \n" +
                    "SUM(steps) as totalSteps \n" +
                    "FROM ( \n" +
                    "SELECT  case substr(start_time, 20, 1) \n" +
                    "when '+' then datetime(datetime(substr(start_time,0,11) || ' ' || substr(start_time,12,8), '-'||substr(start_time,21,2)||' hours'), 'localtime') \n" +
                    "when '-' then datetime(datetime(substr(start_time,0,11) || ' ' || substr(start_time,12,8), '+'||substr(start_time,21,2)||' hours'), 'localtime') \n" +
                    "end as localTime, * \n" +
                    "FROM \n" +
                    "historylist" +
                    "        WHERE cast(strftime('%s', localTime,'utc') as integer) >= " + CommonUtil.parseDateToMillis(startTime, "yyyy-MM-dd HH:mm:ss") / 1000 + "       AND cast(strftime('%s', localTime,'utc') as integer) < " + CommonUtil.parseDateToMillis(endTime, "yyyy-MM-dd HH:mm:ss") / 1000 + "       AND is_cheat =0)  GROUP BY year\n" +
                    "ORDER BY localTime " + sort;
        } else {
            // Unbounded variant that groups all non-cheat rows by year.
            sql = "SELECT \n" +
                    "strftime('%Y', localTime) as year, \n" +
                    "datetime(localTime, 'start of year') as start, \n" +
                    "datetime(localTime, 'start of year','+1 year','-1 day','+23 hours', '+59 minutes', '+59 seconds') as end, \n" +
                    "COUNT(Id) as runs, \n" +
                    "SUM(total_time) as totalDuration, \n" +
                    "SUM(total_length) as totalDistance, \n" +
                    "SUM(total_calories) as totalCalories, \n" +
                    "SUM(steps) as totalSteps \n" +
                    "FROM ( \n" +
                    "SELECT  case substr(start_time, 20, 1) \n" +
                    "when '+' then datetime(datetime(substr(start_time,0,11) || ' ' || substr(start_time,12,8), '-'||substr(start_time,21,2)||' hours'), 'localtime') \n" +
                    "when '-' then datetime(datetime(substr(start_time,0,11) || ' ' || substr(start_time,12,8), '+'||substr(start_time,21,2)||' hours'), 'localtime') \n" +
                    "end as localTime, * \n" +
                    "FROM \n" +
                    "historylist \n" +
                    "         WHERE is_cheat =0        )\n" +
                    "GROUP BY year\n" +
                    "ORDER BY localTime " + sort;
        }

        Cursor cursor = null;

        try {
            // Years without records are absent from the result.
            cursor = DataSupport.findBySQL(sql);

            sportDataList = parseSportData(cursor, SportData.DataType.YEAR_DATA);
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return sportDataList;
    }

    /**
     * Maps each cursor row to a SportData tagged with dataType, reading only the columns the
     * matching query produces. Returns an empty list for a null or empty cursor. Columns are found
     * by alias, so renaming an alias in the SQL without changing the lookup here makes
     * getColumnIndex return -1 for that column.
     */
    public static List<SportData> parseSportData(Cursor cursor, SportData.DataType dataType) {
        List<SportData> sportDataList = new ArrayList<>();

        // A null cursor or zero rows skips the switch, leaving the caller's finally block as the
        // only close.
        if (cursor != null && cursor.getCount() > 0) {

            // Scratch variables shared by all cases; each case overwrites the ones it needs on
            // every row.
            int year, month, week, dayOfYear, dayOfMonth, dayOfWeek,
                    runs, totalSteps;
            long totalDuration;
            String start, end, dateStr;
            float totalDistance, totalCalories;

            switch (dataType) {

                case DAY_DATE:
                    while (cursor.moveToNext()) {

                        // year, month and the day fields arrive as zero-padded text such as '03',
                        // and SQLite's conversion in getInt turns that into 3.
                        year = cursor.getInt(cursor.getColumnIndex("year"));
                        month = cursor.getInt(cursor.getColumnIndex("month"));
                        week = cursor.getInt(cursor.getColumnIndex("week"));
                        dayOfYear = cursor.getInt(cursor.getColumnIndex("yearDay"));
                        dayOfMonth = cursor.getInt(cursor.getColumnIndex("monthDay"));
                        dayOfWeek = cursor.getInt(cursor.getColumnIndex("weekDay"));
                        start = cursor.getString(cursor.getColumnIndex("start"));
                        end = cursor.getString(cursor.getColumnIndex("end"));
                        dateStr = cursor.getString(cursor.getColumnIndex("dateStr"));
                        runs = cursor.getInt(cursor.getColumnIndex("runs"));
                        // Read as long because it sums total_time over every record of the group.
                        totalDuration = cursor.getLong(cursor.getColumnIndex("totalDuration"));
                        totalDistance = cursor.getFloat(cursor.getColumnIndex("totalDistance"));
                        totalCalories = cursor.getFloat(cursor.getColumnIndex("totalCalories"));
                        totalSteps = cursor.getInt(cursor.getColumnIndex("totalSteps"));

                        // One new SportData per cursor row with no merging, so the list length
                        // equals the row count.
                        SportData sportData = new SportData();
                        sportData.setYear(year);
                        sportData.setMonth(month);
                        sportData.setWeek(week);
                        sportData.setYearDay(dayOfYear);
                        sportData.setMonthDay(dayOfMonth);
                        sportData.setWeekDay(dayOfWeek);
                        sportData.setStart(start);
                        sportData.setEnd(end);
                        sportData.setDateStr(dateStr);
                        sportData.setRuns(runs);
                        sportData.setTotalDuration(totalDuration);
                        sportData.setTotalDistance(totalDistance);
                        sportData.setTotalCalories(totalCalories);
                        sportData.setTotalSteps(totalSteps);
                        sportData.setDataType(dataType);

                        // Logs every parsed day row under the tag hero.
                        Logger.error("hero", "  本地数据库的查询天数据  " + sportData.toString());

                        sportDataList.add(sportData);
                    }

                    break;
                // MONTH_DATA leaves week and the day fields unset, because the month query does
                // not select them.
                case MONTH_DATA:

                    while (cursor.moveToNext()) {

                        year = cursor.getInt(cursor.getColumnIndex("year"));
                        month = cursor.getInt(cursor.getColumnIndex("month"));
                        start = cursor.getString(cursor.getColumnIndex("start"));
                        end = cursor.getString(cursor.getColumnIndex("end"));
                        runs = cursor.getInt(cursor.getColumnIndex("runs"));
                        totalDuration = cursor.getLong(cursor.getColumnIndex("totalDuration"));
                        totalDistance = cursor.getFloat(cursor.getColumnIndex("totalDistance"));
                        totalCalories = cursor.getFloat(cursor.getColumnIndex("totalCalories"));
                        totalSteps = cursor.getInt(cursor.getColumnIndex("totalSteps"));

                        SportData sportData = new SportData();
                        sportData.setYear(year);
                        sportData.setMonth(month);
                        sportData.setStart(start);
                        sportData.setEnd(end);
                        sportData.setRuns(runs);
                        sportData.setTotalDuration(totalDuration);
                        sportData.setTotalDistance(totalDistance);
                        sportData.setTotalCalories(totalCalories);
                        sportData.setTotalSteps(totalSteps);
                        sportData.setDataType(dataType);

                        sportDataList.add(sportData);
                    }

                    break;
                // WEEK_DATA carries the year and the shifted week number but no month, since one
                // Sunday-to-Saturday block can span two months.
                case WEEK_DATA:

                    while (cursor.moveToNext()) {

                        year = cursor.getInt(cursor.getColumnIndex("year"));
                        week = cursor.getInt(cursor.getColumnIndex("week"));
                        start = cursor.getString(cursor.getColumnIndex("start"));
                        end = cursor.getString(cursor.getColumnIndex("end"));
                        runs = cursor.getInt(cursor.getColumnIndex("runs"));
                        totalDuration = cursor.getLong(cursor.getColumnIndex("totalDuration"));
                        totalDistance = cursor.getFloat(cursor.getColumnIndex("totalDistance"));
                        totalCalories = cursor.getFloat(cursor.getColumnIndex("totalCalories"));
                        totalSteps = cursor.getInt(cursor.getColumnIndex("totalSteps"));

                        SportData sportData = new SportData();
                        sportData.setYear(year);
                        sportData.setWeek(week);
                        sportData.setStart(start);
                        sportData.setEnd(end);
                        sportData.setRuns(runs);
                        sportData.setTotalDuration(totalDuration);
                        sportData.setTotalDistance(totalDistance);
                        sportData.setTotalCalories(totalCalories);
                        sportData.setTotalSteps(totalSteps);
                        sportData.setDataType(dataType);

                        sportDataList.add(sportData);
                    }

                    break;
                // YEAR_DATA reads only the year, its bounds and the totals.
                case YEAR_DATA:

                    while (cursor.moveToNext()) {

                        year = cursor.getInt(cursor.getColumnIndex("year"));
                        start = cursor.getString(cursor.getColumnIndex("start"));
                        end = cursor.getString(cursor.getColumnIndex("end"));
                        runs = cursor.getInt(cursor.getColumnIndex("runs"));
                        totalDuration = cursor.getLong(cursor.getColumnIndex("totalDuration"));
                        totalDistance = cursor.getFloat(cursor.getColumnIndex("totalDistance"));
                        totalCalories = cursor.getFloat(cursor.getColumnIndex("totalCalories"));
                        totalSteps = cursor.getInt(cursor.getColumnIndex("totalSteps"));

                        SportData sportData = new SportData();
                        sportData.setYear(year);
                        sportData.setStart(start);
                        sportData.setEnd(end);
                        sportData.setRuns(runs);
                        sportData.setTotalDuration(totalDuration);
                        sportData.setTotalDistance(totalDistance);
                        sportData.setTotalCalories(totalCalories);
                        sportData.setTotalSteps(totalSteps);
                        sportData.setDataType(dataType);

                        sportDataList.add(sportData);
                    }
                    break;
            }

            // The cursor is closed here once its rows are consumed.
            cursor.close();

        }

        return sportDataList;

    }

    /**
     * 从指定月份所在周起按周构建每天的数据模型, 直到 currentDate 所在周, 并填入本地运动记录
     */
    public List<List<? extends BaseModel>> buildWeekModels(int year, int month, Date today, Date currentDate, int planType, int icon, int def, List<TrainPlanJoinedInfo> joinedInfos) {
        // Every date key in this method uses the yyyy-MM-dd form that queryDayData's dateStr also
        // uses, so string comparisons line up.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, so month is 1-12 here. Only the date is set; the clock
        // time stays at the moment getInstance ran, which matters for the after() test in the loop
        // condition.
        calendar.set(year, month - 1, 1);
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // Moves back to the Sunday on or before the 1st. SUNDAY is 1, so if the 1st is a Monday
        // (DAY_OF_WEEK 2) this adds -1; for March 2021, weekTimeBegin becomes 2021-02-28. A 1st
        // that is a Sunday gives an offset of 0.
        calendar.add(Calendar.DATE, calendar.getFirstDayOfWeek() - dayOfWeek);
        String weekTimeBegin = format.format(calendar.getTime());

        String todayStr = format.format(today);

        boolean before = isDateBefore(todayStr, weekTimeBegin);

        // The yyyy-MM-dd of currentDate, used in the loop condition to keep the week that begins
        // on that date.
        String endStr = format.format(currentDate);

        String dailyTimeEnd = "";

        Logger.error("MyTest", "weekTimeBegin:" + weekTimeBegin + ",year:" + year + ",month:" + month + ",todayStr:" + todayStr + ",>>>>>isBefore:" + before + ",>>>>>endStr:" + endStr);

        // One inner list per week, each holding exactly seven DayBaseModel entries in
        // Sunday-to-Saturday order, so a slot index equals strftime %w.
        List<List<? extends BaseModel>> week = new ArrayList<List<? extends BaseModel>>();

        // Runs at least once, so the result always holds the week containing the 1st, even when
        // currentDate is earlier.
        do {


            List<DayBaseModel> result = new ArrayList<DayBaseModel>();

            // Every slot starts as a placeholder with an empty SportData for its date; recorded
            // days replace it after the query.
            SportData sportData = new SportData(weekTimeBegin);
            DayBaseModel dayBaseModel = new DayBaseModel(weekTimeBegin, 0, planType, icon, def);
            dayBaseModel.setSportData(sportData);
            // A plan is attached when its date string contains this day's yyyy-MM-dd and
            // isDateBefore says it is not earlier than today. Past or unparsable plan dates are
            // therefore left off. When a plan is already attached, a later match replaces it only
            // if date and day_idx are both equal, so among differing plans on one day the first in
            // joinedInfos stays.
            if(joinedInfos != null && joinedInfos.size()>0) {
                for (TrainPlanJoinedInfo joinedInfo : joinedInfos) {
                    if (joinedInfo.getDate().contains(dayBaseModel.getDateStr()) && !isDateBefore(todayStr, joinedInfo.getDate())) {
                        if(dayBaseModel.getTrainPlan() != null){
                            TrainPlanJoinedInfo trainPlan = dayBaseModel.getTrainPlan();
                            if(trainPlan.getDate().equals(joinedInfo.getDate()) && trainPlan.getDay_idx() == joinedInfo.getDay_idx()){
                                dayBaseModel.setTrainPlan(joinedInfo);
                            }
                        }else {
                            dayBaseModel.setTrainPlan(joinedInfo);
                        }
                    }
                }
            }
            // The cell for today is flagged as loaded up front.
            if (todayStr.equals(dayBaseModel.getDateStr())) {
                dayBaseModel.setDataLoaded(true);
            }
            result.add(dayBaseModel);

            // Fills slots 1 to 6, Monday to Saturday. The calendar ends on the Saturday, and day 5
            // records it as the query's last date.
            for (int day = 0; day < 6; day++) {
                calendar.add(Calendar.DATE, 1);
                String timeStr = format.format(calendar.getTime());
                SportData weekData = new SportData(timeStr);
                DayBaseModel weekDayBaseModel = new DayBaseModel(timeStr, day + 1, planType, icon, def);
                weekDayBaseModel.setSportData(weekData);
                if(joinedInfos != null && joinedInfos.size()>0) {
                    for (TrainPlanJoinedInfo joinedInfo : joinedInfos) {
                        if (joinedInfo.getDate().contains(weekDayBaseModel.getDateStr()) && !isDateBefore(todayStr, joinedInfo.getDate())) {
                            if(weekDayBaseModel.getTrainPlan() != null){
                                TrainPlanJoinedInfo trainPlan = weekDayBaseModel.getTrainPlan();
                                if(trainPlan.getDate().equals(joinedInfo.getDate()) && trainPlan.getDay_idx() == joinedInfo.getDay_idx()){
                                    weekDayBaseModel.setTrainPlan(joinedInfo);
                                }
                            }else {
                                weekDayBaseModel.setTrainPlan(joinedInfo);
                            }
                        }
                    }
                }
                if (todayStr.equals(weekDayBaseModel.getDateStr())) {
                    weekDayBaseModel.setDataLoaded(true);
                }
                result.add(weekDayBaseModel);

                if (day == 5) {
                    dailyTimeEnd = timeStr;
                }

            }

            // Fetches per-day totals for this block, from Sunday 00:00:00 up to Saturday 23:59:59.
            // Each row's weekDay picks its slot.
            List<SportData> weekData = queryDayData(weekTimeBegin + " 00:00:00", dailyTimeEnd + " 23:59:59", SORT_ASC);

            // weekData is null if the query failed; in that case every placeholder stays.
            if (weekData != null && weekData.size() > 0) {
                for (SportData sd : weekData) {

                    sd.setHaveRecord(true);

                    // The replacement is a fresh model built from the record's own date and
                    // weekday, so a plan or loaded flag set on that slot above is not carried
                    // over.
                    DayBaseModel dayBaseModel1 = new DayBaseModel(sd.getDateStr(), sd.getWeekDay(), planType, icon, def);

                    long recordTime = CommonUtil.parseDateToMillis(sd.getDateStr(), "yyyy-MM-dd");
                    // Compares against the device clock via new Date(), not the today argument.
                    boolean sameDay = TrainDialogShow.isToday(new Date(), recordTime);

                    // A record from any other day overwrites its slot; for Wednesday 2021-03-10,
                    // weekDay is 3, so slot 3 is replaced. Today's record is not placed, and that
                    // slot keeps the placeholder already flagged as loaded.
                    if (!sameDay) {
                        dayBaseModel1.setSportData(sd);
                        result.set(sd.getWeekDay(), dayBaseModel1);
                    } else {
                        dayBaseModel1.setSportData((SportData) null);
                        dayBaseModel1.setDataLoaded(true);
                    }

                }
            }

            week.add(result);

            // Steps from Saturday to the next Sunday, which becomes the next block's start.
            calendar.add(Calendar.DATE, 1);
            // The loop repeats while currentDate is after this Sunday at the captured clock time,
            // or while currentDate's date equals this Sunday. The equality test keeps the week
            // that begins on currentDate even when its clock time is earlier. With currentDate on
            // Sunday 2021-03-14, the block 03-14 to 03-20 is still built.
            weekTimeBegin = format.format(calendar.getTime());

        } while (currentDate.after(calendar.getTime()) || endStr.equals(weekTimeBegin));

        // Logs the week count and each day's label and distance. The cast assumes every inner list
        // holds DayBaseModel, which is true for the lists built above.
        Logger.error("weekData", "  从数据库加载的周数据  " + week.size());

        for (List<? extends BaseModel> model : week) {

            if (model != null && model.size() > 0) {

                for (DayBaseModel tools : (List<DayBaseModel>) model) {
                    Logger.error("weekData", " 数据库加载的 周子数据 " + tools.getLabel() + "  " + tools.getDistance());
                }

            }

        }


        return week;

    }


    /**
     * Builds one TotalInfoBean per Sunday-first week, from the week holding the 1st of the month
     * through the week holding today. Each bean carries a label, the distance summed from
     * queryWeekData and whether the device date falls in that week.
     */
    public List<TotalInfoBean> buildWeekTotals(Context context, int year, int month, Date today) {
        // Captured once, in epoch seconds, so every week's label is judged against the same
        // instant.
        final long currentTime = System.currentTimeMillis() / 1000;

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, 1);
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // Same step back to the Sunday on or before the 1st as in buildWeekModels.
        calendar.add(Calendar.DATE, calendar.getFirstDayOfWeek() - dayOfWeek);
        String weekTimeBegin = format.format(calendar.getTime());

        String todayStr = format.format(today);

        String dailyTimeEnd = "";

        List<TotalInfoBean> totalInfoBeanList = new ArrayList<>();

        do {

            // Only advances the calendar six days to Saturday and keeps that date as the block
            // end; no per-day models are built here.
            for (int day = 0; day < 6; day++) {
                calendar.add(Calendar.DATE, 1);
                String timeStr = format.format(calendar.getTime());

                if (day == 5) {
                    dailyTimeEnd = timeStr;
                }

            }

            String startStr = weekTimeBegin + " 00:00:00";
            String endStr = dailyTimeEnd + " 23:59:59";

            // The range covers one Sunday-to-Saturday week, but a week that crosses New Year can
            // come back as more than one group, so the distances of all rows are summed.
            List<SportData> weekData = queryWeekData(startStr, endStr, SORT_ASC);

            // formatWeekRange also sets the includesToday field, which this method never clears.
            // The bean below receives the local check instead.
            String totals = formatWeekRange(context, currentTime, startStr, endStr);
            Date currentDate = new Date();
            // Local variable that shadows the field; true when the device's current date lies
            // between this block's start and end.
            boolean includesToday = TrainDialogShow.isTodayInRange(currentDate, CommonUtil.parseDateToMillis(startStr, "yyyy-MM-dd HH:mm:ss"), CommonUtil.parseDateToMillis(endStr, "yyyy-MM-dd HH:mm:ss"));
            if (weekData != null && weekData.size() > 0) {

                // Only the first row is flagged as having a record.
                SportData data = weekData.get(0);
                data.setHaveRecord(true);
                float weekDistance = 0;
                for (SportData sd : weekData) {
                    weekDistance += sd.getTotalDistance();
                }
                TotalInfoBean totalInfoBean = new TotalInfoBean(totals, weekDistance, startStr, endStr, includesToday);
                totalInfoBeanList.add(totalInfoBean);
            } else {
                // A week with no rows, or a failed query, still gets a bean with distance 0, so
                // each week keeps its position in the list.
                TotalInfoBean totalInfoBean = new TotalInfoBean(totals, 0, startStr, endStr, includesToday);
                totalInfoBeanList.add(totalInfoBean);
            }

            // Moves to the next Sunday. The loop repeats while today is after it or today's date
            // equals it, so the week containing today is the last one built.
            calendar.add(Calendar.DATE, 1);
            weekTimeBegin = format.format(calendar.getTime());

        } while (today.after(calendar.getTime()) || todayStr.equals(weekTimeBegin));


        return totalInfoBeanList;
    }

    /**
     * 查询某一天所在周起的周数据, 并标记训练计划
     */
    public static List<List<? extends BaseModel>> buildWeekModelsByDay(int year, int month, int day, Date today, int planType, int icon, int def, List<TrainPlanJoinedInfo> joinedInfos) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        Calendar calendar = Calendar.getInstance();
        // Starts from the given day rather than the 1st, then steps back to its Sunday; with
        // 2021-03-10, the first block begins 2021-03-07.
        calendar.set(year, month - 1, day);
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        calendar.add(Calendar.DATE, calendar.getFirstDayOfWeek() - dayOfWeek);
        String weekTimeBegin = format.format(calendar.getTime());

        String todayStr = format.format(today);

        List<List<? extends BaseModel>> week = new ArrayList<List<? extends BaseModel>>();

        do {

            List<DayBaseModel> result = new ArrayList<DayBaseModel>();

            // Models here carry no SportData and no today flag; only plans are attached.
            DayBaseModel dayBaseModel = new DayBaseModel(weekTimeBegin, 0, planType, icon, def);
            // Unlike buildWeekModels, plans match by date string alone, past ones included. An
            // attached plan sets dayIndex to 1. With planType 2, a plan whose day_idx is 1 also
            // marks the cell selected. A second match replaces the first only when date and
            // day_idx are equal.
            if(joinedInfos != null && joinedInfos.size()>0) {
                for (TrainPlanJoinedInfo joinedInfo : joinedInfos) {
                    if (joinedInfo.getDate().contains(dayBaseModel.getDateStr())) {
                        if(dayBaseModel.getTrainPlan() != null){
                            TrainPlanJoinedInfo trainPlan = dayBaseModel.getTrainPlan();
                            if(trainPlan.getDate().equals(joinedInfo.getDate()) && trainPlan.getDay_idx() == joinedInfo.getDay_idx()){
                                dayBaseModel.setTrainPlan(joinedInfo);
                                if(planType == 2 && joinedInfo.getDay_idx() == 1){
                                    dayBaseModel.setSelectedFlag(true);
                                }
                                dayBaseModel.setDayIndex(1);
                            }
                        }else {
                            dayBaseModel.setTrainPlan(joinedInfo);
                            if(planType == 2 && joinedInfo.getDay_idx() == 1){
                                dayBaseModel.setSelectedFlag(true);
                            }
                            dayBaseModel.setDayIndex(1);
                        }
                    }
                }
            }
            result.add(dayBaseModel);

            // Slots 1 to 6 get the same plan handling for Monday to Saturday.
            for (int index = 0; index < 6; index++) {
                calendar.add(Calendar.DATE, 1);
                String timeStr = format.format(calendar.getTime());
                DayBaseModel weekDayBaseModel = new DayBaseModel(timeStr, index + 1, planType, icon, def);
                if(joinedInfos != null && joinedInfos.size()>0) {
                    for (TrainPlanJoinedInfo joinedInfo : joinedInfos) {
                        if (joinedInfo.getDate().contains(weekDayBaseModel.getDateStr())) {
                            if(weekDayBaseModel.getTrainPlan() != null){
                                TrainPlanJoinedInfo trainPlan = weekDayBaseModel.getTrainPlan();
                                if(trainPlan.getDate().equals(joinedInfo.getDate()) && trainPlan.getDay_idx() == joinedInfo.getDay_idx()){
                                    weekDayBaseModel.setTrainPlan(joinedInfo);
                                    if(planType == 2 && joinedInfo.getDay_idx() == 1){
                                        weekDayBaseModel.setSelectedFlag(true);
                                    }
                                    weekDayBaseModel.setDayIndex(1);
                                }
                            }else {
                                weekDayBaseModel.setTrainPlan(joinedInfo);
                                if(planType == 2 && joinedInfo.getDay_idx() == 1){
                                    weekDayBaseModel.setSelectedFlag(true);
                                }
                                weekDayBaseModel.setDayIndex(1);
                            }
                        }
                    }
                }
                result.add(weekDayBaseModel);
            }

            week.add(result);

            // Advances to the next Sunday and repeats while today is after it or falls on it.
            calendar.add(Calendar.DATE, 1);
            weekTimeBegin = format.format(calendar.getTime());

        } while (today.after(calendar.getTime()) || todayStr.equals(weekTimeBegin));

        return week;

    }

    /**
     * 按周对训练计划分组
     */
    public List<List<TrainPlanJoinedInfo>> groupTrainPlansByWeek(int year, int month, int day, Date today, List<TrainPlanJoinedInfo> joinedInfos) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        Calendar calendar = Calendar.getInstance();
        // Starts from the given day and steps back to its Sunday, as buildWeekModelsByDay does.
        calendar.set(year, month - 1, day);
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        calendar.add(Calendar.DATE, calendar.getFirstDayOfWeek() - dayOfWeek);
        String weekTimeBegin = format.format(calendar.getTime());

        String todayStr = format.format(today);

        List<List<TrainPlanJoinedInfo>> week = new ArrayList<>();

        do {

            // Collects, in day order and then in joinedInfos order, every plan whose date string
            // contains one of the block's seven dates. Nothing is deduplicated, so a plan listed
            // twice, or matching two dates, appears more than once.
            List<TrainPlanJoinedInfo> result = new ArrayList<TrainPlanJoinedInfo>();

            if(joinedInfos != null && joinedInfos.size()>0) {
                for (TrainPlanJoinedInfo joinedInfo : joinedInfos) {
                    if (joinedInfo.getDate().contains(weekTimeBegin)) {
                        result.add(joinedInfo);
                    }
                }
            }

            for (int index = 0; index < 6; index++) {
                calendar.add(Calendar.DATE, 1);
                String timeStr = format.format(calendar.getTime());
                if(joinedInfos != null && joinedInfos.size()>0) {
                    for (TrainPlanJoinedInfo joinedInfo : joinedInfos) {
                        if (joinedInfo.getDate().contains(timeStr)) {
                            result.add(joinedInfo);
                        }
                    }
                }
            }

            // An empty inner list is still added for a week without plans. For the same year,
            // month, day and today, this method yields as many weeks as buildWeekModelsByDay.
            week.add(result);

            calendar.add(Calendar.DATE, 1);
            weekTimeBegin = format.format(calendar.getTime());

        } while (today.after(calendar.getTime()) || todayStr.equals(weekTimeBegin));

        return week;

    }

    /**
     * Builds one TotalInfoBean per Sunday-first week, from the week holding the given day through
     * the week holding today, without querying records.
     */
    public List<TotalInfoBean> buildWeekTotalsByDay(Context context, int year, int month, int day, Date today) {

        // Captured once, in epoch seconds, so every label is judged against the same instant.
        final long currentTime = System.currentTimeMillis() / 1000;

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, day);
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        calendar.add(Calendar.DATE, calendar.getFirstDayOfWeek() - dayOfWeek);
        String weekTimeBegin = format.format(calendar.getTime());

        String todayStr = format.format(today);

        String dailyTimeEnd = "";

        List<TotalInfoBean> totalInfoBeanList = new ArrayList<>();

        do {

            // Advances six days to Saturday and keeps that date as the block end.
            for (int index = 0; index < 6; index++) {
                calendar.add(Calendar.DATE, 1);
                String timeStr = format.format(calendar.getTime());

                if (index == 5) {
                    dailyTimeEnd = timeStr;
                }

            }

            String startStr = weekTimeBegin + " 00:00:00";
            String endStr = dailyTimeEnd + " 23:59:59";

            includesToday = false;
            String totals = formatWeekRange(context, currentTime, startStr, endStr);

            // This reads the field, not a fresh check. It is cleared before each week is labelled,
            // so it is true only for the week that formatWeekRange found to contain currentTime.
            TotalInfoBean totalInfoBean = new TotalInfoBean(totals, 0, startStr, endStr, includesToday);
            // Distance is always 0 because no sport data is queried here; only the label, the
            // bounds and the today flag are filled.
            totalInfoBeanList.add(totalInfoBean);

            // Moves to the next Sunday. The loop repeats while today is after it or today's date
            // equals it.
            calendar.add(Calendar.DATE, 1);
            weekTimeBegin = format.format(calendar.getTime());

        } while (today.after(calendar.getTime()) || todayStr.equals(weekTimeBegin));


        return totalInfoBeanList;

    }

    /**
     * Turns a block's text bounds into epoch seconds and formats each with
     * CommonUtil.formatRelativeDateTime. Returns either the this_week string resource or 'start -
     * end'. The range test is inclusive at both ends, so a currentTime exactly at Saturday
     * 23:59:59 still counts as this week. On a match it sets includesToday to true; it never sets
     * it to false.
     */
    private String formatWeekRange(Context context, long currentTime, String startStr, String endStr) {

        // Dividing by 1000 keeps the comparison in seconds, matching currentTime.
        long startTime = CommonUtil.parseDateToMillis(startStr, "yyyy-MM-dd HH:mm:ss") / 1000;
        String startDateTime = CommonUtil.formatRelativeDateTime(context, startTime);

        long endTime = CommonUtil.parseDateToMillis(endStr, "yyyy-MM-dd HH:mm:ss") / 1000;
        String endDateTime = CommonUtil.formatRelativeDateTime(context, endTime);

        String totals;

        if (currentTime >= startTime && currentTime <= endTime) {
            totals = context.getResources().getString(R.string.this_week);

            includesToday = true;

        } else {
            totals = startDateTime + " - " + endDateTime;
        }
        return totals;
    }

    /**
     * 验证是否过期
     *
     * @param currentTime 要验证的时间
     * @param expiryTime  过期时间
     */
    public boolean isDateBefore(String currentTime, String expiryTime) {
        // Defaults to true, which is also the result when either string is null or fails to parse,
        // since the exception is only printed.
        boolean isBefore = true;

        try {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date currentDate = sdf.parse(currentTime);
            Date expiryDate = sdf.parse(expiryTime);

            // Identical strings mean the same day and give false without comparing dates.
            if (currentTime.equals(expiryTime)) {
                isBefore = false;
            } else {
                // Parsed values fall at midnight of each date, so this compares dates only.
                // isDateBefore("2021-03-10", "2021-03-07") is true, and with the arguments swapped
                // it is false. parse ignores text after the yyyy-MM-dd part, so "2021-03-07 08:00"
                // compares as 2021-03-07.
                isBefore = expiryDate.before(currentDate);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isBefore;
    }

    /**
     * Same rule as isDateBefore, but the current side is a Date that keeps its clock time.
     */
    public static boolean isBeforeDate(Date currentDate, String expiryTime) {
        boolean isBefore = true;

        try {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String currentTime = sdf.format(currentDate);
            Date expiryDate = sdf.parse(expiryTime);

            // Equal yyyy-MM-dd forms give false, so an expiry on the current day is not before it.
            if (currentTime.equals(sdf.format(expiryDate))) {
                isBefore = false;
            } else {
                // Reached only for different days, where expiryDate is midnight of its date; an
                // earlier day gives true and a later day false. With currentDate 2021-03-10 14:00
                // and expiry 2021-03-09, the result is true.
                isBefore = expiryDate.before(currentDate);
            }

        } catch (Exception e) {
            // A parse failure leaves the default of true.
            e.printStackTrace();
        }
        return isBefore;
    }
}
