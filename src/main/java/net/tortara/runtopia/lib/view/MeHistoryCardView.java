/*
 * A white card shows a user's total, walking and cycling distance and a medal count taken from a
 * MyHomeInfoBean, and routes taps on its parts. Every constructor runs init, which inflates the
 * layout into the card, binds the fields and attaches the PB and medal listeners. setData must
 * then run to store the bean, mode and noData and to decide whether the top and center areas take
 * taps. Those taps go to the listener given to setHistoryClickListener, or post a UserEvent when
 * there is no data. PB and medal taps open activities for the bean's user.
 */
package net.tortara.runtopia.lib.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import net.tortara.R;
import net.tortara.runtopia.app.me.MyMedalActivity;
import net.tortara.runtopia.app.me.MyPbestActivity;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.model.MyHomeInfoBean;

import org.greenrobot.eventbus.EventBus;

public class MeHistoryCardView extends RelativeLayout implements View.OnClickListener {

    @Bind(R.id.mHCardTitleTv)
    public TextView titleTextView;
    @Bind(R.id.mHCardRecordTv)
    public TextView recordTextView;//总里程文本
    @Bind(R.id.mHCardPbBtn)
    public Button pbButton;
    @Bind(R.id.mHCardPbLLayout)
    public LinearLayout pbLayout;
    @Bind(R.id.mHCardMedalBtn)
    public Button medalButton;
    @Bind(R.id.mHCardMedalIv)
    public ImageView medalImageView;
    @Bind(R.id.mHCardMedalRLayout)
    public RelativeLayout medalLayout;
    @Bind(R.id.mHCardPbMedalLLayout)
    public LinearLayout pbMedalLayout;

    @Bind(R.id.mHCardTopV)
    public View topView;
    @Bind(R.id.mHCardCenterV)
    public View centerView;
    @Bind(R.id.mHCardViewAllIv)
    public ImageView viewAllImageView;
    @Bind(R.id.mHCardWalkRecordTv)
    public TextView walkRecordTextView;//步行
    @Bind(R.id.mHCardCycleRecordTv)
    public TextView cycleRecordTextView;//骑行
    /**
     * Set once by init and used for string lookup, distance formatting and starting activities.
     */
    public Context context;

    /**
     * Set by setData or setTemp; while it is null or has no user, medal and PB taps do nothing.
     */
    public MyHomeInfoBean homeInfo;
    public View.OnClickListener historyClickListener;
    /**
     * 0 makes the top and center areas tappable and shows the view-all icon, 1 disables both and
     * hides the icon; any other value leaves the previous listeners and visibility in place.
     */
    public int mode;
    /**
     * 1 when setData received a null bean, otherwise 0; onClick reads it to choose between posting
     * an event and calling historyClickListener.
     */
    public int noData;//是否有跑步数据

    public MeHistoryCardView(Context context) {
        super(context);
        init(context);
    }

    public MeHistoryCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MeHistoryCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        // Inflating with this as root attaches the layout to the card, and binding must finish
        // before the listener calls below, which would otherwise run on null fields.
        ButterKnife.bind(this, LayoutInflater.from(this.context).inflate(R.layout.view_history_card, this));

