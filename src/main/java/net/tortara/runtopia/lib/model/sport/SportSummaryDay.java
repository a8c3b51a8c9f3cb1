/*
 * Holds one day's totals keyed by a yyyy-MM-dd day string. From that string it derives a
 * timestamp, a short month/day label and a year, and it orders days by the timestamp. The other
 * three methods all build on toTime, so an empty or unparsable day behaves as time 0 in each of
 * them.
 */
package net.tortara.runtopia.lib.model.sport;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.tortara.runtopia.lib.common.util.Logger;

/**
 * 日通用数据
 */

public class SportSummaryDay implements Comparable<SportSummaryDay>{

    public String day;
    public long day_timestamp;
    public float total_distance;
    public float total_time;
    public float total_calories;

    public int year;
    public int month; //为了展示每年历史月
    public int week;  //为了展示每年历史周
    public String toDate() {
        long startTime = toTime();
        // Formats in the default time zone; the month's leading zero is cut, so day 5 of month 3
        // turns 03/5 into 3/5.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/d");
        String showTime = sdf.format(new Date(startTime));
        if (showTime.startsWith("0")) {
            showTime = showTime.substring(1, showTime.length());
        }
       return showTime;
    }

    @Override
    public String toString() {
        return "[ SportSummaryDay day="+day+",day_timestamp="+day_timestamp+",total_distance="+total_distance+",total_time="+total_time+",total_calories="+total_calories+" ]";
    }

    /**
     * date to time
     */
    public long toTime(){

        if(!TextUtils.isEmpty(day)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            long timeStamp = 0;
            try {
                // A parse failure is printed and leaves 0, the same result as an empty day.
                timeStamp = sdf.parse(day).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return timeStamp;
        }else{
            return 0;
        }
    }

    /**
     * 获取年份
     */
    public String toYear() {
        // An empty or unparsable day gives the year of time 0 in the default zone.
        long startTime = toTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        String showTime = sdf.format(new Date(startTime));
        return showTime;
    }

    /**
     * Returns 1 when this day is later, -1 when it is earlier and 0 when the days are
     * equal. Every call writes a log line.
     */
    @Override
    public int compareTo(@NonNull SportSummaryDay sportSummaryDay) {
        // The log line parses both days once more, and days that parse to the same millisecond or
        // both fail compare as 0.
        Logger.error("compareTo","  较 "+day + "  "+ sportSummaryDay.day + "  " + (toTime() > sportSummaryDay.toTime()));
        if(toTime() > sportSummaryDay.toTime()){
            return 1;
        }else if(toTime() < sportSummaryDay.toTime()){
            return -1;
        }else{
            return 0;
        }
    }
}
