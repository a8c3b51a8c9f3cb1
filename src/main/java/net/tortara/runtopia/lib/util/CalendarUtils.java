package net.tortara.runtopia.lib.util;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Week, month and year ranges for the sport statistics. Weeks start on the locale's first day of
 * the week, as Calendar.WEEK_OF_YEAR counts them.
 */
public class CalendarUtils {

    public static final String DATE_PATTERN = "yyyy-MM-dd";
    public static final String SHORT_PATTERN = "MM/dd";

    /** First and last day ("yyyy-MM-dd") of the week holding the time. */
    public static String[] getWeekRange(long millis) {
        return getWeekStartAndEndDate(millis);
    }

    public static String[] getWeekStartAndEndDate(long millis) {
        return weekRange(millis, DATE_PATTERN);
    }

    /** First and last day ("MM/dd") of the week holding the time. */
    public static String[] getWeekStartAndEndShort(long millis) {
        return weekRange(millis, SHORT_PATTERN);
    }

    /** First and last day ("yyyy-MM-dd") of the month holding the time. */
    public static String[] getMonthRange(long millis) {
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(millis);
        start.set(Calendar.DAY_OF_MONTH, 1);
        Calendar end = (Calendar) start.clone();
        end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
        return new String[]{format(start.getTime(), DATE_PATTERN), format(end.getTime(), DATE_PATTERN)};
    }

    /** First and last day ("yyyy-MM-dd") of the year holding the time. */
    public static String[] getYearRange(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        int year = calendar.get(Calendar.YEAR);
        return new String[]{year + "-01-01", year + "-12-31"};
    }

    /** Short name of a month numbered 1 to 12 in the device language ("Jan"). */
    public static String getMonthName(int month) {
        String[] names = DateFormatSymbols.getInstance(Locale.getDefault()).getShortMonths();
        if (month < 1 || month > 12) {
            return "";
        }
        return names[month - 1];
    }

    /** Midnight of the first day of the month (1 to 12) of the year, local time. */
    public static long getMonthStartMillis(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1, 0, 0, 0);
        return calendar.getTimeInMillis();
    }

    /** Number of weeks (52 or 53) in the year holding the time. */
    public static int getWeeksInYear(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.getActualMaximum(Calendar.WEEK_OF_YEAR);
    }

    private static String[] weekRange(long millis, String pattern) {
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(millis);
        int offset = (start.get(Calendar.DAY_OF_WEEK) - start.getFirstDayOfWeek() + 7) % 7;
        start.add(Calendar.DAY_OF_MONTH, -offset);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DAY_OF_MONTH, 6);
        return new String[]{format(start.getTime(), pattern), format(end.getTime(), pattern)};
    }

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}