        setBackgroundColor(getResources().getColor(R.color.white));
        // PB and medal listeners are fixed here; the top and center listeners wait for setData
        // because they depend on mode and noData.
        pbLayout.setOnClickListener(this);
        pbButton.setOnClickListener(this);
        medalLayout.setOnClickListener(this);
        medalButton.setOnClickListener(this);


    }

    /**
     * 展示数据
     */
    public void setData(final MyHomeInfoBean homeInfo, int mode) {
        // Narrow screens (below 720 px wide) get 9-size button text; nothing resets it on a later
        // call.
        int screenWidth = CommonUtil.getScreenWidth(context);
        if (screenWidth < 720) {
            pbButton.setTextSize(9);
            medalButton.setTextSize(9);
        }

        // mode is stored before updateRecordTexts runs, because that method reads the field to
        // pick the no-data text.
        this.mode = mode;
        this.homeInfo = homeInfo;
        // A null bean is shown as zero distances with noData set to 1.
        if (homeInfo == null) {
            updateRecordTexts(0, 0, 0, 1);
            noData = 1;
        } else {
            updateRecordTexts(homeInfo.getTotal_distance(), homeInfo.getWalking_total_distance(), homeInfo.getRiding_total_distance(), 0);
            noData = 0;
        }

        updateMedalButton(homeInfo);

        if (mode == 0) {
            // In mode 0 with no data, the top area ignores taps while the center area stays
            // tappable so it can post the event.
            if (noData == 1) {
                topView.setOnClickListener(null);
            } else {
                topView.setOnClickListener(this);
            }
            centerView.setOnClickListener(this);
            viewAllImageView.setVisibility(View.VISIBLE);
        } else if (mode == 1) {
            topView.setOnClickListener(null);
            centerView.setOnClickListener(null);
            viewAllImageView.setVisibility(View.GONE);
        }
    }

    private void bindHomeInfo(MyHomeInfoBean homeInfo) {
    }

    private void resetViews() {
    }

    private void releaseResources() {
    }

    /**
     * The noData parameter hides the field of the same name. With data, or with no data in mode 1,
     * the total line is the Total_history string filled with the formatted distance, followed by a
     * space and the upper-cased unit label. With no data in mode 0 it shows the start-first-run
     * prompt instead. An empty formatted distance leaves the old text in place.
     */
    private void updateRecordTexts(float totalDistance, float walkDistance, float cycleDistance, int noData) {
        {
            if (noData == 0) {
                String distance = CommonUtil.formatDistanceByUnit(context, totalDistance);
                String unit = CommonUtil.getDistanceUnitLabel(context).toUpperCase();
                Logger.debug("", "" + distance);
                String data = context.getString(R.string.Total_history, distance) + " " + unit;
                if (!distance.isEmpty())
                    recordTextView.setText(data);
            } else if (noData == 1) {
                if (mode == 1) {
                    String distance = CommonUtil.formatDistanceByUnit(context, totalDistance);
                    String unit = CommonUtil.getDistanceUnitLabel(context).toUpperCase();
                    Logger.debug("", "" + distance);
                    String data = context.getString(R.string.Total_history, distance) + " " + unit;
                    if (!distance.isEmpty())
                        recordTextView.setText(data);
                } else {
                    recordTextView.setText(R.string.start_first_run);
                }
            }
        }

        {

            // Walking and cycling lines are filled whatever noData is, so a null bean shows zero
            // for both.
            String distance = CommonUtil.formatDistanceByUnit(context, walkDistance);
            String unit = CommonUtil.getDistanceUnitLabel(context).toUpperCase();
            Logger.debug("", "" + distance);
            String data = context.getString(R.string.Total_history, distance) + " " + unit;
            if (!TextUtils.isEmpty(distance)) {
                walkRecordTextView.setText(data);
            }

            // the cycling text reuses the unit computed for walking
            String cycleDistanceText = CommonUtil.formatDistanceByUnit(context, cycleDistance);
            Logger.debug("", "" + cycleDistanceText);
            String cycleData = context.getString(R.string.Total_history, cycleDistanceText) + " " + unit;
            if (!TextUtils.isEmpty(cycleDistanceText))
                cycleRecordTextView.setText(cycleData);
        }
    }

    /**
     * Null shows the plain medal label; otherwise the medal count is inserted into the Medals_page
     * string.
     */
    private void updateMedalButton(MyHomeInfoBean homeInfo) {
        if (homeInfo == null) {
            medalButton.setText(R.string.me_medal_tx);
        } else {
            String medalText = String.valueOf(homeInfo.getMedals());
            medalButton.setText(context.getString(R.string.Medals_page, medalText));
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mHCardTopV:
                if (historyClickListener != null)
                    historyClickListener.onClick(v);
                break;
            case R.id.mHCardCenterV:
                // With no data the center tap posts UserEvent 103 on the default EventBus instead
                // of calling the history listener.
                if (noData == 1) {
                    EventBus.getDefault().post(new UserEvent(103));
                } else if (historyClickListener != null) {
                    historyClickListener.onClick(v);
                }
                break;
            case R.id.mHCardMedalBtn:
            case R.id.mHCardMedalRLayout:
                onMedalClick();
                break;
            case R.id.mHCardPbBtn:
            case R.id.mHCardPbLLayout:
                onPbClick();
                break;
        }
    }

    public void setHistoryClickListener(View.OnClickListener historyClickListener) {
        this.historyClickListener = historyClickListener;
    }

    /**
     * Replaces only homeInfo, without touching the texts or noData, so later medal and PB taps use
     * this bean while the card still shows the earlier data.
     */
    public void setTemp(MyHomeInfoBean homeInfoBean) {
        this.homeInfo = homeInfoBean;
    }

    public void onMedalClick() {
        // Needs both the bean and its user, since the activity is started with that user's id and
        // nick.
        if (homeInfo != null && homeInfo.getUser() != null) {
            MyMedalActivity.start(context, homeInfo.getUser().getUser_id(), homeInfo.getUser().getNick());
        }
    }

    public void onPbClick() {
        if (homeInfo != null && homeInfo.getUser() != null) {
            MyPbestActivity.start(context, homeInfo.getUser().getUser_id());
        }
    }
}
