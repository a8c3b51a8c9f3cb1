/*
 * Builds the day cells of one month for a RecyclerView grid and binds them to CalendarDayView
 * items. setMonthOffset turns a base date plus a month offset into a target year and month and
 * clears the cell list. loadMonth then asks SpecialCalendar for the month length, the first
 * weekday and the previous month's length. buildDays fills leading cells from the previous month,
 * then the month's own days, then trailing cells from the next month. Days that match a SportData
 * entry are marked selected with its distance. Row height splits a fixed height across the month's
 * rows, and binding disables cells outside the month and flags today.
 */
package net.tortara.me.calendar.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tortara.R;
import net.tortara.me.calendar.SpecialCalendar;
import net.tortara.me.calendar.model.CalendarDayModel;
import net.tortara.me.calendar.view.CalendarDayView;
import net.tortara.modle.SportData;
import net.tortara.util.Logger;

public class CalendarRecyclerAdapter extends RecyclerView.Adapter {

    private static final String TAG = CalendarRecyclerAdapter.class.getName();

    private static final int VIEW_TYPE_DAY = 1;

    private static final int WEEK_DAY_COUNT = 7;
    private static final float DAYS_PER_WEEK = 7.0f;

    private boolean leapYear = false;
    private int daysInMonth = 0;
    private int firstWeekday = 0;
    private int prevMonthDays = 0;
    private SpecialCalendar calendar = null;

    private Resources resources = null;
    private Drawable dayBackground = null;
    private String yearStr = "";
    private String monthStr = "";
    private String dayStr = "";
    /**
     * Unpadded pattern, so today's parts compare equal to String.valueOf of the month and day ints
     * in buildDays; a padded pattern would not match single-digit values.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-d");
    /**
     * Index of today's cell in dayModels, or -1 when the shown month does not contain today.
     */
    private int todayIndex = -1;
    private Context context;
    private Context viewContext;
    private int[] tempIntArray = null;
    private int dayWidth;
    private int rowHeight;
    private List<CalendarDayModel> dayModels;
    // selected date str
    private String selectedYear = "";
    private String selectedMonth = "";
    private String selectedDay = "";

    private String todayStr = "";
    private String todayYear = "";
    private String todayMonth = "";
    private String todayDay = "";

    /**
     * Only fills today's fields; calendar and dayModels stay null, so setMonthOffset and
     * getItemCount rely on the two-argument constructor.
     */
    public CalendarRecyclerAdapter() {
        todayStr = dateFormat.format(new Date());
        todayYear = todayStr.split("-")[0];
        todayMonth = todayStr.split("-")[1];
        todayDay = todayStr.split("-")[2];
    }

    public CalendarRecyclerAdapter(Context context, Resources resources) {
        // Runs the no-argument constructor first so today's year, month and day are set.
        this();
        viewContext = context;
        this.resources = resources;
        dayWidth = getScreenWidth(context) / WEEK_DAY_COUNT;
        calendar = new SpecialCalendar();
        dayModels = new ArrayList<>();
    }

    /**
     * 设置月份偏移
     */
    public void setMonthOffset(int monthOffset, int lastOffset, int caYear, int caMonth, int caDay, List<SportData> dataList) {
        int stepYear = caYear + lastOffset;
        // The summed month may leave 1..12 and is normalised below: 11 + 3 = 14 gives the next
        // year's month 2, and 11 + 1 = 12 stays this year's month 12 through the multiple-of-12
        // branch.
        int stepMonth = caMonth + monthOffset;

        if (stepMonth > 0) {
            if (stepMonth % 12 == 0) {
                stepYear = caYear + stepMonth / 12 - 1;
                stepMonth = 12;
            } else {
                stepYear = caYear + stepMonth / 12;
                stepMonth = stepMonth % 12;
            }
        } else {
            // Zero and negative sums borrow a year: 3 - 5 = -2 gives the previous year's month 10,
            // and 1 - 1 = 0 gives the previous year's month 12, since Java's % keeps the sign of
            // the dividend.
            stepYear = caYear - 1 + stepMonth / 12;
            stepMonth = stepMonth % 12 + 12;
            if (stepMonth % 12 == 0) {

            }
        }

        yearStr = String.valueOf(stepYear);
        monthStr = String.valueOf(stepMonth);
        dayStr = String.valueOf(caDay);
        //now clear
        if (dayModels != null && dayModels.size() > 0) {
            dayModels.clear();
        }
        loadMonth(Integer.parseInt(yearStr), Integer.parseInt(monthStr), dataList);

        if (null != dayModels && dayModels.size() > 0) {
            // 35 cells give 5 rows and 42 give 6, so the common_180 height is split evenly across
            // the rows.
            int rows = (int) Math.ceil(dayModels.size() / DAYS_PER_WEEK);
            rowHeight = viewContext.getResources().getDimensionPixelSize(R.dimen.common_180) / rows;
        }
        notifyDataSetChanged();
    }

