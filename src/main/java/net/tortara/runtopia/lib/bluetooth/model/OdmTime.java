/*
 * Holds a wall-clock time as separate int fields and converts it between Calendar, epoch
 * milliseconds, formatted text and compact byte arrays. Each factory path goes through
 * fromCalendar, which fills the fields in the default time zone. The formatting methods and
 * getLastTenMin rebuild an instant through toMillis. toBytes writes BCD-style digits plus a
 * weekday, while the binary methods write plain values with the year counted from 2000. getAge
 * compares a parsed birthday with the current date.
 */
package net.tortara.runtopia.lib.bluetooth.model;

import android.util.Log;

import java.nio.ByteOrder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import net.tortara.runtopia.lib.common.util.BytesUtils;

public class OdmTime {

    /**
     * Minute- and second-precision patterns for use with toTimeFormat(String) and parse.
     */
    public static String Y2M = "yyyy-MM-dd HH:mm";
    public static String Y2S = "yyyy-MM-dd HH:mm:ss";

    public int year;
    /**
     * Months run from 1 to 12 here, not Calendar's 0 to 11: fromCalendar adds one and toMillis
     * subtracts it.
     */
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int second;
    /**
     * Holds 1 for Monday through 7 for Sunday, as mapped in fromCalendar.
     */
    public int dayInWeek;

    public static OdmTime currentTime(){
        Calendar calendar = Calendar.getInstance();
        OdmTime time=fromCalendar(calendar);
        return time;
    }

    public static OdmTime fromCalendar(Calendar calendar){
        OdmTime time=new OdmTime();
        time.year=calendar.get(Calendar.YEAR);
        time.month=(1+calendar.get(Calendar.MONTH));//0-11
        time.day=calendar.get(Calendar.DAY_OF_MONTH);
        time.hour=calendar.get(Calendar.HOUR_OF_DAY);
        time.minute=calendar.get(Calendar.MINUTE);
        time.second=calendar.get(Calendar.SECOND);
        // Calendar numbers Sunday 1 to Saturday 7, so subtracting one gives Monday 1 to Saturday 6
        // and Sunday 0. The check below turns that 0 into 7.
        time.dayInWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (time.dayInWeek <= 0) {
            time.dayInWeek = 7;
        }
        // Every call, including those from currentTime, fromMillis and parse, writes a line to
        // standard output.
        System.out.println("现在的时间是："+time);
        return time;
    }

    public static OdmTime fromMillis(long timeMS) {
        Calendar calendar = Calendar.getInstance();
        Date date = new Date(timeMS);
        calendar.setTime(date);
        return fromCalendar(calendar);
    }

