/*
 * One day cell of a check-in calendar. It inflates me_checkin_item into itself and keeps the day
 * label, the check-in mark and the today marker. setData shows the mark when the day's SportData
 * has a positive total distance, and highlights the cell when its yyyy-MM-dd date is the current
 * day. OnCheckInListener is an inner class tied to one cell and flips that cell's check-in mark on
 * each click.
 */
package net.tortara.runtopia.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.tortara.R;
import net.tortara.runtopia.app.sports.service.HistoryManager;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.model.SportData;
import net.tortara.runtopia.lib.model.me.CheckInBean;

public class MeCardItemView extends RelativeLayout {
    public Context context;

    public ImageView todayIcon;

    public ImageView checkInIcon;
    public TextView dayText;


    public MeCardItemView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public MeCardItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public MeCardItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Compares the given time to the current time through HistoryManager.isSameDay, so any moment
     * of today counts.
     */
    public boolean isToday(long time) {
        return HistoryManager.isSameDay(time, System.currentTimeMillis());
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.me_checkin_item, this);
        dayText = view.findViewById(R.id.me_checkIn_tv);
        checkInIcon = view.findViewById(R.id.me_checkIn_iv);
        todayIcon = view.findViewById(R.id.me_checkIn_today_iv);
    }

    public void setData(SportData data, int day) {
        // A null data leaves the cell as it was, including its marks and colors.
        if (data != null) {
            // A distance of exactly zero, or below zero, hides the check-in mark.
            if (data.getTotalDistance() > 0.0f)
                checkInIcon.setVisibility(View.VISIBLE);
            else checkInIcon.setVisibility(View.GONE);
            dayText.setText(day);
            long time = CommonUtil.parseDateToMillis(data.getDateStr(), "yyyy-MM-dd");
            // Today's cell shows the today icon and uses color fa8a25. Every other day hides the
            // icon and uses c737381.
            if (isToday(time)) {
                todayIcon.setVisibility(View.VISIBLE);
                dayText.setTextColor(getResources().getColor(R.color.fa8a25));
            } else {
                todayIcon.setVisibility(View.GONE);
                dayText.setTextColor(getResources().getColor(R.color.c737381));
            }
        }
    }

    public static ImageView getCheckInIcon(MeCardItemView meCardItemView) {
        return meCardItemView.checkInIcon;
    }

    /**
     * Not static, so each listener works on the cell that created it.
     */
    public class OnCheckInListener implements OnClickListener {
        public CheckInBean bean;

        public OnCheckInListener() {
        }

        public OnCheckInListener(CheckInBean bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            // isShown is false when the icon or any of its ancestors is not visible. In that case
            // a click sets the mark to VISIBLE.
            if (MeCardItemView.getCheckInIcon(MeCardItemView.this).isShown()) {
                MeCardItemView.getCheckInIcon(MeCardItemView.this).setVisibility(View.GONE);
            } else {
                MeCardItemView.getCheckInIcon(MeCardItemView.this).setVisibility(View.VISIBLE);
            }
        }
    }
}
