/*
 * Builds and displays a month grid of day cells. updateMonth turns a month offset into a year and
 * month. prepareMonth asks SpecialCalendar for the leap year, month length, first weekday and
 * previous month length. fillDays then fills days with leading previous-month cells, the month's
 * own cells tagged with matching SportData, and trailing next-month cells. updateMonth splits a
 * fixed height across the rows and refreshes. DayViewHolder reads rowHeight, monthDays,
 * firstWeekOffset and todayPosition from the adapter when binding, so those must describe the
 * current days list.
 */
package net.tortara.runtopia.app.me.calendar.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.me.calendar.SpecialCalendar;
import net.tortara.runtopia.app.me.calendar.model.CalendarDayModel;
import net.tortara.runtopia.app.me.calendar.view.CalendarDayView;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.model.SportData;

public class CalendarRecyclerAdapter extends RecyclerView.Adapter{

    /**
     * The float form lets days.size() / 7 keep its fraction before Math.ceil.
     */
    public static final float WEEK_DAYS_FLOAT = 7F;
    public static final int WEEK_DAYS = 7;
    public static final int VIEW_TYPE_DAY = 1;
    public static final String TAG = "net.tortara.runtopia.app.me.calendar.adapter.CalendarRecyclerAdapter";

    public List<CalendarDayModel> days;
    public Context context;

    /*
    * 全局变量
    */
    public int rowHeight;
    // 闰年
    public boolean isLeapYear = false;
    // 某月的总天数
    public int monthDays = 0;
    // 某月第一天为星期几
    public int firstWeekOffset = 0;
    // 上一个月的总天数
    public int lastMonthDays = 0;
    //日历工具类
    public SpecialCalendar calendar = null;
    public Resources resources = null;
    public Drawable background = null;

    /*
     * 系统相关
     */
    // 当前显示的年、月、日
    public String yearStr = "";
    public String monthStr = "";
    public String dayStr = "";
    /**
     * Month and day are unpadded, so today's parts compare equal to String.valueOf(month) and to
     * the unpadded day number in fillDays.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-d");
    /**
     * Grid index of today's cell, or -1 when the shown month does not contain today.
     */
    public int todayPosition = -1;
    public Context appContext;
    public int cellWidth;
    public int[] colorArray = null;
    public String yearText = "";
    public String monthText = "";
    public String daysText = "";

    public String todayDateStr = "";
    public String todayYear = "";
    public String todayMonth = "";
    public String todayDay = "";

    public CalendarRecyclerAdapter() {
        // Today's date is captured once at construction, and the split yields year, month and day
        // without leading zeros.
        Date date = new Date();
        todayDateStr = dateFormat.format(date);
        todayYear = todayDateStr.split("-")[0];
        todayMonth = todayDateStr.split("-")[1];
        todayDay = todayDateStr.split("-")[2];
    }

    /**
     * Only this constructor creates days, calendar and appContext, which getItemCount,
     * prepareMonth and onCreateViewHolder dereference.
     */
    public CalendarRecyclerAdapter(Context context, Resources resources) {
        this();
        this.appContext = context;
        this.resources = resources;
        // Each of the seven columns gets one seventh of the screen width.
        cellWidth = getScreenWidth(appContext) / 7;
        calendar = new SpecialCalendar();
        days = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DayViewHolder) {
            ((DayViewHolder) holder).bindDay(days.get(position), position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // rowHeight is read when the holder is created and again each time it is bound.
        return new DayViewHolder(new CalendarDayView(appContext));
    }

    class DayViewHolder extends RecyclerView.ViewHolder {

        public CalendarDayView dayView;

        public DayViewHolder(View itemView) {
            super(itemView);
            dayView = (CalendarDayView) itemView;
            // The row height is taken as of holder creation. bindDay reapplies it because
            // updateMonth can change rowHeight afterwards.
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    rowHeight);
            dayView.setLayoutParams(linearParams);
        }

        private void bindDay(CalendarDayModel dayEntry, int position){
            if (dayView != null) {
                dayView.getLayoutParams().height = rowHeight;
                CalendarDayModel dayModel = dayEntry;
                //显示的号数
                String showNum = String.valueOf(dayModel.getDayIndex());
                Log.e("TAG", "showNum="+showNum+",>>>>>DATEstr="+dayModel.getLabel());
                //是否有数据
                boolean hasData = dayModel.isSelected();
                // True only for cells of the shown month: with offset 3 and 30 days, positions 3
                // through 32.
                boolean isHmNum = position < (monthDays + firstWeekOffset) && position >= firstWeekOffset;
                boolean isToday = todayPosition == position;
                dayView.bind(showNum, isHmNum, isToday, hasData, dayModel);

            }
        }
    }