    public void loadMonth(int setYear, int setMonth, List<SportData> list) {

        // The same leap flag also serves the previous month; only February's length depends on it,
        // and February precedes March in the same year.
        leapYear = calendar.isLeapYear(setYear);
        daysInMonth = calendar.getMonthDays(leapYear, setMonth);
        firstWeekday = calendar.computeFirstWeekday(setYear, setMonth);
        // For January this asks for month 0, which SpecialCalendar answers with the 31 just
        // stored, matching December's length.
        prevMonthDays = calendar.getMonthDays(leapYear, setMonth - 1);
        // the cell count is computed from the last getMonthDays call, so reset it to this month
        calendar.getMonthDays(leapYear, setMonth);

        Log.d("DAY", leapYear + " ======  " + daysInMonth + "  ============  " + firstWeekday + "  =========   " + prevMonthDays);

        buildDays(setYear, setMonth, list);
    }

    private void buildDays(int monthYear, int calendarMonth, List<SportData> calendarDatas) {
        // Uses SpecialCalendar's stored month length and first weekday, which loadMonth has just
        // set for this month.
        int totalDaysToDraw = calendar.getCellCount();
        // Reset so a month without today highlights no cell.
        todayIndex = -1;
        final StringBuffer monthDateStr = new StringBuffer();
        for (int i = 0; i < totalDaysToDraw; ++i) {
            if (i < firstWeekday) {
                // Counts back so the last leading cell is the previous month's final day: with 3
                // leading cells and a 30-day previous month, cells 0..2 show 28, 29 and 30.
                int preDay = prevMonthDays - firstWeekday + 1 + i;
                //last month
                monthDateStr.setLength(0);
                int preMonth = calendarMonth;
                // January's leading cells belong to December of the previous year.
                if (calendarMonth == 1) {
                    preMonth = 12;
                    monthDateStr.append(monthYear - 1);
                } else {
                    monthDateStr.append(monthYear);
                    preMonth = calendarMonth - 1;
                }
                if (preMonth < 10) {
                    monthDateStr.append("-0").append(preMonth);
                } else {
                    monthDateStr.append("-").append(preMonth);
                }
                if (preDay < 10) {
                    monthDateStr.append("-0").append(preDay);
                } else {
                    monthDateStr.append("-").append(preDay);
                }
                String dateStr = monthDateStr.toString();
                Logger.d(TAG, "monthDateStr:" + dateStr);
                CalendarDayModel model = new CalendarDayModel(dateStr, preDay);
                this.dayModels.add(model);
            } else if (i < daysInMonth + firstWeekday) {
                // Cell index minus the leading cells plus one: with 3 leading cells, cell 3 is day
                // 1.
                String day = String.valueOf(i - firstWeekday + 1);
                int dayInt = Integer.parseInt(day);
                monthDateStr.setLength(0);
                monthDateStr.append(monthYear);
                // Month and day are zero-padded to two digits, so month 3 day 5 ends in -03-05;
                // the SportData lookup below compares against this exact text.
                if (calendarMonth < 10) {
                    monthDateStr.append("-0").append(calendarMonth);
                } else {
                    monthDateStr.append("-").append(calendarMonth);
                }
                if (dayInt < 10) {
                    monthDateStr.append("-0").append(dayInt);
                } else {
                    monthDateStr.append("-").append(dayInt);
                }
                String dateStr = monthDateStr.toString();
                Logger.d(TAG, "monthDateStr>>>>>" + dateStr);
                CalendarDayModel model = new CalendarDayModel(dateStr, dayInt);
                if (null != calendarDatas && calendarDatas.size() > 0) {
                    // Every SportData with the same date is applied in turn, so a later duplicate
                    // overwrites the distance set by an earlier one.
                    for (SportData sportData : calendarDatas) {
                        if (sportData.getDateStr().equals(dateStr)) {
                            model.setDistance(sportData.getTotalDistance());
                            model.setSelected(true);
                        }
                    }
                }
                this.dayModels.add(model);
                // Compared as unpadded strings against the parts taken from dateFormat.
                if (todayYear.equals(String.valueOf(monthYear))
                        && todayMonth.equals(String.valueOf(calendarMonth))
                        && todayDay.equals(day)) {
                    todayIndex = i;
                }
                // Set on each in-month cell, so after the loop the selection holds the shown year
                // and month and the month's last day.
                setSelectedDay(String.valueOf(daysInMonth));
                setSelectedYear(String.valueOf(monthYear));
                setSelectedMonth(String.valueOf(calendarMonth));
            } else {
                //next month
                monthDateStr.setLength(0);
                int nextMonth = calendarMonth;
                // December's trailing cells belong to January of the following year.
                if (calendarMonth == 12) {
                    nextMonth = 1;
                    monthDateStr.append(monthYear + 1);
                } else {
                    monthDateStr.append(monthYear);
                    nextMonth = calendarMonth + 1;
                }
                if (nextMonth < 10) {
                    monthDateStr.append("-0").append(nextMonth);
                } else {
                    monthDateStr.append("-").append(nextMonth);
                }
                // Trailing days restart at 1: the first cell after the month's last day has index
                // firstWeekday + daysInMonth.
                if (i - (firstWeekday + daysInMonth) + 1 < 10) {
                    monthDateStr.append("-0").append(i - (firstWeekday + daysInMonth) + 1);
                } else {
                    monthDateStr.append("-").append(i - (firstWeekday + daysInMonth) + 1);
                }
                String dateStr = monthDateStr.toString();
                Logger.d(TAG, "monthDateStr>>>>>" + dateStr);
                CalendarDayModel model = new CalendarDayModel(dateStr, i - (firstWeekday + daysInMonth) + 1);
                this.dayModels.add(model);
            }
        }
    }

