/*
 * One month's calendar layout, its day cells and its footer total.
 */
package net.tortara.runtopia.app.me.calendar.model;

import java.util.List;

/**
 * 月历数据
 */
public class CalendarSportData {
    public int count;  //总天数
    public int dayCount;  //总天数
    public int firstDayIndex;
    public int prevMonthDays;
    public List<? extends BaseModel> days; //数据集合
    public List<? extends BaseModel> weekDays; //数据集合
    /**
     * CalendarNetDataManager stores the month's leap-year result here.
     */
    public boolean loaded;
    public TotalInfoBean totalInfo;

    public CalendarSportData() {
    }
}
