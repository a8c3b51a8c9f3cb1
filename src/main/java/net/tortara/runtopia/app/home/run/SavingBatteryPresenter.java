/*
 * Drives the battery-saving version of the run panel. createView inflates and binds the layout,
 * sets the accessory red point and may show a device tip, and destroy unbinds the views again.
 * Every click goes through onViewClicked, which first hides the tip and then opens power settings,
 * sport settings or the device page, or switches the sport tab. A tab switch restyles the three
 * tabs, stores the choice in SportSettingsManager and tells the RunPresenter. Bound fields are
 * null before createView and after destroy, so updateRedPoint and hideDeviceEnterTip return early
 * on a null view.
 */
package net.tortara.runtopia.app.home.run;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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
import net.tortara.runtopia.lib.device.PowerSaverHelper;
import net.tortara.runtopia.lib.model.sport.SportsDataType;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.roundview.RoundTextView;

import org.greenrobot.eventbus.EventBus;

/**
 * 省电模式
 */

public class SavingBatteryPresenter extends BasePresenter {

    @Bind(R.id.rtv_tab_run)
    public RoundTextView runTab;
    @Bind(R.id.rtv_tab_walking)
    public RoundTextView walkingTab;
    @Bind(R.id.rtv_tab_riding)
    public RoundTextView ridingTab;
    @Bind(R.id.iv_sport_start)
    public ImageView sportStartIcon;
    @Bind(R.id.view_accessory_point)
    public View accessoryPoint;
    @Bind(R.id.layout_root)
    public ConstraintLayout rootLayout;
    @Bind(R.id.layout_device_enter)
    public ConstraintLayout deviceEnterLayout;

    /**
     * The pink value fills the background of the selected tab, whose text turns white. The dark
     * value is the text colour of unselected tabs, which get a white background.
     */
    public int unselectedTextColor = Color.parseColor("#0c0f0f");
    public int selectedTextColor = Color.parseColor("#ff3a5c");

    /**
     * Starts as Run, so selecting Run before any other tab returns early without restyling, and
     * the layout's own tab styles stay in place.
     */
    public SportsDataType sportsType = SportsDataType.Run;
    public RunPresenter runPresenter;

