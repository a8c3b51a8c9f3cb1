/*
 * Run-screen page built from the view_no_gps_permission layout, with the start button disabled. It
 * offers three sport-type tabs (run, walk, riding), a settings link, a sport-settings button and a
 * device button. The chosen sport type is stored through SportSettingsManager and passed on to the
 * owning RunPresenter, which rebuilds its prepare page from the stored goal. The settings link
 * either opens the system location settings or asks the hosting InterMainActivity to check the
 * location permission, depending on the mode given at construction. A one-time device tip is shown
 * from a stored flag and is cleared by any touch or click. setHideSportType only takes effect if
 * it is called before createView.
 */
package net.tortara.runtopia.app.home.run;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.AccessorySharePreUtils;
import net.tortara.runtopia.app.accessory.base.activity.MyDeviceActivity;
import net.tortara.runtopia.app.home.bean.ControlConfigBean;
import net.tortara.runtopia.app.home.event.RefreshAccessoryRedEvent;
import net.tortara.runtopia.app.sports.service.SportSettingsManager;
import net.tortara.runtopia.app.sports.setting.SportSettingActivity;
import net.tortara.runtopia.lib.common.presenter.BasePresenter;
import net.tortara.runtopia.lib.common.util.GpsUtil;
import net.tortara.runtopia.lib.model.sport.SportsDataType;
import net.tortara.runtopia.lib.ui.InterMainActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.roundview.RoundTextView;

import org.greenrobot.eventbus.EventBus;

public class NoGPSPresenter extends BasePresenter {

    @Bind(R.id.layout_root)
    public ConstraintLayout layoutRoot;
    @Bind(R.id.layout_sport_type)
    public LinearLayout layoutSportType;
    @Bind(R.id.tv_setting)
    public TextView tvSetting;
    @Bind(R.id.iv_sport_start)
    public ImageView ivSportStart;
    @Bind(R.id.iv_sport_setting)
    public ImageView ivSportSetting;
    @Bind(R.id.iv_sport_video)
    public ImageView ivSportVideo;
    @Bind(R.id.view_accessory_point)
    public View accessoryPoint;
    @Bind(R.id.layout_devices)
    public FrameLayout layoutDevices;
    @Bind(R.id.layout_device_enter)
    public ConstraintLayout layoutDeviceTip;

    @Bind(R.id.rtv_tab_run)
    public RoundTextView tvRunning;
    @Bind(R.id.rtv_tab_walking)
    public RoundTextView tvWalking;
    @Bind(R.id.rtv_tab_riding)
    public RoundTextView tvRiding;


    /**
     * This starts as Run. createView replaces it with the stored type and styles the tabs to
     * match.
     */
    public SportsDataType currentSportsType = SportsDataType.Run;
    /**
     * Text colour for tabs that are not selected.
     */
    public int textColor = Color.parseColor("#ff0c0f0f");
    /**
     * Background colour of the selected tab, which gets white text.
     */
    public int selectedBackgroundColor = Color.parseColor("#ff3a5c");

    /**
     * May be null; every use is null-checked.
     */
    public RunPresenter runPresenter;
    /**
     * Replaced by the constructor argument; expected to be MODE_GPS_SETTINGS or
     * MODE_MAIN_ACTIVITY.
     */
    public int mode = MODE_GPS_SETTINGS;

    public static final int MODE_GPS_SETTINGS = 1;
    public static final int MODE_MAIN_ACTIVITY = 2;

    /**
     * Read only in createView: it hides the tab row and suppresses the device tip.
     */
    public boolean hideSportType;

    public NoGPSPresenter(Context context, int mode, RunPresenter runPresenter) {
        super(context);
        this.mode = mode;
        this.runPresenter = runPresenter;
    }


    /**
     * Static entry point so the anonymous touch listener can call the private hide method.
     */
    public static void dismissDeviceEnterTip(NoGPSPresenter presenter) {
        presenter.hideDeviceEnterTip();
    }

    private void hideDeviceEnterTip() {
        // Before bind or after destroy's unbind, the field is null and nothing happens.
        if (layoutDeviceTip == null) {
            return;
        }
        layoutDeviceTip.setVisibility(View.GONE);
        // The stored flag is written only while it is still true, so repeated touches do not write
        // the preference again.
        if (!AccessorySharePreUtils.getInstance(mContext).getDeviceEnterTipVisiable()) {
            return;
        }
        AccessorySharePreUtils.getInstance(mContext).setDeviceEnterTipVisiable(false);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.view_no_gps_permission, container, false);
        // Binding must come before any field is used below; every later line relies on the bound
        // views.
        ButterKnife.bind(this, mView);

