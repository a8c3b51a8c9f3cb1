/*
 * Computes month lengths, the weekday of a month's first day and the grid cells a month view
 * needs; getCellCount uses the values stored by the last getMonthDays and computeFirstWeekday
 * calls.
 */
package net.tortara.me.calendar;

import java.util.Calendar;

/**
 * This class is used for calculation of specified dates
 * 该类用于日历中一些特殊日期的计算
 *
 */
public class SpecialCalendar {

    private int daysInMonth = 0;
    private int firstWeekday = 0;

    /**
     * 是否为闰年
     */
    public boolean isLeapYear(int year) {

        return (year % 100 == 0 && year % 400 == 0) || (year % 100 != 0 && year % 4 == 0);
    }

    /**
     * get the max count of this month
     */
    public int getMonthDays(boolean yearMonth, int month) {

        // A month outside 1 to 12 matches no case and returns the value left by the previous call.
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12: {

                daysInMonth = 31;//如果是31月则返回31

            }
            break;
            case 2: {

                daysInMonth = yearMonth ? 29 : 28;

            }
            break;
            case 4:
            case 6:
            case 9:
            case 11: {

                daysInMonth = 30;// 如果是30月则返回30

            }
            break;
        }

        return daysInMonth;
    }


    /**
     * get the first weekday of this month
     */
    public int computeFirstWeekday(int year, int month) {

        Calendar calendar = Calendar.getInstance();

        calendar.set(year, month - 1, 1);

        // DAY_OF_WEEK starts at 1 for Sunday, so the result runs from 0 for Sunday to 6 for
        // Saturday.
        firstWeekday = calendar.get(Calendar.DAY_OF_WEEK) - 1;

        return firstWeekday;
    }

    public int getCellCount() {

        // Five rows when the month fits, else six: 31 days starting at index 5 gives 36, so 42
        // cells.
        return (daysInMonth + firstWeekday) >= 28 && daysInMonth + firstWeekday <= 35 ? 35 : 42;
    }
}
