/*
 * Aggregates rows of the historylist table into per-day, per-week, per-month and per-year totals
 * of runs, duration, distance, calories and steps, through raw SQLite queries run by LitePal. Each
 * get*Data method sanitizes the sort order and builds a query. Its inner SELECT turns each
 * record's offset-stamped start_time into device-local time, and the outer query optionally
 * filters by a start/end range and groups by the period. parseCursor then maps the columns that
 * query selects into SportData objects and closes the cursor. getWeeklyCollections lays a month
 * out as Sunday-to-Saturday weeks, calling getDayData and getWeekData once per week and placing
 * each day's totals by its weekday. getPreviousMonthData shifts the month back by one and
 * delegates to it.
 */
package net.tortara.manager;

import android.database.Cursor;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.tortara.me.calendar.SpecialCalendar;
import net.tortara.me.calendar.model.SportDataCollection;
import net.tortara.modle.SportData;
import net.tortara.util.CommonUtil;

import org.litepal.crud.DataSupport;

/**
 * defination:
 * the start of one week is sunday and the end is saturday
 */
public class SportsDataCalculator {
    private static final String TAG = SportsDataCalculator.class.getName();

    /**
     * These two strings are the only text that can follow ORDER BY in the queries below;
     * sanitizeOrder maps every other input to SORT_ASC.
     */
    public static final String SORT_ASC = "ASC";
    public static final String SORT_DESC = "DESC";

    /**
     * only ASC or DESC may be placed into the ORDER BY clause
     */
    private static String sanitizeOrder(String order) {
        // Returns one of the constants rather than the caller's string. equalsIgnoreCase(null) is
        // false, so null gives ASC; "desc" gives DESC and "newest" gives ASC.
        return SORT_DESC.equalsIgnoreCase(order) ? SORT_DESC : SORT_ASC;
    }

