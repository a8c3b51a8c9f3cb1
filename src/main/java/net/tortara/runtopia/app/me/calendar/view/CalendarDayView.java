/*
 * Draws one day cell of a month calendar, inflated from view_calendar_day: a day number, an
 * optional distance line and a today mark. bind is the single entry point. It sets the text,
 * applies normal colors for in-month days and then today colors on top. It shows the distance from
 * CalendarDayModel only for a selected in-month day. Colors are set only in those cases, so any
 * other cell keeps whatever colors the layout or an earlier bind left.
 */
package net.tortara.runtopia.app.me.calendar.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.tortara.R;
import net.tortara.runtopia.app.me.calendar.model.CalendarDayModel;
import net.tortara.runtopia.lib.common.util.CommonUtil;

/**
 * 月历界面的一天的显示，包括运动数据和今日标记
 */

public class CalendarDayView extends LinearLayout {

    public TextView dayTextView;
    public TextView recordTextView;
    public ImageView todayMarkView;
    public Context context;
    public boolean isInMonth=false;
    public boolean isToday=false;
    public boolean isSelected=false ;
    public String dayTitle;

    public CalendarDayView(Context context) {
        super(context);
        init(context);
    }

    public CalendarDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CalendarDayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Inflating into this view attaches view_calendar_day as children, which findViewById then
     * searches; the three views must exist before bind runs.
     */
    private void init(Context context){
        this.context=context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_calendar_day, this);
        dayTextView = (TextView) findViewById(R.id.mCalendarDayTv);
        recordTextView = (TextView) findViewById(R.id.mSportRecordTv);
        todayMarkView = (ImageView) findViewById(R.id.mTodayMarkIv);
    }

    public void bind(String day, boolean isInMonth, boolean isToday, boolean isSelected,CalendarDayModel dayModel){
        setDayTvTitle(day);
        if(isInMonth){
            setNormalColors();
        }

        // Applied after the normal colors, so a today cell inside the month ends up with the
        // highlight colors.
        if(isToday){
            setTodayColors();
        }

        // dayModel is read only in this branch; a day outside the month or not selected hides the
        // distance line.
        if (isSelected&&isInMonth){
            dayTextView.setTextColor(getResources().getColor(R.color.fa8a25));
            String formatDistance = CommonUtil.formatDistanceByUnit(context,dayModel.getDistance());
            // The unit comes from the lower-case km/mi label and is shown upper-cased after the
            // formatted distance.
            String distanceUnit = CommonUtil.getKmAndMiUnitLowerCase(context).toUpperCase();
            recordTextView.setText(formatDistance+" "+distanceUnit);
            recordTextView.setVisibility(VISIBLE);
            if(isToday){
                recordTextView.setTextColor(getResources().getColor(R.color.fa8a25));//今日数据颜色
            }
        }else {
            recordTextView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置非今日的颜色
     */
    private void setNormalColors() {
        dayTextView.setTextColor(getResources().getColor(R.color.c737381));
        recordTextView.setTextColor(getResources().getColor(R.color.c79798e));
    }

    /**
     * Shows the today mark and gives both text views the same fa8a25 color a selected day number
     * gets.
     */
    private void setTodayColors() {
        todayMarkView.setVisibility(VISIBLE);
        recordTextView.setTextColor(getResources().getColor(R.color.fa8a25));
        dayTextView.setTextColor(getResources().getColor(R.color.fa8a25));
    }

    /**
     * 不在本月，日期小色
     */
    private void setDayTv(SpannableString day){
        dayTextView.setText(day);
        dayTextView.setTextColor(Color.GRAY);
    }
    private void setDayTvTitle(String day){
        dayTextView.setText(day);
    }



}