    public void updateMonth(int index, int month, int year, int monthIndex, int inSelectDay, List<SportData> sportDataList) {
        int iMonth = 0;
        int iYear = 0;
        // monthIndex + index is a 1-based month count relative to year: 14 gives February of year
        // + 1, 12 gives December of year, and 24 gives December of year + 1.
        if (monthIndex + index > 0) {
            //向后滑动
            if ((monthIndex + index) % 12 == 0) {
                iMonth = 12;
                iYear = year + (monthIndex + index) / 12 - 1;
            } else {
                iMonth = (monthIndex + index) % 12;
                iYear = year + (monthIndex + index) / 12;
            }
        } else {
            // Java's remainder keeps the sign: a sum of 0 gives December of year - 1, -1 gives
            // November of year - 1, and -12 gives December of year - 2.
            iMonth = 12 + (monthIndex + index) % 12;
            iYear = year - 1 + (monthIndex + index) / 12;
            int monthInYear = iMonth % 12;
        }

        yearStr = String.valueOf(iYear);
        monthStr = String.valueOf(iMonth);
        dayStr = String.valueOf(inSelectDay);

        // fillDays appends, so the previous month's cells are cleared first.
        if (days != null && days.size() > 0) {
            days.clear();
        }
        prepareMonth(Integer.parseInt(yearStr), Integer.parseInt(monthStr), sportDataList);

        if (days != null && days.size() > 0) {
            // The row count is 5 for 35 cells and 6 for 42, and the common_180 height is divided
            // evenly among them.
            int weekSize = (int) Math.ceil(days.size() / WEEK_DAYS_FLOAT);
            rowHeight = appContext.getResources().getDimensionPixelSize(R.dimen.common_180) / weekSize;
        }

        notifyDataSetChanged();
    }

    public String getYearText() {
        return yearText;
    }

    public void setYearText(String yearText) {
        this.yearText = yearText;
    }

    //准备月份数据
    public void prepareMonth(int year, int month, List<SportData> sportDataList) {
        // fillDays reads the monthDays, firstWeekOffset and lastMonthDays set here, and
        // getWeekRows reads the values SpecialCalendar stored during these calls, so these must
        // run before fillDays.
        isLeapYear = calendar.isLeapYear(year); // 是否为闰年
        monthDays = calendar.getDaysInMonth(isLeapYear, month); // 某月的总天数
        firstWeekOffset = calendar.getFirstWeekOffset(year, month); // 某月第一天为星期几
        lastMonthDays = calendar.getDaysInMonth(isLeapYear, month - 1); // 上一个月的总天数
        Log.d("DAY", isLeapYear+" ======  "+monthDays + "  ============  "+firstWeekOffset+"  =========   " + lastMonthDays);
        fillDays(year, month, sportDataList);    // 填充日数组
    }

