/*
 * Supplies the month arithmetic for a calendar grid. getDaysInMonth and getFirstWeekOffset also
 * store their results in public fields, and getWeekRows reads those fields, so its answer depends
 * on which calls ran last.
 */
package net.tortara.runtopia.app.me.calendar;

import java.util.Calendar;

/**
 * 专门处理日历的类
 */
public class SpecialCalendar {

    public SpecialCalendar() {

    }

    /**
     * 判断是否为闰年
     *
     */
    public boolean isLeapYear(int year) {
        // Century years must divide by 400: 2000 returns true here, while 1900 fails both tests
        // and returns false.
        if (year % 100 == 0 && year % 400 == 0) {
            return true;

        } else if (year % 100 != 0 && year % 4 == 0) {
            return true;

        } else {
            return false;
        }
    }

    public int monthDays = 0;

    /**
     * 计算某一年的月数中的当前月的天数
     *
     */
    public int getDaysInMonth(boolean isLeapyear, int month) {

        // A month outside 1–12 matches no case, so the value left by the previous call is
        // returned.
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                monthDays = 31;
                break;
            case 2:
                if (isLeapyear) {
                    monthDays = 29;
                } else {
                    monthDays = 28;
                }
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                monthDays = 30;
                break;
        }

        return monthDays;

    }

    public int firstWeekOffset = 0;

    /**
     * 计算某一月中第一天对于的星期几
     *
     */
    public int getFirstWeekOffset(int year, int month) {

        Calendar monthCalendar = Calendar.getInstance();
        // Calendar months are zero-based, hence month - 1. DAY_OF_WEEK runs from Sunday=1 to
        // Saturday=7, so the offset is 0 for Sunday through 6 for Saturday.
        monthCalendar.set(year, month - 1, 1);
        firstWeekOffset=monthCalendar.get(Calendar.DAY_OF_WEEK)-1;
        return firstWeekOffset;
    }

    /**
     * 计算日历格子数（35或42）
     */
    public int getWeekRows(){
        // Example: a 30-day month at offset 6 needs 36 cells, which gives 42 cells (six rows).
        if ((monthDays + firstWeekOffset < 28) || (monthDays + firstWeekOffset > 35) || (monthDays == 31 && firstWeekOffset == 5)){
            return 42;
        }else {
            return 35;
        }
    }
}