    public int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int position) {
        // Every cell uses the same view type. rowHeight is applied again on every bind, so a
        // recycled holder takes the current height.
        return new DayViewHolder(new CalendarDayView(viewContext));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever creates DayViewHolder, so every position is bound through
        // bindDay.
        if (holder instanceof DayViewHolder) {
            ((DayViewHolder) holder).bindDay(dayModels.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        return dayModels.size();
    }

    public String getSelectedYear() {
        return selectedYear;
    }

    public void setSelectedYear(String selectedYear) {
        this.selectedYear = selectedYear;
    }

    public String getSelectedMonth() {
        return selectedMonth;
    }

    public void setSelectedMonth(String selectedMonth) {
        this.selectedMonth = selectedMonth;
    }

    public String getSelectedDay() {
        return selectedDay;
    }

    public void setSelectedDay(String selectedDay) {
        this.selectedDay = selectedDay;
    }

    class DayViewHolder extends RecyclerView.ViewHolder {
        private CalendarDayView dayView;

        public DayViewHolder(View itemView) {
            super(itemView);
            dayView = (CalendarDayView) itemView;
            // LinearLayout parameters are attached here so bindDay later only has to change their
            // height field.
            dayView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
        }

        private void bindDay(CalendarDayModel dayModel, int position) {
            if (dayView != null) {
                dayView.getLayoutParams().height = rowHeight;
                Log.e("TAG", "showNum=" + dayModel.getDay() + ",>>>>>DATEstr=" + dayModel.getText());
                String showNum = String.valueOf(dayModel.getDay());
                boolean selected = dayModel.isSelected();
                boolean isEnable = true;
                // Only cells of the shown month are enabled; leading and trailing cells from
                // neighbouring months are passed as disabled.
                if (position < daysInMonth + firstWeekday
                        && position >= firstWeekday) {
                    isEnable = true;
                } else {
                    isEnable = false;
                }
                boolean isToday = false;
                if (todayIndex == position) {
                    isToday = true;
                }
                dayView.bindData(showNum, isEnable, isToday, selected, dayModel);
            }
        }
    }
}