    public int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    //创建日历显示数组
    private void fillDays(int year, int month, List<SportData> sportDataList) {
        // The cell count is 35 or 42, covering leading, in-month and trailing cells.
        int count = calendar.getWeekRows();
        StringBuffer showDay = new StringBuffer();
        int j = 1;
        // Stays -1 unless an in-month cell matches today.
        todayPosition = -1;

        for (int i = 0; i < count; i++) {
            if (i < firstWeekOffset) {// 前一个月
                // Leading cells end on the previous month's last day: 31 days and offset 3 give
                // 29, 30 and 31.
                int temp = lastMonthDays - firstWeekOffset + 1 + i;
                showDay.setLength(0);
                int iMonth, iYear;
                String monthDateStr;
                // January's leading cells belong to December of the previous year.
                if (month == 1) {
                    iMonth = 12;
                    iYear = year - 1;
                    showDay.append(iYear);
                } else {
                    iMonth = month - 1;
                    showDay.append(year);
                }
                // Dates are built as zero-padded yyyy-MM-dd, which is the form compared against
                // SportData.getDateStr.
                if (iMonth < 10) {
                    showDay.append("-0" + iMonth);
                } else {
                    showDay.append("-" + iMonth);
                }


                if (temp < 10) {
                    showDay.append("-0" + temp);
                } else {
                    showDay.append("-" + temp);
                }
                monthDateStr = showDay.toString();
                Logger.debug(TAG, "monthDateStr:"+monthDateStr);
                CalendarDayModel calendarDayModel = new CalendarDayModel(monthDateStr, temp);
                days.add(calendarDayModel);
            } else if (i < monthDays + firstWeekOffset) {

                // k is the day of the month, 1 at position firstWeekOffset.
                int k = i - firstWeekOffset + 1;
                // This local dayStr shadows the field and stays unpadded for the today comparison.
                String dayStr = String.valueOf(k);
                showDay.setLength(0);
                String showDateStr;
                showDay.append(year);
                if (month < 10) {
                    showDay.append("-0" + month);
                } else {
                    showDay.append("-" + month);
                }

                if (k < 10) {
                    showDay.append("-0" + k);
                } else {
                    showDay.append("-" + k);
                }
                showDateStr = showDay.toString();
                Logger.debug(TAG, "monthDateStr>>>>>"+showDateStr);
                CalendarDayModel strDateModel = new CalendarDayModel(showDateStr, k);
                if (sportDataList != null && sportDataList.size() > 0) {

                    // Every list entry is checked, and if several match, the last one's distance
                    // is kept.
                    for (SportData sportData : sportDataList) {

                        String dateStr = sportData.getDateStr();
                        //匹配到了年月日
                        if (dateStr.equals(showDateStr)) {
                            //查出对应的数据
                            strDateModel.setDistance(sportData.getTotalDistance());
                            strDateModel.setSelected(true);
                        }
                    }
                }
                days.add(strDateModel);
                // Compares unpadded strings, matching the format of the today fields.
                if (todayYear.equals(String.valueOf(year)) && todayMonth.equals(String.valueOf(month)) && todayDay.equals(dayStr)){
                    todayPosition = i;
                }

                // Records the month's length, year and month for the text getters. This repeats
                // for each in-month cell with the same values.
                setDaysText(String.valueOf(monthDays));
                setYearText(String.valueOf(year));
                setMonthText(String.valueOf(month));
            } else {
                StringBuffer toEnDateBuffer = new StringBuffer();
                int iMonth, iYear;
                String toEnDateStr;
                // December's trailing cells belong to January of the next year.
                if (month == 12) {
                    iMonth = 1;
                    iYear = year + 1;
                    toEnDateBuffer.append(iYear);
                } else {
                    iMonth = month + 1;
                    toEnDateBuffer.append(year);
                }
                if (iMonth < 10) {
                    toEnDateBuffer.append("-0" + iMonth);
                } else {
                    toEnDateBuffer.append("-" + iMonth);
                }

                // j counts trailing days from 1.
                if (j < 10) {
                    toEnDateBuffer.append("-0" + j);
                } else {
                    toEnDateBuffer.append("-" + j);
                }
                toEnDateStr = toEnDateBuffer.toString();
                Logger.debug(TAG, "monthDateStr>>>>>"+toEnDateStr);
                CalendarDayModel toEndModel = new CalendarDayModel(toEnDateStr, j);
                days.add(toEndModel);
                j++;
            }
        }
    }

    public String getDaysText() {
        return daysText;
    }

    public void setDaysText(String daysText) {
        this.daysText = daysText;
    }

    public String getMonthText() {
        return monthText;
    }

    public void setMonthText(String monthText) {
        this.monthText = monthText;
    }

}