    /**
     * get daily sports data list
     */
    public static List<SportData> getDayData(@Nullable String start, @Nullable String end, String order) {
        // The order is concatenated straight into the SQL text below, so it has to pass through
        // sanitizeOrder before use.
        order = sanitizeOrder(order);
        String sql;
        // Both bounds must be non-empty for a range filter; if either is null or empty, the else
        // branch aggregates every row of historylist.
        if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
            // The inner SELECT reads start_time by position: substr(start_time,0,11) yields the
            // first ten characters (the date), 12-19 the time, 20 the offset sign and 21-22 the
            // offset hours. It reverses the offset to get UTC, then 'localtime' converts to device
            // time. Example: 2017-05-03T23:30:00+08:00 becomes 15:30 UTC, which is 17:30 on 05-03
            // on a UTC+2 device. A sign other than + or - leaves localtime NULL, and the WHERE
            // drops that row. The WHERE turns localtime back into UTC epoch seconds and keeps
            // start <= t < end, using the parsed milliseconds divided by 1000.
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
                    "        WHERE cast(strftime('%s', localTime,'utc') as integer) >= " + CommonUtil.parseTimeMillis(start, "yyyy-MM-dd HH:mm:ss")/1000 + "       AND cast(strftime('%s', localTime,'utc') as integer) < " + CommonUtil.parseTimeMillis(end, "yyyy-MM-dd HH:mm:ss")/1000 + "        )\n" +
                    "        GROUP BY dateStr\n" +
                    "        ORDER BY localtime " + order;
        } else {
            // Same columns and grouping as the filtered query, over the whole table. week is
            // SQLite %W, whose weeks start on Monday, evaluated one day later so that Sunday opens
            // a week: Sunday 2017-01-01 is read as Monday 01-02 and gets week 01, like Saturday
            // 01-07. weekDay is %w, 0 for Sunday to 6 for Saturday. Rows are grouped by the
            // yyyy-MM-dd dateStr, and end is that day at 23:59:59.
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
                    "        )\n" +
                    "        GROUP BY dateStr\n" +
                    "        ORDER BY localtime " + order;
        }
        // findBySQL runs the raw SQL through LitePal; parseCursor closes the returned cursor, so
        // it must not be used after that call.
        Cursor cursor = DataSupport.findBySQL(sql);
        // ORDER BY uses the bare localtime column, which in a grouped query SQLite takes from one
        // row of each group. Groups cover separate dates, so this orders the groups by date.
        // DAY_DATE makes parseCursor read every day column, including dateStr and the weekday
        // fields.
        return parseCursor(cursor, SportData.DataType.DAY_DATE);
    }

    /**
     * get weekly sports data list
     */
    public static List<SportData> getWeekData(@Nullable String start, @Nullable String end, String order) {
        // Sort order and range bounds follow the same rules as in getDayData.
        order = sanitizeOrder(order);
        String sql;
        if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
            // start is the Sunday on or before the record: step back six days, then forward to a
            // Sunday ('weekday 0' stays put on a Sunday). For Wednesday 2017-05-03, -6 days gives
            // Thursday 04-27 and 'weekday 0' gives Sunday 04-30. end uses 'weekday 6' to reach
            // Saturday 05-06 at 23:59:59. Rows are grouped by year and by the Sunday-based week
            // number.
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
                    "        WHERE cast(strftime('%s', localTime,'utc') as integer) >= " + CommonUtil.parseTimeMillis(start, "yyyy-MM-dd HH:mm:ss")/1000 + "       AND cast(strftime('%s', localTime,'utc') as integer) < " + CommonUtil.parseTimeMillis(end, "yyyy-MM-dd HH:mm:ss")/1000 + " )       GROUP BY year, week\n" +
                    "        ORDER BY localTime " + order;
        } else {
            // Unfiltered variant: every record in historylist is bucketed into its week.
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
                    "        FROM historylist )        GROUP BY year, week\n" +
                    "        ORDER BY localTime " + order;
        }
        Cursor cursor = DataSupport.findBySQL(sql);
        // WEEK_DATA makes parseCursor read only year, week, start, end and the totals.
        return parseCursor(cursor, SportData.DataType.WEEK_DATA);
    }

    /**
     * Totals per calendar month. The range and order are handled as in getDayData, and rows are
     * grouped by year and two-digit month.
     */
    public static List<SportData> getMonthData(@Nullable String start, @Nullable String end, String order) {
        order = sanitizeOrder(order);
        String sql;
        if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
            // end is the month's last second: start of month, plus one month, minus one day, plus
            // 23:59:59. For 2016-02-14 this gives 2016-02-01, then 03-01, then 2016-02-29
            // 23:59:59, so leap years come out right.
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
                    "historylist        WHERE cast(strftime('%s', localTime,'utc') as integer) >= " + CommonUtil.parseTimeMillis(start, "yyyy-MM-dd HH:mm:ss")/1000 + "       AND cast(strftime('%s', localTime,'utc') as integer) < " + CommonUtil.parseTimeMillis(end, "yyyy-MM-dd HH:mm:ss")/1000 +")  GROUP BY year, month \n" +
                    "ORDER BY localTime " + order;
        } else {
            // Unfiltered variant grouping all of historylist by year and month.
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
                    "historylist) \n" +
                    "GROUP BY year, month \n" +
                    "ORDER BY localTime " + order;
        }
        Cursor cursor = DataSupport.findBySQL(sql);
        // MONTH_DATA makes parseCursor read year, month, start, end and the totals.
        return parseCursor(cursor, SportData.DataType.MONTH_DATA);
    }

    /**
     * Totals per calendar year. The range and order are handled as in getDayData.
     */
    public static List<SportData> getYearData(@Nullable String start, @Nullable String end, String order) {
        order = sanitizeOrder(order);
        String sql;
        if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
            // end is December 31 at 23:59:59. For a record in 2017, 'start of year' gives
            // 2017-01-01, '+1 year' gives 2018-01-01 and '-1 day' gives 2017-12-31, before the
            // time is added.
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
                    "historylist        WHERE cast(strftime('%s', localTime,'utc') as integer) >= " + CommonUtil.parseTimeMillis(start, "yyyy-MM-dd HH:mm:ss")/1000 + "       AND cast(strftime('%s', localTime,'utc') as integer) < " + CommonUtil.parseTimeMillis(end, "yyyy-MM-dd HH:mm:ss")/1000 + ")  GROUP BY year\n" +
                    "ORDER BY localTime " + order;
        } else {
            // Unfiltered variant grouping all of historylist by year.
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
                    "historylist) \n" +
                    "GROUP BY year\n" +
                    "ORDER BY localTime " + order;
        }
        Cursor cursor = DataSupport.findBySQL(sql);
        // YEAR_DATA makes parseCursor read only year, start, end and the totals.
        return parseCursor(cursor, SportData.DataType.YEAR_DATA);
    }

    /**
     * parse the cursor of the query result to list
     */
    private static List<SportData> parseCursor(Cursor cursor, SportData.DataType type) {
        // An empty list, never null, is returned when the cursor is null or has no rows.
        List<SportData> list = new ArrayList<>();
        // A fresh cursor sits before its first row, so the moveToNext loop in each case visits
        // every row exactly once.
        if (cursor != null && cursor.getCount() > 0) {
            // Each case reads only the columns its own query selects. getColumnIndex gives -1 for
            // a column that is not there, so a case and its query's SELECT list have to change
            // together.
            switch (type) {
                case DAY_DATE:
                    while(cursor.moveToNext()) {
                        SportData sportData = new SportData();
                        // year, month, week and the day fields come from strftime as zero-padded
                        // text such as '05'; getInt converts that text to 5.
                        sportData.setYear(cursor.getInt(cursor.getColumnIndex("year")));
                        sportData.setMonth(cursor.getInt(cursor.getColumnIndex("month")));
                        sportData.setWeek(cursor.getInt(cursor.getColumnIndex("week")));
                        sportData.setYearDay(cursor.getInt(cursor.getColumnIndex("yearDay")));
                        sportData.setMonthDay(cursor.getInt(cursor.getColumnIndex("monthDay")));
                        sportData.setWeekDay(cursor.getInt(cursor.getColumnIndex("weekDay")));
                        sportData.setStart(cursor.getString(cursor.getColumnIndex("start")));
                        sportData.setEnd(cursor.getString(cursor.getColumnIndex("end")));
                        sportData.setDateStr(cursor.getString(cursor.getColumnIndex("dateStr")));
                        sportData.setRuns(cursor.getInt(cursor.getColumnIndex("runs")));
                        // Duration and steps are read as whole numbers, distance and calories as
                        // float, all from the SUM columns of the group.
                        sportData.setTotalDuration(cursor.getLong(cursor.getColumnIndex("totalDuration")));
                        sportData.setTotalDistance(cursor.getFloat(cursor.getColumnIndex("totalDistance")));
                        sportData.setTotalCalories(cursor.getFloat(cursor.getColumnIndex("totalCalories")));
                        sportData.setTotalSteps(cursor.getInt(cursor.getColumnIndex("totalSteps")));
                        // Tags each object with the kind of period its filled fields describe.
                        sportData.setDataType(type);
                        list.add(sportData);
                    }
                    break;
                case WEEK_DATA:
                    while(cursor.moveToNext()) {
                        SportData sportData = new SportData();
                        sportData.setYear(cursor.getInt(cursor.getColumnIndex("year")));
                        sportData.setWeek(cursor.getInt(cursor.getColumnIndex("week")));
                        sportData.setStart(cursor.getString(cursor.getColumnIndex("start")));
                        sportData.setEnd(cursor.getString(cursor.getColumnIndex("end")));
                        sportData.setRuns(cursor.getInt(cursor.getColumnIndex("runs")));
                        sportData.setTotalDuration(cursor.getLong(cursor.getColumnIndex("totalDuration")));
                        sportData.setTotalDistance(cursor.getFloat(cursor.getColumnIndex("totalDistance")));
                        sportData.setTotalCalories(cursor.getFloat(cursor.getColumnIndex("totalCalories")));
                        sportData.setTotalSteps(cursor.getInt(cursor.getColumnIndex("totalSteps")));
                        sportData.setDataType(type);
                        list.add(sportData);
                    }
                    break;

                case MONTH_DATA:
                    while(cursor.moveToNext()) {
                        SportData sportData = new SportData();
                        sportData.setYear(cursor.getInt(cursor.getColumnIndex("year")));
                        sportData.setMonth(cursor.getInt(cursor.getColumnIndex("month")));
                        sportData.setStart(cursor.getString(cursor.getColumnIndex("start")));
                        sportData.setEnd(cursor.getString(cursor.getColumnIndex("end")));
                        sportData.setRuns(cursor.getInt(cursor.getColumnIndex("runs")));
                        sportData.setTotalDuration(cursor.getLong(cursor.getColumnIndex("totalDuration")));
                        sportData.setTotalDistance(cursor.getFloat(cursor.getColumnIndex("totalDistance")));
                        sportData.setTotalCalories(cursor.getFloat(cursor.getColumnIndex("totalCalories")));
                        sportData.setTotalSteps(cursor.getInt(cursor.getColumnIndex("totalSteps")));
                        sportData.setDataType(type);
                        list.add(sportData);
                    }
                    break;
                case YEAR_DATA:
                    while(cursor.moveToNext()) {
                        SportData sportData = new SportData();
                        sportData.setYear(cursor.getInt(cursor.getColumnIndex("year")));
                        sportData.setStart(cursor.getString(cursor.getColumnIndex("start")));
                        sportData.setEnd(cursor.getString(cursor.getColumnIndex("end")));
                        sportData.setRuns(cursor.getInt(cursor.getColumnIndex("runs")));
                        sportData.setTotalDuration(cursor.getLong(cursor.getColumnIndex("totalDuration")));
                        sportData.setTotalDistance(cursor.getFloat(cursor.getColumnIndex("totalDistance")));
                        sportData.setTotalCalories(cursor.getFloat(cursor.getColumnIndex("totalCalories")));
                        sportData.setTotalSteps(cursor.getInt(cursor.getColumnIndex("totalSteps")));
                        sportData.setDataType(type);
                        list.add(sportData);
                    }
                    break;
                // Any other DataType leaves the list empty, and the cursor is still closed below.
                default:
                    break;
            }
        }
        // The cursor is closed here whether or not it had rows.
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }
    /**
     * get previous month data list by the given year and month
     *
     * @param day  not used
     * @return sort by date asc
     */
    public static List<SportDataCollection> getPreviousMonthData(int year, int month, int day) {
        SpecialCalendar sc = new SpecialCalendar();
        int previousYear;
        int previousMonth;
        if (month == 1) { // 如果当前月份是一月，则减去一月取得上月的月份是十二月, 年份也需要减一
            previousYear = year - 1;
            previousMonth = 12;
        } else {
            previousYear = year;
            previousMonth = month - 1;
        }
        // month is 1-based throughout. For example, (2017, 1, d) becomes
        // getWeeklyCollections(2016, 12) and (2017, 3, d) becomes (2017, 2).
        return getWeeklyCollections(previousYear, previousMonth);
    }

    /**
     * Builds a month as a calendar grid, with month 1-based (1 = January). Each entry pairs a
     * week's totals with seven daily entries from Sunday to Saturday. The first week may start in
     * the previous month and the last may end in the next.
     */
    public static List<SportDataCollection> getWeeklyCollections(int year, int month) {
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar=Calendar.getInstance();
        // Calendar months are 0-based, hence month-1. Only the date fields are set here; the time
        // of day keeps the value from getInstance.
        calendar.set(year,month-1,1);
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        // DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7.
        int week_of_data=calendar.get(Calendar.DAY_OF_WEEK);
        // Adding (1 - dayOfWeek) days lands on the Sunday on or before the 1st. May 2017 begins on
        // a Monday (2), so the calendar moves back one day to Sunday 2017-04-30; a month that
        // begins on a Sunday moves by 0.
        calendar.add(Calendar.DAY_OF_MONTH,calendar.getFirstDayOfWeek()-week_of_data);
        String weekday_of_start=sdf.format(calendar.getTime());
        List<SportDataCollection> weekDays = new ArrayList<>();
        // Each pass covers one Sunday-to-Saturday week and leaves the calendar on that week's
        // Saturday.
        do {
            List<SportData> days = new ArrayList<>();
            days.add(new SportData(weekday_of_start));  // placeholder, replaced below when the day has a record
            String weekday_of_end = null;
            // The six days after Sunday fill indexes 1 to 6, Monday to Saturday. The sixth one (i
            // == 5) is Saturday and becomes weekday_of_end.
            for (int i = 0; i < 6; i++) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                String temp = sdf.format(calendar.getTime());
                days.add(new SportData(temp));
                if (i == 5) {
                    weekday_of_end = temp;
                }
            }
            // The range handed to both queries runs from Sunday 00:00:00 to Saturday 23:59:59, and
            // those queries treat the end as exclusive.
            String start_date = weekday_of_start + " 00:00:00";
            String end_date = weekday_of_end + " 23:59:59";
            // in one week
            List<SportData> daily_data = getDayData(start_date, end_date, SportsDataCalculator.SORT_ASC);
            // Both queries are sorted ascending; only the first week row is used below.
            List<SportData> weekly_data = SportsDataCalculator.getWeekData(start_date, end_date, SportsDataCalculator.SORT_ASC);
            // Default week entry with no totals, kept when the week has no records.
            SportData weekly = new SportData();
            if (daily_data != null && daily_data.size() > 0) {
                // weekDay is SQLite %w, with 0 for Sunday, so it indexes the list above in the
                // same Sunday-first order. A Wednesday record replaces entry 3.
                for (SportData data: daily_data) {
                    data.setHaveRecord(true);
                    // we found day at its Week-day of the week
                    days.set(data.getWeekDay(), data);
                }
            }

            // These strings stay only on the default entry. When week data exists, the object from
            // getWeekData replaces it, and start and end then come from the SQL.
            weekly.setStart(start_date);
            weekly.setEnd(end_date);

            if (weekly_data != null && weekly_data.size() > 0) {
                weekly = weekly_data.get(0);
                weekly.setHaveRecord(true);
            }
            // Each collection pairs the week summary with its seven day entries, in week order.
            weekDays.add(new SportDataCollection(weekly, days));
            // for next week
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            // One day after the Saturday is the next week's Sunday, which becomes the new start.
            weekday_of_start=sdf.format(calendar.getTime());

        } while (calendar.get(Calendar.YEAR) == year && calendar.get(Calendar.MONTH) == month - 1);
        // The loop stops once the next Sunday falls outside the requested month. For May 2017 the
        // weeks start on 04-30, 05-07, 05-14, 05-21 and 05-28; the next Sunday is 06-04, so five
        // weeks are returned. The do-while always yields at least the week that contains the 1st.
        return weekDays;
    }
}