        // The start button stays disabled on this page, and its click case does nothing.
        ivSportStart.setEnabled(false);
        refreshRedPoint();
        // The tip appears only while the stored flag is true and the tab row is not hidden.
        if (AccessorySharePreUtils.getInstance(mContext).getDeviceEnterTipVisiable() && !hideSportType) {
            layoutDeviceTip.setVisibility(View.VISIBLE);
        }
        layoutRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissDeviceEnterTip(NoGPSPresenter.this);
                return false;
            }
        });

        // Starts from the saved sport type instead of the Run default held in the field.
        SportsDataType sportsGoalList = SportSettingsManager.getInstance().getSportsType(mContext);
        // applyTabStyles reads only its argument, so styling can happen before currentSportsType
        // is updated.
        applyTabStyles(sportsGoalList);
        currentSportsType = sportsGoalList;
        if (runPresenter != null) {
            // RunPresenter ignores the argument and rereads the stored goal to refresh its prepare
            // page.
            runPresenter.onSportsTypeChanged(sportsGoalList);
        }
        if (hideSportType) {
            layoutSportType.setVisibility(View.GONE);
        } else {
            layoutSportType.setVisibility(View.VISIBLE);
        }
        return mView;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Nulling the fields makes the null checks in hideDeviceEnterTip and refreshRedPoint
        // return early from then on.
        ButterKnife.unbind(this);
    }



    public void setHideSportType(boolean hide) {
        this.hideSportType = hide;
    }

    /**
     * 刷新红点
     */
    public void refreshRedPoint() {
        // Returns early when the views are not bound.
        if (accessoryPoint == null) {
            return;
        }
        ControlConfigBean.DeviceGadgets deviceGadgets = MyApplication.getControlConfig().getDeviceGadgets();
        // The dot is shown only if the control config flags either watch model and the stored
        // preference also asks for it; in every other case it is hidden.
        if (null != deviceGadgets && (deviceGadgets.isWatch_s1_redpoint() || deviceGadgets.isWatch_x3_redpoint())) {
            accessoryPoint.setVisibility(AccessorySharePreUtils.getInstance(mContext).isShowRedPoint() ? View.VISIBLE : View.GONE);
        } else {
            accessoryPoint.setVisibility(View.GONE);

        }
    }


    @OnClick({R.id.tv_setting, R.id.iv_sport_start, R.id.iv_sport_setting, R.id.iv_sport_video, R.id.rtv_tab_run, R.id.rtv_tab_walking, R.id.rtv_tab_riding})
    public void onViewClicked(View view) {
        // Every handled click dismisses the device tip first.
        hideDeviceEnterTip();
        switch (view.getId()) {
            case R.id.tv_setting:
                // MODE_GPS_SETTINGS sends the user to system location settings; any other mode
                // asks the hosting InterMainActivity to check the permission, and does nothing if
                // the context is some other type.
                if (mode == MODE_GPS_SETTINGS) {
                    GpsUtil.openLocationSettings(mContext);
                } else {
                    if (null != mContext && mContext instanceof InterMainActivity) {
                        ((InterMainActivity) mContext).checkLocationPermission();
                    }
                }
                break;
            case R.id.iv_sport_start:
                break;
            case R.id.iv_sport_setting:
                SportSettingActivity.startSportSettingWithType(mContext, true, 1);
                break;
            case R.id.iv_sport_video:
                // Only the first visit flips the stored status and posts a type-0 event, which
                // RunPresenter handles by refreshing the prepare page's device red point.
                if (!AccessorySharePreUtils.getInstance(mContext).getAccessoryStatus()) {
                    AccessorySharePreUtils.getInstance(mContext).setAccessoryStatus(true);
                    EventBus.getDefault().post(new RefreshAccessoryRedEvent(0));
                }
               MyDeviceActivity.startActivity(mContext);
                break;
            case R.id.rtv_tab_run:
                switchSportsType(SportsDataType.Run);
                break;
            case R.id.rtv_tab_walking:
                switchSportsType(SportsDataType.Walk);
                break;
            case R.id.rtv_tab_riding:
                switchSportsType(SportsDataType.Riding);
                break;
        }
    }


    /**
     * Switches the selected sport and passes it on to RunPresenter; does nothing when the type is
     * already selected.
     */
    public void switchSportsType(SportsDataType sportsType) {
        if (currentSportsType == sportsType) {
            return;
        }
        // While MyApplication reports a pending sync, the switch is refused and the tabs keep
        // their current style.
        if (MyApplication.getInstance().hasPendingSync()) {
            return;
        }
        // Order: restyle the tabs, update the field, save the type, then notify RunPresenter,
        // which reads the saved value, so saving must come before the notification.
        applyTabStyles(sportsType);
        currentSportsType = sportsType;
        SportSettingsManager.getInstance().setSportsType(mContext, currentSportsType);
        if (runPresenter != null) {
            runPresenter.onSportsTypeChanged(sportsType);
        }
    }

    private void applyTabStyles(SportsDataType sportsType) {
        RoundTextView[] tabs = new RoundTextView[]{tvRunning, tvWalking, tvRiding};
        for (int i = 0; i < tabs.length; i++) {
            // Index 0 is run, 1 is walk and 2 is riding. For Walk, tvWalking gets the #ff3a5c
            // background and white text, and the other two get a white background with textColor.
            // A type outside these three leaves all three tabs unselected.
            boolean select = (sportsType == SportsDataType.Run && i == 0) || (sportsType == SportsDataType.Walk && i == 1) || (sportsType == SportsDataType.Riding && i == 2);
            if (select) {
                tabs[i].getDelegate().setBackgroundColor(selectedBackgroundColor);
                tabs[i].setTextColor(Color.WHITE);
            } else {
                tabs[i].getDelegate().setBackgroundColor(Color.WHITE);
                tabs[i].setTextColor(textColor);
            }
        }
    }
}