    public long toMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getDefault());
        // Calendar.set leaves the millisecond field from getInstance as it was, so the result can
        // carry the current sub-second part. Because Calendar is lenient by default, out-of-range
        // fields roll over; for example, month 13 becomes January of the next year.
        calendar.set(year, month - 1, day, hour, minute, second);
        long timeMillis = calendar.getTimeInMillis();
        return timeMillis;
    }

    /**
     * Works like toMillis, but the minute comes from the argument. The parameter shadows the
     * field, so the stored minute is left alone. getLastTenMin uses it to round down to a
     * ten-minute mark.
     */
    private long toMillis(int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getDefault());
        calendar.set(year, month - 1, day, hour, minute, second);
        long timeMillis = calendar.getTimeInMillis();
        return timeMillis;
    }

    public String toTimeFormat() {
        return toTimeFormat("yyyy-MM-dd");
    }

    public String toTimeFormat(String format) {
        // A new formatter is made on each call in the default time zone, the same zone toMillis
        // uses.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        String date = simpleDateFormat.format(new Date(toMillis()));
        return date;
    }

    /**
     * Builds seven bytes: year within the century, month, day, hour, minute, second and weekday.
     * Each of the first six reads its decimal digits as hex, which packs them as BCD; for example,
     * minute 59 becomes "59" parsed in base 16, which is 0x59. It returns null only if an
     * exception is caught.
     */
    public byte[] toBytes() {
        byte[] dst = new byte[7];
        try {
            dst[0] = Integer.valueOf(year % 100 + "", 16).byteValue();
            dst[1] = Integer.valueOf(month + "", 16).byteValue();
            dst[2] = Integer.valueOf(day + "", 16).byteValue();
            dst[3] = Integer.valueOf(hour + "", 16).byteValue();
            dst[4] = Integer.valueOf(minute + "", 16).byteValue();
            dst[5] = Integer.valueOf(second + "", 16).byteValue();
            if (dayInWeek < 1 || dayInWeek > 7) {
                Log.w("OdmTime", "dayInWeek is invalid, " + dayInWeek);
            }
            // Clamps the stored field itself, so calling toBytes changes this object: 0 becomes 1
            // and 9 becomes 7.
            dayInWeek = Math.max(1, Math.min(7, dayInWeek));
            // The weekday is written as a plain number, which for 1 to 7 matches its BCD form.
            dst[6] = (byte) dayInWeek;
            return dst;
        } catch (Exception e) {
            e.printStackTrace();
            Log.w("OdmTime", "OdmTime to bytes error, " + this);
        }
        return null;
    }

    /**
     * 大端
     */
    public byte[] toBinaryDataBytesY2M() {
        // Builds five bytes: years since 2000 (floored at 0, so 1999 gives 0), month, day, hour
        // and minute. Each is the first byte BytesUtils.intToBytes returns for length 1. Unlike
        // toBytes, the values are binary, so minute 59 is 0x3B.
        byte[] dst = new byte[5];
        try {
            dst[0] = BytesUtils.intToBytes(Math.max(0, year - 2000), 1, ByteOrder.BIG_ENDIAN)[0];
            dst[1] = BytesUtils.intToBytes(month, 1, ByteOrder.BIG_ENDIAN)[0];
            dst[2] = BytesUtils.intToBytes(day, 1, ByteOrder.BIG_ENDIAN)[0];
            dst[3] = BytesUtils.intToBytes(hour, 1, ByteOrder.BIG_ENDIAN)[0];
            dst[4] = BytesUtils.intToBytes(minute, 1, ByteOrder.BIG_ENDIAN)[0];

            return dst;
        } catch (Exception e) {
            e.printStackTrace();
            Log.w("OdmTime", "OdmTime to bytes error, " + this);
        }
        return null;
    }

    public byte[] toBinaryDataBytesY2S() {
        // Uses the same layout as toBinaryDataBytesY2M, with seconds appended as a sixth byte.
        byte[] dst = new byte[6];
        try {
            dst[0] = BytesUtils.intToBytes(Math.max(0, year - 2000), 1, ByteOrder.BIG_ENDIAN)[0];
            dst[1] = BytesUtils.intToBytes(month, 1, ByteOrder.BIG_ENDIAN)[0];
            dst[2] = BytesUtils.intToBytes(day, 1, ByteOrder.BIG_ENDIAN)[0];
            dst[3] = BytesUtils.intToBytes(hour, 1, ByteOrder.BIG_ENDIAN)[0];
            dst[4] = BytesUtils.intToBytes(minute, 1, ByteOrder.BIG_ENDIAN)[0];
            dst[5] = BytesUtils.intToBytes(second, 1, ByteOrder.BIG_ENDIAN)[0];

            return dst;
        } catch (Exception e) {
            e.printStackTrace();
            Log.w("OdmTime", "OdmTime to bytes error, " + this);
        }
        return null;
    }

    /**
     * Returns null when the text does not match the pattern. Otherwise the parsed instant is split
     * into fields through fromCalendar in the default time zone.
     */
    public static OdmTime parse(String time, String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);

        Date date = null;
        try {
            date = simpleDateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        return fromCalendar(calendar);
    }

    public static int getAge(String time, String format) {
        int age = 0;

        // A failed parse gives null here, and the age then stays 0.
        OdmTime birthday = OdmTime.parse(time, format);
        OdmTime currentTime = OdmTime.currentTime();
        if (birthday != null) {
            age = currentTime.year - birthday.year;
            int month = currentTime.month - birthday.month;
            int day = currentTime.day - birthday.day;
            if (age >= 0) {
                // Takes a year off when this year's birthday has not yet come. For example, a year
                // difference of 24 with now at month 6 day 14 and birth at month 6 day 15 gives
                // month 0 and day -1, so the age becomes 23.
                if (month > 0 || month == 0 && day >= 0) {
                } else {
                    age = age - 1;
                }
            } else {
                // A birthday in the future gives 0, and the final max also keeps the result
                // non-negative.
                age = 0;
            }
        }
        return Math.max(0, age);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[  year=").append(year).append(" month=").append(month).append(" day=").append(day).append(" hour=").append(hour).append(" minute=").append(minute).append(" second=").append(second).append(" dayInWeek=").append(dayInWeek).append(" ]");
        return builder.toString();
    }


    /**
     * Returns the start of the current ten-minute slot as HH:mm, plus the minutes left in it.
     * Minute 47 gives min 7 and m 40, so the slot is hh:40 with "3" left; minute 40 gives "10".
     */
    public String[] getLastTenMin() {
        int min = minute % 10;
        int m = minute / 10 * 10;

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");

        String date = simpleDateFormat.format(new Date(toMillis(m)));

        return new String[] {date, (10 - min) + ""};
    }

}
