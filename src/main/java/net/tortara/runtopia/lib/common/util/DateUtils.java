package net.tortara.runtopia.lib.common.util;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import net.tortara.R;
import net.tortara.runtopia.lib.ui.MyApplication;

public class DateUtils {
    /**
     * Several getters overwrite these shared fields on every call, so they hold whatever the last
     * call set.
     */
    public static String year, month, day, weekday;
    public static final String DATE_PATTERN = "yyyy-MM-dd";
    public static final String ISO_PATTERN = "yyyy-MM-dd'T'HH:mm:ssZ";
    public static final String DAY_PATTERN = "dd";
    public static final String TIME_PATTERN = "HH:mm:ss";
    public static final String SLASH_DATE_PATTERN = "yyyy/MM/dd";

    /**
     * Date followed by the zone offset, such as "+0900".
     */
    public static final String DATE_TZ_PATTERN = "yyyy-MM-ddZ";
    /**
     * These static formats are shared. SimpleDateFormat keeps mutable state, so they must not be
     * used from several threads at once. Formats with no locale given use the default locale at
     * class load.
     */
    public static final SimpleDateFormat tzDateFormat = new SimpleDateFormat(DateUtils.DATE_TZ_PATTERN);

    public static final SimpleDateFormat dateFormat = new SimpleDateFormat(DateUtils.DATE_PATTERN);
    public static SimpleDateFormat monthDayYearFormat = new SimpleDateFormat("MMM d, yyyy");
    public static SimpleDateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static final SimpleDateFormat isoFormat = new SimpleDateFormat(DateUtils.ISO_PATTERN);
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat timeFormat = new SimpleDateFormat(DateUtils.TIME_PATTERN);
    public static SimpleDateFormat dateTimeStampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * This is set once, when the class is loaded.
     */
    public static Date createdAt=currentDate();

    /**
     * Matches time zones of the form 'GMT-08:00', and 'GMT+08', where referred to as 'GMT offsets'.
     */
    public static final Pattern GMT_OFFSET_PATTERN = Pattern.compile("^GMT[-+](\\d{1,2})(:?(\\d\\d))?$");

