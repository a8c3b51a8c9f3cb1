/*
 * Shows one month page: a title, a monthly distance and a day grid fed by CalendarRecyclerAdapter.
 * setCalendarData works out the year and month by adding pager offsets to the initial positions
 * and loads that month's day records into the adapter. It then reads back the adapter's selected
 * year, month and day and uses those, not the computed values, to query the month total and pick
 * the title. The grid is frozen so it does not scroll by itself.
 */
package net.tortara.me.calendar.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.tortara.R;
import net.tortara.manager.SportsDataCalculator;
import net.tortara.me.calendar.SpecialCalendar;
import net.tortara.me.calendar.adapter.CalendarRecyclerAdapter;
import net.tortara.modle.SportData;
import net.tortara.util.CommonUtil;
import net.tortara.util.Logger;

public class CalendarItemView extends LinearLayout {
    private static final String TAG = CalendarItemView.class.getName();
    private Context context;
    private RecyclerView recyclerView;
    private TextView monthText;
    private TextView distanceText;//月跑距，可以通过getMonthData接口得到
    /**
     * Column count of the grid, so each row holds seven day cells.
     */
    private static final int SPAN_COUNT = 7;
    private CalendarRecyclerAdapter adapter;

    public CalendarItemView(Context context) {
        super(context);
        initView(context);
    }

    public CalendarItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CalendarItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.view_pager_item, this);
        initRecyclerView();
        findViews();
    }


    private void findViews() {
        monthText = findViewById(R.id.mCalendarMonthTv);
        distanceText = findViewById(R.id.mCalendarDistanceTv);
    }

    private void initRecyclerView() {
        recyclerView = findViewById(R.id.mCalendarRecyclerView);
        // The adapter is created here once and reused by every setCalendarData call on this view.
        adapter = new CalendarRecyclerAdapter(context, getResources());
        recyclerView.setAdapter(adapter);
        GridLayoutManager manager = new GridLayoutManager(context, SPAN_COUNT);
        recyclerView.setLayoutManager(manager);
        //禁止recyclerView自动滚动
        recyclerView.setLayoutFrozen(true);
    }

    /**
     * viewPosition offsets the year and currentPagerPosition offsets the month; for example,
     * monthInitPosition 3 with currentPagerPosition 2 gives currentMonth 5.
     */
    public void setCalendarData(int currentPagerPosition, int viewPosition, int yearInitPosition, int monthInitPosition, int dayInitPosition) {
        SpecialCalendar specialCalendar = new SpecialCalendar();
        int currentYear = yearInitPosition + viewPosition;
        int currentMonth = monthInitPosition + currentPagerPosition;
        // The month's last day, which depends on the leap-year check, becomes the end bound of the
        // day query below.
        int daysOfCurrentMonth = specialCalendar.getMonthDays(specialCalendar.isLeapYear(currentYear), currentMonth);

        // The month is not zero-padded, so month 5 of a 31-day month queries from "Y-5-01
        // 00:00:00" to "Y-5-31 23:59:59" in ascending order.
        List<SportData> sportData = SportsDataCalculator.getDayData(currentYear + "-" + currentMonth + "-" + "01 00:00:00", currentYear + "-" + currentMonth + "-" + daysOfCurrentMonth + " 23:59:59", "ASC");
        // After this call the adapter's selected year and month may differ from currentYear and
        // currentMonth, which the log line below compares.
        adapter.setMonthOffset(currentPagerPosition, viewPosition, yearInitPosition, monthInitPosition, dayInitPosition, sportData);
        String selectedYear = adapter.getSelectedYear();
        String selectedMonth = adapter.getSelectedMonth();
        Logger.d(TAG, "currentYear:" + currentYear + ",showYear:" + selectedYear + ">>>>" +
                "currentMonth:" + currentMonth + ",showMonth:" + selectedMonth);
        // The total runs from the first of the selected month through the selected day, not
        // through the month's end. For example, selected day 12 gives an end of "-12 23:59:59".
        List<SportData> sportDataList = SportsDataCalculator.getMonthData(selectedYear + "-" + selectedMonth + "-" + "01 00:00:00", selectedYear + "-" + selectedMonth + "-" + adapter.getSelectedDay() + " 23:59:59", "ASC");

        // Only the first row's total distance is shown; if no rows come back, distanceText keeps
        // what it showed before.
        if (sportDataList != null && sportDataList.size() > 0) {
            SportData data = sportDataList.get(0);
            String distanceNum = CommonUtil.formatDistance(context, data.getTotalDistance());
            String distanceUnit = CommonUtil.getDistanceUnit(context).toUpperCase();
            distanceText.setText(distanceNum + " " + distanceUnit);
        }


        // The strings are compared with the initial year and month: a match shows the this_month
        // string, otherwise the title is a formatted month built from the first of the selected
        // month.
        if (selectedYear.equals(String.valueOf(yearInitPosition)) && selectedMonth.equals(String.valueOf(monthInitPosition))) {
            monthText.setText(R.string.this_month);

        } else {
            String dateStr = adapter.getSelectedYear() + "-" +
                    adapter.getSelectedMonth() + "-01";
            Logger.d(TAG, "setCalendarData>>>" + dateStr);
            // The date string is parsed with the "yyyy-MM-dd" pattern before it is formatted as a
            // month.
            monthText.setText(CommonUtil.formatMonth(CommonUtil.parseDate(dateStr, "yyyy-MM-dd")));
        }
    }
}
