/*
 * Renders one day cell of the calendar grid: a day label, an optional distance line and a mark
 * image. initView inflates the layout once and records the mark's visibility and both text colors
 * as inflated. bindData first restores those recorded values, then applies current-month, selected
 * and has-record styling in that order, so a later step overrides an earlier one. Restoring first
 * means a view bound again does not keep colors or a visible mark from its previous bind.
 */
package net.tortara.me.calendar.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.tortara.R;
import net.tortara.me.calendar.model.CalendarDayModel;
import net.tortara.util.CommonUtil;

public class CalendarDayView extends LinearLayout {

    private TextView dayText;
    private TextView recordText;
    private ImageView todayMark;
    private boolean isToday = false;
    private boolean isSelected = false;
    private boolean hasRecord = false;
    private Context context;
    private String dayTitle;
    /**
     * These three defaults are captured once in initView and reapplied at the start of every
     * bindData call.
     */
    private int defaultMarkVisibility;
    private ColorStateList defaultDayColors;
    private ColorStateList defaultRecordColors;

    public CalendarDayView(Context context) {
        super(context);
        initView(context);
    }

    public CalendarDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CalendarDayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_calendar_day, this);
        dayText = findViewById(R.id.mCalendarDayTv);
        recordText = findViewById(R.id.mSportRecordTv);
        todayMark = findViewById(R.id.mTodayMarkIv);
        // Recorded before any bind so that bindData can undo the VISIBLE set by setHighlightColor.
        defaultMarkVisibility = todayMark.getVisibility();
        defaultDayColors = dayText.getTextColors();
        defaultRecordColors = recordText.getTextColors();
    }

    /**
     * sportData is only read when hasSportData and isCurrentMonthDay are both true, so it may be
     * null in every other case.
     */
    public void bindData(String dayTitle, boolean isCurrentMonthDay, boolean isSelectedDay, boolean hasSportData, CalendarDayModel sportData) {
        setDayTvTitle(dayTitle);
        todayMark.setVisibility(defaultMarkVisibility);
        dayText.setTextColor(defaultDayColors);
        recordText.setTextColor(defaultRecordColors);

        if (isCurrentMonthDay) {
            setNormalColor();
        }
        // Runs after setNormalColor, so a selected day's highlight color replaces the normal gray
        // tones.
        if (isSelectedDay) {
            setHighlightColor();
        }
        // Both flags are needed, so a day outside the current month keeps its record line hidden
        // even when it has sport data.
        if (hasSportData && isCurrentMonthDay) {
            // Replaces whatever day color the normal or highlight step set with the record color.
            dayText.setTextColor(getResources().getColor(R.color.fa8a25));
            // The distance is formatted and given an upper-cased unit, then joined as "distance
            // UNIT" on the record line.
            String distance = CommonUtil.formatDistance(context, sportData.getDistance());
            String unit = CommonUtil.getDistanceUnit(context).toUpperCase();
            recordText.setText(distance + " " + unit);
            recordText.setVisibility(View.VISIBLE);
            if (isSelectedDay) {
                recordText.setTextColor(getResources().getColor(R.color.fa8a25));
            }
        } else {
            // The line is hidden rather than cleared, so text from an earlier bind stays in the
            // view but is not shown.
            recordText.setVisibility(View.GONE);
        }
    }


    private void setDayTvTitle(String title) {
        dayText.setText(title);
    }

    private void setNormalColor() {
        dayText.setTextColor(getResources().getColor(R.color.c737381));
        recordText.setTextColor(getResources().getColor(R.color.c79798e));
    }

    /**
     * todayMark is only made visible here; bindData restores its layout visibility on each bind.
     */
    private void setHighlightColor() {
        todayMark.setVisibility(View.VISIBLE);
        recordText.setTextColor(getResources().getColor(R.color.fa8a25));
        dayText.setTextColor(getResources().getColor(R.color.fa8a25));
    }

    private void setDayTv(SpannableString title) {
        dayText.setText(title);
        dayText.setTextColor(Color.GRAY);
    }

}