    public static String getWeekName(Context context,String data){
        String weekName="";
        SimpleDateFormat dateFormat = new SimpleDateFormat(DateUtils.DATE_TZ_PATTERN);
        Calendar calendar = Calendar.getInstance();
        try {
            // If parsing fails, the calendar keeps the current time, so today's weekday name is
            // returned. Exactly one branch below matches.
            calendar.setTime(dateFormat.parse(data));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY){
            weekName+=context.getString(R.string.history_sun);
        }
        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY){
            weekName+=context.getString(R.string.history_mon);
        }
        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY){
            weekName+=context.getString(R.string.history_tue);
        }
        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY){
            weekName+=context.getString(R.string.history_wen);
        }
        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY){
            weekName+=context.getString(R.string.history_tur);
        }
        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY){
            weekName+=context.getString(R.string.history_fri);
        }
        if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY){
            weekName+=context.getString(R.string.history_sat);
        }
        return weekName;
    }


    /**
     * 返回今天的 X月X日 字符串。
     *
     * @return
     */
    public static String getMonthDay() {
        Calendar cal = Calendar.getInstance();
        month = String.valueOf(cal.get(Calendar.MONTH) + 1);
        day = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));

        // There is no zero padding: month 3, day 7 gives "3月7日".
        return month + "月" + day + "日";
    }

    /**
     * 返回今天的日期，格式为 yyyy-MM-ddZ
     *
     * @return
     */
    public static String getTodayDate() {
        Calendar cal = Calendar.getInstance();
        year = String.valueOf(cal.get(Calendar.YEAR));
        month = String.valueOf(cal.get(Calendar.MONTH) + 1);
        day = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DateUtils.DATE_TZ_PATTERN);
        // The result ends with the device zone offset, such as "+0800", so string comparisons with
        // it also depend on the zone.
        return simpleDateFormat.format(cal.getTime());
    }

    /**
     * 返回明天的日期
     *
     * @return
     */
    public static String getTomorrowDate() {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 1);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DateUtils.DATE_TZ_PATTERN);
        return simpleDateFormat.format(cal.getTime());
    }

    /**
     * 获取当天是星期几（周天，周一，周二，周三，周四，周五，周六）
     *
     * @return
     */
    public static String getWeekdayLabel() {
        Calendar cal = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday).
        weekday = String.valueOf(cal.get(Calendar.DAY_OF_WEEK));
        if ("1".equals(weekday)) {
            weekday = "周天";
        } else if ("2".equals(weekday)) {
            weekday = "周一";
        } else if ("3".equals(weekday)) {
            weekday = "周二";
        } else if ("4".equals(weekday)) {
            weekday = "周三";
        } else if ("5".equals(weekday)) {
            weekday = "周四";
        } else if ("6".equals(weekday)) {
            weekday = "周五";
        } else if ("7".equals(weekday)) {
            weekday = "周六";
        }

        return weekday;
    }

    /**
     * 一个星期的日期
     *
     * @return
     */
    public static List<String> getWeekMonthDays() {
        List<String> weekdays = new ArrayList<>();
        Calendar cal = Calendar.getInstance();
        // Days are counted in the fixed GMT+8 zone, whatever the device zone is.
        cal.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        for (int i = 0; i < 7; i++) {
            year = String.valueOf(cal.get(Calendar.YEAR));
            month = String.valueOf(cal.get(Calendar.MONTH) + 1);
            day = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
            weekdays.add(month + "月" + day + "日");
            cal.add(Calendar.DATE, 1);
        }
        return weekdays;
    }

    public static String formatDateTz(Date date) {
        return formatSafe(date, new SimpleDateFormat(DateUtils.DATE_TZ_PATTERN));
    }

    public static String formatDateTime(Date date) {
        return formatSafe(date, dateTimeStampFormat);
    }

    public static Date parseDateTz(String text) {
        return parseSafe(text, new SimpleDateFormat(DateUtils.DATE_TZ_PATTERN));
    }

    /**
     * 判断是否在同一周
     * @param first
     * @param next
     * @return
     */
    public static boolean isInSameWeek(long first, long next) {
        Calendar calFirst = Calendar.getInstance();
        Calendar calNext = Calendar.getInstance();
        calFirst.setTimeInMillis(first);
        calNext.setTimeInMillis(next);

        // Within one year, weeks are compared by WEEK_OF_YEAR, whose week start and numbering
        // follow the default locale's Calendar settings.
        if (calFirst.get(Calendar.YEAR) == calNext.get(Calendar.YEAR)) {
            return calFirst.get(Calendar.WEEK_OF_YEAR) == calNext.get(Calendar.WEEK_OF_YEAR);
        }

        // 跨年时，判断较晚的时间是否不超过较早时间所在周的周六
        Logger.error("hero", "  当前的日期 first= " + first + "  next=" + next);
        // When the years differ, weeks are taken to run Sunday to Saturday. The later time must
        // not pass the Saturday of the earlier time's week, at the same clock time.
        long min = first > next ? next : first;
        long max = first > next ? first : next;
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(min);
        // DAY_OF_WEEK is 1 for Sunday, so a Thursday (5) adds 2 days. The int product is at most 6
        // * 86,400,000 = 518,400,000, which fits in an int. Steps are fixed 24 hours, so a DST
        // change shifts the bound by an hour.
        long nextTomorrow = (7 - mCalendar.get(Calendar.DAY_OF_WEEK)) * 24 * 60 * 60 * 1000 + min;

        Logger.error("hero", " 本周的最后一天 " + nextTomorrow);
        if (max > nextTomorrow) {
            return false;
        } else {
            return true;
        }
    }


    public static boolean isSameWeekDates(Date date1, Date date2) {
        // Both dates must be non-null, since getTime is called on each.
        return isSameWeek(date1.getTime(), date2.getTime());
    }

    public static boolean isSameWeek(long date1, long date2) {
        Calendar calFirst = Calendar.getInstance();
        Calendar calNext = Calendar.getInstance();
        calFirst.setTimeInMillis(date1);
        calNext.setTimeInMillis(date2);

        // Equal YEAR fields are also required, so two days in one week that straddles New Year
        // give false here. isInSameWeek treats that case separately.
        return calFirst.get(Calendar.YEAR) == calNext.get(Calendar.YEAR) &&
                calFirst.get(Calendar.WEEK_OF_YEAR) == calNext.get(Calendar.WEEK_OF_YEAR);
    }

    public static boolean isInCurrentWeek(long date) {
        return isSameWeek(date, System.currentTimeMillis());
    }

    public static boolean isSameDay(Date date1, Date date2) {
        return DateUtils.getDaysBetween(date1, date2) == 0;
    }

    /**
     * 返回日期字符串（yyyy-MM-ddZ）对应的 Calendar.DAY_OF_WEEK
     *
     * @param day
     * @return
     */
    public static int getDayOfWeek(String day) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(DateUtils.DATE_TZ_PATTERN);
        Calendar calendar = Calendar.getInstance();
        try {
            // If parsing fails, the weekday of the current day is returned.
            calendar.setTime(dateFormat.parse(day));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    public static boolean isSameMonthDates(Date date1, Date date2) {
        return isSameMonth(date1.getTime(), date2.getTime());
    }

    public static boolean isSameMonth(long date1, long date2) {
        Calendar calFirst = Calendar.getInstance();
        calFirst.setTimeInMillis(date1);
        Calendar calNext = Calendar.getInstance();
        calNext.setTimeInMillis(date2);
        boolean bl = false;
        if (calFirst.get(Calendar.YEAR) == calNext.get(Calendar.YEAR)) {
            bl = calFirst.get(Calendar.MONTH) == calNext.get(Calendar.MONTH);
        }
        return bl;
    }

    /**
     * 解析并重新格式化 yyyy-MM-ddZ 格式的日期字符串
     *
     * @param dateString
     * @return
     */
    public static String normalizeDate(String dateString) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(DateUtils.DATE_TZ_PATTERN);
        Calendar calendar = Calendar.getInstance();
        try {
            // If parsing fails, today's date is returned. Otherwise the offset is rewritten to the
            // device zone's offset.
            calendar.setTime(dateFormat.parse(dateString));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateFormat.format(calendar.getTime());
    }

    public static boolean isInCurrentMonth(long date) {
        return isSameMonth(date, System.currentTimeMillis());
    }

    /**
     * Provides the timestamps for each day (Sunday to Saturday) of the week containing the given date,
     * keeping the time of day of the given date.
     *
     * @param date Date in a given week.
     * @return Array of 7 timestamps.
     */
    public static long[] getWeekTimestamps(long date) {
        long[] days = new long[7];
        int idx = DateUtils.getWeekDayIndex(date);
        int startIdx = 1;
        int endIdx = 8;
        int amount = 0;
        long column;
        for (int i = startIdx; i < endIdx; i++) {
            amount = i - idx;
            // idx is 1 (Sunday) to 7 (Saturday), so days[0] is Sunday. For a Wednesday (4),
            // days[0] = date - 3 days and days[6] = date + 3 days. Steps are fixed 24 hours, so a
            // DST change inside the week moves the time of day by an hour.
            column = date + (amount * 86400000L);
            days[i - 1] = column;
        }
        return days;
    }

    /**
     * 返回当前以及未来6天的日期
     *
     * @return 日期字符串列表
     */
    public static List<String> getNext7DateStrings() {
        List<String> dateList = new ArrayList<>();
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DateUtils.DATE_TZ_PATTERN);
        dateList.add(simpleDateFormat.format(cal.getTime()));
        for (int i = 0; i < 6; i++) {
            cal.add(Calendar.DATE, 1);
            dateList.add(simpleDateFormat.format(cal.getTime()));
        }
        return dateList;
    }

    /**
     * 从今天（或明天）开始取 count 个日期，跳过星期 excludedWeekday（0 为周日）
     *
     * @return 日期字符串列表
     */
    public static List<String> getDateStringsExcluding(int excludedWeekday, int count, boolean includeToday) {
        List<String> dateList = new ArrayList<>();
        Calendar cal = Calendar.getInstance();
        if (!includeToday) {
            cal.add(Calendar.DATE, 1);
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DateUtils.DATE_TZ_PATTERN);
        while (count > 0) {
            String date = simpleDateFormat.format(cal.getTime());
            // getDayOfWeek is 1-based, so 1 is subtracted to match the 0 = Sunday convention of
            // excludedWeekday. A count of 0 or less gives an empty list. Only one weekday is
            // skipped, so the loop always ends.
            if (getDayOfWeek(date) - 1 != excludedWeekday) {
                dateList.add(date);
                count--;
            }
            cal.add(Calendar.DATE, 1);
        }
        return dateList;
    }

    /**
     * 返回当前以及未来6天的日期，跳过星期 excludedWeekday（0 为周日，-1 表示不跳过）
     *
     * @return 日期字符串列表
     */
    public static List<String> getNext7DateStrings(int excludedWeekday) {
        List<String> dateList = new ArrayList<>();
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DateUtils.DATE_TZ_PATTERN);
        String today = simpleDateFormat.format(cal.getTime());
        int i = 0;
        if (excludedWeekday == -1) {
            dateList.add(today);
            for (; i < 6; i++) {
                cal.add(Calendar.DATE, 1);
                dateList.add(simpleDateFormat.format(cal.getTime()));
            }
        } else {
            // This converts the 0-based weekday to Calendar's 1-based DAY_OF_WEEK. A value from 0
            // to 6 removes exactly one day of the 7-day window, giving 6 entries. Any other value
            // gives 7.
            int excludedDayOfWeek = excludedWeekday + 1;
            if (getDayOfWeek(today) != excludedDayOfWeek) {
                dateList.add(today);
            }
            for (; i < 6; i++) {
                cal.add(Calendar.DATE, 1);
                String date = simpleDateFormat.format(cal.getTime());
                if (getDayOfWeek(date) != excludedDayOfWeek) {
                    dateList.add(date);
                }
            }
        }
        return dateList;
    }

    /**
     * Turns date strings into display labels: today, tomorrow or the week day name.
     */
    public static List<String> getDisplayDates(Context context, List<String> list) {
        List<String> displayDates = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            for (String date : list) {
                // Matching compares whole strings, offset included, so entries must be in
                // DATE_TZ_PATTERN with the device's current offset. getTodayDate and
                // getTomorrowDate run once per entry. A null or empty list gives an empty result.
                if (date.equals(getTodayDate())) {
                    displayDates.add(context.getString(R.string.today));
                } else {
                    if (date.equals(getTomorrowDate())) {
                        displayDates.add(context.getString(R.string.tomorrow));
                    } else {
                        displayDates.add(getWeekName(context,date));
                    }
                }
            }
        }
        return displayDates;
    }

    public static String formatMillis(long millis, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(new Date(millis));
    }

    /**
     * Parses a yyyy-MM-dd date and formats it with the given pattern.
     */
    public static String reformatDate(String date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        // getMillis returns -1 on a parse failure, and that value is then formatted as 1 ms before
        // the epoch.
        long millis = getMillis(date, DateUtils.DATE_PATTERN);
        return format.format(new Date(millis));
    }

    /**
     * Uses the given pattern to extract the time from the specified string.
     *
     * @param time String containing the time in the given pattern.
     * @return the time as a long value. Returns -1 in case of parsing issue.
     */
    public static long getMillis(String time, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        Date date = null;
        // -1 is the failure sentinel, and it cannot be told apart from a real time 1 ms before the
        // epoch.
        long millis = -1;
        try {
            date = format.parse(time);
            millis = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return millis;
    }

    public static String formatDate(Date date) {
        return formatSafe(date, new SimpleDateFormat(DateUtils.DATE_PATTERN));
    }

    /**
     * Formats the time as "yyyy-MM-dd HH:mm:ss".
     *
     * @param date Time in millis.
     * @return formatted date and time
     */
    public static String formatDateTimeMillis(long date) {
        return dateTimeFormat.format(new Date(date));
    }

    /**
     * Formats the date with {@link #DATE_TZ_PATTERN} in the specified time zone.
     *
     * @param date     Date to format.
     * @param timeZone The time zone in which the date is to be returned.
     * @return formatted date.
     */
    public static String formatInZone(Date date, TimeZone timeZone) {
        return formatWithZone(date, new SimpleDateFormat(DateUtils.DATE_TZ_PATTERN), timeZone);
    }

    public static Date parseDateOnly(String text) {
        return parseSafe(text, new SimpleDateFormat(DateUtils.DATE_PATTERN));
    }

    public static Date parseDate(String text, SimpleDateFormat dateFormat) {
        return parseSafe(text, dateFormat);
    }

    /**
     * Converts a date to date and time string in ISO format.
     *
     * @param date {@link Date} to format.
     * @return ISO formatted date.
     */
    public static String formatIso(Date date) {
        return formatSafe(date, isoFormat);
    }

    /**
     * Parses a date from a string using the ISO date format.
     *
     * @param date the string to be parsed as a date.
     * @return parsed date, or null if the date cannot be parsed.
     */
    public static Date parseIso(String date) {
        return parseSafe(date, isoFormat);
    }

    /**
     * Parses the input date with the specified date formatter, but returns null on error.
     *
     * @param date given date.
     * @param dateFormat given date format.
     * @return the input date parsed with the specified date formatter.
     */
    public static Date parseSafe(String date, SimpleDateFormat dateFormat) {
        if (date == null) {
            return null;
        }
        if (dateFormat == null) {
            return null;
        }
        try {
            return dateFormat.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Formats a date with the given {@link SimpleDateFormat}.
     *
     * @param date       to format.
     * @param dateFormat to format with.
     * @return formatted date.
     */
    public static String formatSafe(Date date, SimpleDateFormat dateFormat) {
        if (date == null) {
            return null;
        }
        if (dateFormat == null) {
            return null;
        }
        return dateFormat.format(date);
    }

    /**
     * Formats a date in the given {@code TimeZone}. Since {@link Date} objects do not store any time-zone information,
     * the format's time zone is set before formatting.
     *
     * @param date         to be formatted.
     * @param dateFormat   to format with.
     * @param relevantZone relevant {@link java.util.TimeZone}.
     * @return formatted string.
     */
    public static String formatWithZone(Date date, SimpleDateFormat dateFormat, TimeZone relevantZone) {
        if ((date == null)) {
            return null;
        }
        if (dateFormat == null) {
            return null;
        }
        // This sets the zone on the format passed in, and it stays set after return. Passing a
        // shared static format changes it for every later caller.
        dateFormat.setTimeZone(relevantZone);
        return dateFormat.format(date);
    }

    /**
     * 获取两个日期之间相差的天数
     *
     * @param earlier 开始的日期
     * @param later   结束的日期
     * @return 相差天数
     */
    public static long getDaysBetween(Date earlier, Date later) {
        // Integer.MIN_VALUE is the sentinel for a null argument. It is never 0 and never positive,
        // so isSameDay and isAfterDay return false for null.
        if ((earlier == null) || (later == null)) return Integer.MIN_VALUE;

        return getDayDiffMillis(earlier.getTime(), later.getTime());
    }


    public static boolean isAfterDay(Date earlier, Date later) {
        return getDaysBetween(earlier, later) > 0;
    }

    /**
     * Returns the number of days from the starting point.
     *
     * @param earlierMillis Long value representing the earlier time.
     * @param laterMillis   Long value representing the later time.
     * @return number of days between the specified times.
     */
    public static long getDayDiffMillis(long earlierMillis, long laterMillis) {
        Calendar earlier = Calendar.getInstance();
        earlier.setTimeInMillis(earlierMillis);
        // Both ends are moved to local midnight, so the difference counts calendar days, not
        // 24-hour spans. The result is negative when the second time is earlier.
        clearTime(earlier);

        Calendar later = Calendar.getInstance();
        later.setTimeInMillis(laterMillis);
        clearTime(later);
        long diffInMillis = later.getTimeInMillis() - earlier.getTimeInMillis();
        // toDays truncates toward zero. A DST change can leave the span an hour short of whole
        // days, e.g. 71 hours gives 2.
        long daysDiff = TimeUnit.MILLISECONDS.toDays(diffInMillis);
        return daysDiff;
    }

    public static void resetMonthFormat() {
        // Only this format is rebuilt with CommonUtil's locale. The other static formats keep the
        // locale they were created with.
        monthDayYearFormat = new SimpleDateFormat("MMM d, yyyy", CommonUtil.getAppLocale());
        PB_DATE_FORMAT = monthDayYearFormat;
    }

    /**
     * @return  返回小时
     */
    public static int getHourOfDay() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }


    /**
     * Determines if the specified day is Saturday.
     *
     * @param laterMillis Date to check.
     * @return true if specified date is a Saturday.
     */
    public static boolean isSaturday(long laterMillis) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(laterMillis);
        return day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY;
    }


    public static boolean isToday(long earlierMillis) {
        return DateUtils.getDayDiffMillis(earlierMillis, System.currentTimeMillis()) == 0;
    }

    /**
     * Determines if the two dates specified are for the same day.
     *
     * @param earlierMillis Long value representing the earlier time.
     * @param laterMillis   Long value representing the later time.
     * @return true if both dates are the same day.
     */
    public static boolean isSameDayMillis(long earlierMillis, long laterMillis) {
        return DateUtils.getDayDiffMillis(earlierMillis, laterMillis) == 0;
    }

    /**
     * Determines if the two dates specified are for the same month.
     *
     * @param earlier Date string compatible with the {@link #ISO_PATTERN}.
     * @param next  Date string compatible with the {@link #ISO_PATTERN}.
     * @return true if both dates are in the same month.
     */
    public static boolean isSameMonthStrings(String earlier, String next) {
        // Both strings must be ISO-formatted. A null from parseIso makes isSameMonthDates throw a
        // NullPointerException when it calls getTime.
        return isSameMonthDates(parseIso(earlier), parseIso(next));
    }

    public static boolean isSameMonthFormatted(String earlier, String next, SimpleDateFormat dtf) {
        return isSameMonthDates(parseDate(earlier, dtf), parseDate(next, dtf));
    }

    public static boolean isSameWeekDatesFormatted(String earlier, String next, SimpleDateFormat dtf) {
        return isSameWeekDates(parseDate(earlier, dtf), parseDate(next, dtf));
    }

    public static boolean isInSameWeekFormatted(String earlier, String next, SimpleDateFormat dtf) {
        Date date1 = parseDate(earlier, dtf);
        Date date2 = parseDate(next, dtf);
        // Both strings must parse with dtf. Otherwise parseDate returns null and getTime throws a
        // NullPointerException.
        return isInSameWeek(date1.getTime(), date2.getTime());
    }

    /**
     * Returns the day of the week (Calendar.DAY_OF_WEEK, Sunday is 1) of the given date.
     *
     * @param timestamp Long value representing the local timestamp of the given date.
     * @return day of the week.
     */
    public static int getWeekDayIndex(long timestamp) {
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(timestamp);
        // The first day of week does not change DAY_OF_WEEK, which is always 1 for Sunday.
        mCalendar.setFirstDayOfWeek(Calendar.SUNDAY);
        return mCalendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Provides the timestamps for each day of the month containing the given time,
     * keeping the time of day of the given time.
     *
     * @param time Date in a given month.
     * @return Array of timestamps, one per day of the month.
     */
    public static long[] getMonthTimestamps(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int ofMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        long dayTimestamps[] = new long[ofMonth];
        int todayDay = calendar.get(Calendar.DAY_OF_MONTH);

        for (int i = 1; i <= ofMonth; i++) {
            // (i - todayDay) is an int, and multiplying by a long constant makes the product long.
            // On day 10 of a 30-day month, element 0 is time - 9 days and element 29 is time + 20
            // days.
            dayTimestamps[i - 1] = time + (i - todayDay) * 86400000L;
        }
        return dayTimestamps;
    }

    /**
     * Reset calendar time to 00:00.
     *
     * @param calendar for which time is reset.
     */
    public static void clearTime(Calendar calendar) {
        if (calendar == null) return;
        // HOUR_OF_DAY is used instead of HOUR, so afternoon times are cleared too.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * Sets the local time of day.
     *
     * @param timeMillis Time in Millis to modify.
     * @param hour       Hour
     * @param minute     Minute
     * @return Long timestamp.
     */
    public static long setTimeOfDay(long timeMillis, final int hour, final int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);

        // Calendar is lenient by default, so an hour or minute out of range rolls into the next
        // day or hour instead of failing.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static long getTodayAtHour(int hour) {
        return setTimeOfDay(System.currentTimeMillis(), hour, 0);
    }

    public static long getTodayAtTime(int hour, int mins) {
        return setTimeOfDay(System.currentTimeMillis(), hour, mins);
    }

    /**
     * Shifts a time stamp by the raw offset difference between the given zone and the default zone.
     *
     * @param time     Given time stamp in the specified Time Zone
     * @param fromZone Time zone used to interpret the timestamp
     * @return Timestamp in the default time zone
     */
    public static long toDefaultTime(long time, TimeZone fromZone) {
        TimeZone toZone = TimeZone.getDefault();
        return convertTimeZone(time, fromZone, toZone);
    }

    public static long convertTimeZone(long time, TimeZone fromZone, TimeZone toZone) {
        // Only raw offsets are used, so daylight saving is ignored. From GMT+9 (32,400,000 ms) to
        // GMT+1 (3,600,000 ms) adds 28,800,000 ms (8 hours).
        return time + getOffsetDifference(fromZone, toZone);
    }

    /**
     * Formats a time in a time zone.
     *
     * @param time     in milliseconds.
     * @param timeZone the time zone to convert to.
     * @return formatted date.
     */
    public static String formatInTimeZone(long time, TimeZone timeZone) {
        // The time is shifted by the raw offset difference first and then formatted in timeZone.
        long localTime = DateUtils.convertToDefaultZone(time, timeZone);
        Date d = new Date(localTime);
        return DateUtils.formatInZone(d, timeZone);
    }

    public static long convertToDefaultZone(long time, TimeZone originalZone) {
        // The default zone is passed as fromZone, so this adds (default offset - originalZone
        // offset). On a GMT+8 device with a GMT+9 zone, 1 hour is added.
        return DateUtils.convertTimeZone(time, TimeZone.getDefault(), originalZone);
    }

    public static long toUTCTime(long time) {
        // GMT is the source zone, so this adds (0 - default raw offset). On a GMT+8 device it
        // subtracts 28,800,000 ms.
        return DateUtils.toDefaultTime(time, TimeZone.getTimeZone("GMT"));
    }

    public static int getOffsetDifference(TimeZone fromZone, TimeZone toZone) {
        int fromOffset = fromZone.getRawOffset();
        int toOffset = toZone.getRawOffset();
        return fromOffset - toOffset;
    }

    /**
     * Gets the date string re-formatted in the given time zone.
     *
     * @param dateTime  the given date to re-format.
     * @param timeZone the target time zone.
     * @return the date in the target time zone.
     */
    public static String formatStringInZone(String dateTime, TimeZone timeZone) {
        if ((dateTime == null) || (timeZone == null)) {
            return null;
        }

        // A string that does not parse gives null here, and formatWithZone then returns null.
        Date oldDate = parseDateTz(dateTime);
        String newDate = formatWithZone(oldDate, new SimpleDateFormat(DateUtils.DATE_TZ_PATTERN), timeZone);
        return newDate;
    }

    /**
     * Parses the numbers from the given time zone into a time zone that Android can handle.
     * Un-recognized formats will return the default time zone.
     *
     * @param timeZone for which numbers are extracted.
     * @return the Android supported time zone.
     */
    public static TimeZone parseTimeZone(String timeZone) {
        TimeZone defaultZone = TimeZone.getDefault();
        if (timeZone == null) {
            return defaultZone;
        } else {
            // The last five characters are taken as an offset, e.g. "+0900" becomes "GMT+0900",
            // which the pattern accepts as 09 hours 00 minutes. Strings shorter than five
            // characters, or ending in a form such as "Z", get the default zone.
            int index = timeZone.length() - 5;
            if (index > -1) {
                String partitial = timeZone.substring(index);
                if (partitial != null) {
                    partitial = "GMT" + partitial;
                    boolean isGMT = GMT_OFFSET_PATTERN.matcher(partitial).matches();
                    if (isGMT) {
                        return TimeZone.getTimeZone(partitial);
                    }
                }
            }
            return defaultZone;
        }
    }

    /**
     * Determines 2 TimeZones have the same offset.
     *
     * @param timeZoneA time zone to compare.
     * @param timeZoneB whose offset is compared.
     * @return true if the 2 time zones specified have the same offset.
     */
    public static boolean hasSameOffset(TimeZone timeZoneA, TimeZone timeZoneB) {
        if ((timeZoneA == null) || (timeZoneB == null)) {
            return false;
        }
        boolean isSameOffset = false;
        // Only raw offsets are compared, so zones that differ only in daylight saving count as
        // equal.
        isSameOffset = timeZoneA.getRawOffset() == timeZoneB.getRawOffset();
        return isSameOffset;
    }

    /**
     * 获取系统当前区域是否是 24小时 格式
     *
     * @return true -> 24 小时格式
     */
    public static boolean is24HourFormat() {
        return DateFormat.is24HourFormat(MyApplication.getInstance());
    }

    public static HashMap<String, String> getDateInfo(String dateStr) {
        // A null or empty string gives null, as does a parse failure below.
        if (TextUtils.isEmpty(dateStr)) return null;

        SimpleDateFormat dtf = new SimpleDateFormat("yyyy-MM-dd");

        Calendar calendar = Calendar.getInstance();
        try {
            Date date = dtf.parse(dateStr);
            calendar.setTime(date);
            int year = calendar.get(Calendar.YEAR); //几年
            int month = calendar.get(Calendar.MONTH) + 1; //几月
            // Week of year is shifted by one so the first week is 0. Day of week is shifted so
            // Sunday is 0.
            int weekOfYear = calendar.get(Calendar.WEEK_OF_YEAR) - 1; //一年中的第几周
            int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR); //一年中的第几天

            int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH); //一个月中的第几天
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1; //一个星期中的第几天，周日为0
            // Day bounds are given to the second, in "yyyy-MM-dd HH:mm:ss" form.
            String start = dateStr + " 00:00:00";
            String end = dateStr + " 23:59:59";

            HashMap<String, String> info = new HashMap<>();
            info.put("year", String.valueOf(year));
            info.put("month", String.valueOf(month));
            info.put("weekOfYear", String.valueOf(weekOfYear));
            info.put("dayOfYear", String.valueOf(dayOfYear));
            info.put("dayOfMonth", String.valueOf(dayOfMonth));
            info.put("dayOfWeek", String.valueOf(dayOfWeek));
            info.put("start", String.valueOf(start));
            info.put("end", String.valueOf(end));
            info.put("dateStr", String.valueOf(dateStr));

            Logger.error("hero", " year=" + year + ",month=" + month +
                    ",weekOfYear=" + weekOfYear + ",dayOfMonth=" + dayOfMonth +
                    ",dayOfYear=" + dayOfYear + ",dayOfWeek=" + dayOfWeek +
                    ",start=" + start + ",end=" + end + ",dateStr" + dateStr);
            return info;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Date currentDate() {
        return Calendar.getInstance().getTime();
    }

    public static String getTimeZoneName() {
        TimeZone tz = TimeZone.getDefault();
        // The short, non-daylight name of the default zone is used, in the default locale.
        return tz.getDisplayName(false, TimeZone.SHORT);
    }

    // Names the callers use for the members above.

    /** The date format of personal-best records, "MMM d, yyyy". */
    public static SimpleDateFormat PB_DATE_FORMAT = monthDayYearFormat;

    public static long daysBetween(Date earlier, Date later) {
        return getDaysBetween(earlier, later);
    }

    public static String formatTime(long date) {
        return formatDateTimeMillis(date);
    }

    public static String formatTimeInZone(long time, TimeZone timeZone) {
        return formatInTimeZone(time, timeZone);
    }

    public static String getCurrentDate() {
        return getTodayDate();
    }

    public static Date getToday() {
        return currentDate();
    }

    public static List<String> getDatesExcludingWeekday(int excludedWeekday, int count, boolean includeToday) {
        return getDateStringsExcluding(excludedWeekday, count, includeToday);
    }

    public static List<String> getDatesFromWeekday(int excludedWeekday) {
        return getNext7DateStrings(excludedWeekday);
    }

    public static long[] getMonthDayTimes(long time) {
        return getMonthTimestamps(time);
    }

    public static long[] getWeekDayTimes(long date) {
        return getWeekTimestamps(date);
    }

    public static boolean isSameWeekFormatted(String earlier, String next, SimpleDateFormat dtf) {
        return isInSameWeekFormatted(earlier, next, dtf);
    }

    /** Both strings ISO-formatted, as for isSameMonthStrings. */
    public static boolean isSameWeekStrings(String earlier, String next) {
        return isSameWeekDates(parseIso(earlier), parseIso(next));
    }

    public static long parseToMillis(String time, String pattern) {
        return getMillis(time, pattern);
    }

    public static long toGmtTime(long time) {
        return toUTCTime(time);
    }

    public static long getDayDiffMillis(Date earlier, Date later) {
        return getDaysBetween(earlier, later);
    }
}