    public SavingBatteryPresenter(Context context, RunPresenter runPresenter) {
        super(context);
        this.runPresenter = runPresenter;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so container only supplies layout params and the caller adds the
        // returned view.
        mView = inflater.inflate(R.layout.view_save_battery_mode, container, false);
        ButterKnife.bind(this, mView);
        updateRedPoint();
        // The start icon is disabled, and its case in onViewClicked does nothing.
        sportStartIcon.setEnabled(false);
        updateRedPoint();
        // Shown only while the stored flag is true. hideDeviceEnterTip clears that flag, so once
        // dismissed the tip stays hidden on later createView calls.
        if(AccessorySharePreUtils.getInstance(mContext).getDeviceEnterTipVisiable()){
            deviceEnterLayout.setVisibility(View.VISIBLE);
        }

        // Any touch on the root hides the tip. Returning false leaves the event unconsumed, so
        // child views still receive it.
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissDeviceTip(SavingBatteryPresenter.this);
                return false;
            }
        });

        return mView;
    }
    public static void dismissDeviceTip(SavingBatteryPresenter savingBatteryPresenter) {
        savingBatteryPresenter.hideDeviceEnterTip();
    }
    private void hideDeviceEnterTip(){
        // Touches or clicks can arrive after destroy has cleared the field, so a null view means
        // there is nothing to hide.
        if(deviceEnterLayout == null) return;
        deviceEnterLayout.setVisibility(View.GONE);
        if(AccessorySharePreUtils.getInstance(mContext).getDeviceEnterTipVisiable()){
            AccessorySharePreUtils.getInstance(mContext).setDeviceEnterTipVisiable(false);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        ButterKnife.unbind(this);
    }


    /**
     * 更新配件小红点
     */
    public void updateRedPoint() {
        if (accessoryPoint == null) {
            return;
        }
        ControlConfigBean.DeviceGadgets deviceGadgets = MyApplication.getControlConfig().getDeviceGadgets();
        // The remote config must flag either watch red point, and only then does the stored
        // preference decide. With no gadget config the point is hidden.
        if (deviceGadgets != null && (deviceGadgets.isWatch_s1_redpoint() || deviceGadgets.isWatch_x3_redpoint())) {
            accessoryPoint.setVisibility(AccessorySharePreUtils.getInstance(mContext).isShowRedPoint() ? View.VISIBLE : View.GONE);
        } else {
            accessoryPoint.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.iv_sport_video, R.id.tv_setting, R.id.iv_sport_setting, R.id.iv_sport_start, R.id.rtv_tab_run, R.id.rtv_tab_walking, R.id.rtv_tab_riding})
    public void onViewClicked(View view) {
        // Any click, a tab or a setting included, dismisses the device tip first.
        hideDeviceEnterTip();
        switch (view.getId()) {
            case R.id.tv_setting:{
                // If the helper returns null, nothing opens. startActivity can still throw, in
                // which case the exception is printed and the click has no other effect.
                Intent intent=PowerSaverHelper.getPowerSaverIntent(mContext);
                if (intent!=null &&mContext!=null){
                    try {
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case R.id.iv_sport_start://无效
                break;
            case R.id.iv_sport_setting:
                SportSettingActivity.startSportSettingWithType(mContext, true, 1);
                break;
            case R.id.iv_sport_video:
                // Only the first tap flips the stored accessory status and posts
                // RefreshAccessoryRedEvent(0). Later taps go straight to the device page.
                if (!AccessorySharePreUtils.getInstance(mContext).getAccessoryStatus()) {
                    AccessorySharePreUtils.getInstance(mContext).setAccessoryStatus(true);
                    RefreshAccessoryRedEvent event = new RefreshAccessoryRedEvent(0);
                    EventBus.getDefault().post(event);
                }
                MyDeviceActivity.startActivity(mContext);
                break;
            case R.id.rtv_tab_run:
                selectSportsType(SportsDataType.Run);
                break;
            case R.id.rtv_tab_walking:
                selectSportsType(SportsDataType.Walk);
                break;
            case R.id.rtv_tab_riding:
                selectSportsType(SportsDataType.Riding);
                break;
        }
    }

    public void selectSportsType(SportsDataType sportsDataType) {
        // Re-selecting the current type does nothing. While a sync is pending the switch is
        // refused, and the tabs and stored type stay unchanged.
        if (sportsType == sportsDataType) return;
        if (MyApplication.getInstance().hasPendingSync()) return;
        // Array order must match the checks below: index 0 is run, 1 is walking and 2 is riding.
        // For Walk, index 1 gets the pink background and white text, while indexes 0 and 2 get
        // white backgrounds and dark text.
        RoundTextView tabs[] = new RoundTextView[]{runTab, walkingTab, ridingTab};
        for (int i = 0; i < tabs.length; i++) {
            boolean isSelected = (sportsDataType == SportsDataType.Run && i == 0)
                    || (sportsDataType == SportsDataType.Walk && i == 1)
                    || (sportsDataType == SportsDataType.Riding && i == 2);
            if (isSelected) {
                tabs[i].getDelegate().setBackgroundColor(selectedTextColor);
                tabs[i].setTextColor(Color.WHITE);
            } else {
                tabs[i].getDelegate().setBackgroundColor(Color.WHITE);
                tabs[i].setTextColor(unselectedTextColor);
            }
        }
        // The field is updated only after restyling, then persisted, then passed to RunPresenter.
        sportsType = sportsDataType;
        SportSettingsManager.getInstance().setSportsType(mContext, sportsType);
        if (runPresenter != null) {
            runPresenter.onSportsTypeChanged(sportsType);
        }
    }

}
