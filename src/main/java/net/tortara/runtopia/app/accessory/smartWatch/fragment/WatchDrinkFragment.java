/*
 * Edits the watch's drink-reminder settings: an on/off switch, the reminder interval, the start
 * and end hours, and a noon-break do-not-disturb switch. initView looks up the user's watch for
 * this product type and its WatchDetailModel, which holds every value the screen edits. Each
 * change takes one path: the new value is written into watchDetail, setData copies all of it into
 * the DrinkNotifyInfo, doDrinkSetting hands that to the product's watch manager, and, if the
 * manager reports a connection, onSetDrinkSetting(0) saves watchDetail and posts a
 * SmartWatchEvent.
 */
package net.tortara.runtopia.app.accessory.smartWatch.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import java.util.ArrayList;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.smartWatch.bean.WatchDetailModel;
import net.tortara.runtopia.app.accessory.smartWatch.event.SmartWatchEvent;
import net.tortara.runtopia.app.accessory.smartWatch.manager.WatchManagerProvider;
import net.tortara.runtopia.app.accessory.smartWatch.view.WatchItemView;
import net.tortara.runtopia.lib.bluetooth.model.DeviceInfo;
import net.tortara.runtopia.lib.bluetooth.model.EquipInfo;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.SelectDialog;

import org.greenrobot.eventbus.EventBus;

public class WatchDrinkFragment extends BaseWatchFragment implements View.OnClickListener {

    /**
     * The user's watch for the current product type, looked up in initView. Its device id selects
     * watchDetail.
     */
    public DeviceInfo currentDevice;

    /**
     * Working copy of the settings. Every dialog and switch writes here first, and setData builds
     * drinkInfo from it.
     */
    public WatchDetailModel watchDetail;

    public SwitchCompat mDrinkSwitch;

    public WatchItemView mDrinkInterval;

    public WatchItemView mDrinkStart;

    public WatchItemView mDrinkEnd;

    public SwitchCompat mDrinkNotDisturbSc;

    /**
     * Payload handed to doDrinkSetting. initView sets only isOpen, and setData fills the other
     * fields on the first change.
     */
    public EquipInfo.DrinkNotifyInfo drinkInfo;

    public View mLine2;

    public View mDrinkNotDisturb;

    /**
     * Built lazily by buildIntervalLabels and then reused. Index 0 means 45 minutes and index 1
     * means 60.
     */
    public ArrayList<String> intervalLabels;

    /**
     * Built lazily by buildHourLabels, with 24 entries from "1:00" to "24:00", so index i stands
     * for hour i + 1.
     */
    public ArrayList<String> hourLabels;

    /**
     * Each label appends the localized minute unit to the number, which matches the text
     * refreshView shows for the stored interval.
     */
    private ArrayList<String> buildIntervalLabels(){
        if(intervalLabels == null){
            intervalLabels = new ArrayList<>();
            intervalLabels.add(45 + getString(R.string.watch_unit_min));
            intervalLabels.add(60 + getString(R.string.watch_unit_min));
        }
        return intervalLabels;
    }

    private ArrayList<String> buildHourLabels(){
        if(hourLabels == null){
            hourLabels = new ArrayList<>();
            // The hours start at 1, so a wheel index and its hour differ by one. The dialogs
            // convert with selections[0] + 1 and preselect with hour - 1.
            for(int i = 1; i <= 24; i ++){
                hourLabels.add(i + ":00");
            }
        }
        return hourLabels;
    }

    @Override
    public int layoutView() {
        return R.layout.fragment_watch_drink;
    }

    @Override
    public void initView(View view) {
        if(view != null) {
            mDrinkSwitch = view.findViewById(R.id.watch_drink_switch);
            mDrinkInterval = view.findViewById(R.id.watch_drink_interval);
            mDrinkStart = view.findViewById(R.id.watch_drink_start);
            mDrinkEnd = view.findViewById(R.id.watch_drink_end);
            mDrinkNotDisturb = view.findViewById(R.id.watch_drink_not_disturb);
            mDrinkNotDisturbSc = view.findViewById(R.id.watch_drink_not_disturb_sc);
            mLine2 = view.findViewById(R.id.line2);
            mDrinkInterval.setOnClickListener(this);
            mDrinkStart.setOnClickListener(this);
            mDrinkEnd.setOnClickListener(this);
            // Both switch listeners use the same update path as the dialogs, so a toggle is sent
            // to the watch right away.
            mDrinkNotDisturbSc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    watchDetail.isOpenDrinkNoonBreakDND = isChecked;
                    setData();
                    WatchManagerProvider.INSTANCE.get(getProductType()).doDrinkSetting(drinkInfo);
                    if(WatchManagerProvider.INSTANCE.get(getProductType()).isConnect()){
                        onSetDrinkSetting(0);
                    }
                }
            });
            mDrinkSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The rows below the main switch are shown only while it is on. refreshView
                    // applies the same rule from the stored value.
                    if (isChecked) {
                        mLine2.setVisibility(View.VISIBLE);
                        mDrinkInterval.setVisibility(View.VISIBLE);
                        mDrinkStart.setVisibility(View.VISIBLE);
                        mDrinkEnd.setVisibility(View.VISIBLE);
                        mDrinkNotDisturb.setVisibility(View.VISIBLE);
                    } else {
                        mLine2.setVisibility(View.GONE);
                        mDrinkInterval.setVisibility(View.GONE);
                        mDrinkStart.setVisibility(View.GONE);
                        mDrinkEnd.setVisibility(View.GONE);
                        mDrinkNotDisturb.setVisibility(View.GONE);
                    }
                    watchDetail.isOpenDrinkSwitch = isChecked;
                    setData();
                    WatchManagerProvider.INSTANCE.get(getProductType()).doDrinkSetting(drinkInfo);
                    if(WatchManagerProvider.INSTANCE.get(getProductType()).isConnect()){
                        onSetDrinkSetting(0);
                    }
                }
            });
            // Order matters here. The listeners above are already attached, and setChecked in
            // refreshView fires them whenever it changes a switch's state. watchDetail and
            // drinkInfo must therefore be assigned before refreshView runs.
            currentDevice = DeviceInfo.getMyWatchDevice(MyApplication.getUserId(), getProductType());
            watchDetail = WatchDetailModel.getWatchDetail(currentDevice.getDevice_id());
            drinkInfo = new EquipInfo.DrinkNotifyInfo();
            drinkInfo.isOpen = watchDetail.isOpenDrinkSwitch ? (byte)1 : (byte)0;
            refreshView();
        }
    }

    /**
     * Copies watchDetail into the views and sends nothing itself, although its setChecked calls
     * can trigger the switch listeners.
     */
    private void refreshView(){
        mDrinkSwitch.setChecked(watchDetail.isOpenDrinkSwitch);
        if(watchDetail.isOpenDrinkSwitch){
            mLine2.setVisibility(View.VISIBLE);
            mDrinkInterval.setVisibility(View.VISIBLE);
            mDrinkStart.setVisibility(View.VISIBLE);
            mDrinkEnd.setVisibility(View.VISIBLE);
            mDrinkNotDisturb.setVisibility(View.VISIBLE);
        } else {
            mLine2.setVisibility(View.GONE);
            mDrinkInterval.setVisibility(View.GONE);
            mDrinkStart.setVisibility(View.GONE);
            mDrinkEnd.setVisibility(View.GONE);
            mDrinkNotDisturb.setVisibility(View.GONE);
        }
        // Hours are shown as "H:00", matching the wheel entries from buildHourLabels.
        mDrinkInterval.setRightText(watchDetail.drinkIntervalTime + getString(R.string.watch_unit_min));
        mDrinkStart.setRightText(watchDetail.drinkStartHour + ":00");
        mDrinkEnd.setRightText(watchDetail.drinkEndHour + ":00");
        mDrinkNotDisturbSc.setChecked(watchDetail.isOpenDrinkNoonBreakDND);
        mDrinkInterval.setLeftTitle(R.string.watch_long_sit_interval);
        mDrinkStart.setLeftTitle(R.string.watch_long_sit_start);
        mDrinkEnd.setLeftTitle(R.string.watch_long_sit_end);
        mDrinkInterval.hideLine();
        mDrinkEnd.hideLine();
    }

    @Override
    public void onClick(View v) {
        // Only the three rows use this listener; the switches have their own.
        switch (v.getId()){
            case R.id.watch_drink_interval:
                showInterval();
                break;
            case R.id.watch_drink_start:
                showStartDialog();
                break;
            case R.id.watch_drink_end:
                showEndDialog();
                break;
        }
    }

    private void showInterval(){
        if(getContext() != null){
            SelectDialog dialog = DialogUtil.createSelectDialog(getContext(), new SelectDialog.SelectDialogClickListener() {
                @Override
                public void onConfirm(String[] words, int[] selections) {
                    // The row shows the chosen label directly instead of rebuilding it from the
                    // stored minutes.
                    mDrinkInterval.setRightText(words[0]);
                    // Maps the wheel index from buildIntervalLabels to minutes: 0 is 45 and 1 is 60.
                    if(selections[0] == 0){
                        watchDetail.drinkIntervalTime = 45;
                    } else if(selections[0] == 1) {
                        watchDetail.drinkIntervalTime = 60;
                    } else {
                        watchDetail.drinkIntervalTime = 1;
                    }
                    setData();
                    WatchManagerProvider.INSTANCE.get(getProductType()).doDrinkSetting(drinkInfo);
                    if(WatchManagerProvider.INSTANCE.get(getProductType()).isConnect()){
                        onSetDrinkSetting(0);
                    }
                }
            });
            dialog.setWheelMode(1);
            dialog.setTitle(R.string.watch_long_sit_interval);
            dialog.setFirstWheelData(buildIntervalLabels());
            // Any stored interval other than 60 preselects the 45-minute entry. For example, both
            // 30 and 45 open on index 0.
            dialog.setFirstSelection(watchDetail.drinkIntervalTime != 60 ? 0 : 1);
            dialog.show();
        }
    }

    private void showStartDialog(){
        if(getContext() != null){
            SelectDialog dialog = DialogUtil.createSelectDialog(getContext(), new SelectDialog.SelectDialogClickListener() {
                @Override
                public void onConfirm(String[] words, int[] selections) {
                    // Start may equal end but not exceed it. For example, with end 18, picking
                    // 19:00 (index 18) is rejected and watchDetail and the row are left unchanged.
                    if(selections[0] + 1 > watchDetail.drinkEndHour){
                        ToastUtils.showResourceToast(MyApplication.getInstance(),R.string.watch_long_sit_error_start);
                    } else {
                        mDrinkStart.setRightText(words[0]);
                        // Converts the wheel index to an hour: index 8 ("9:00") stores 9.
                        watchDetail.drinkStartHour = selections[0] + 1;
                        setData();
                        WatchManagerProvider.INSTANCE.get(getProductType()).doDrinkSetting(drinkInfo);
                        if(WatchManagerProvider.INSTANCE.get(getProductType()).isConnect()){
                            onSetDrinkSetting(0);
                        }
                    }
                }
            });
            dialog.setWheelMode(1);
            dialog.setTitle(R.string.watch_long_sit_start);
            dialog.setFirstWheelData(buildHourLabels());
            // Preselects the stored hour. For example, a start of 9 opens on index 8.
            dialog.setFirstSelection(watchDetail.drinkStartHour -1);
            dialog.show();
        }
    }

    private void showEndDialog(){
        if(getContext() != null){
            SelectDialog dialog = DialogUtil.createSelectDialog(getContext(), new SelectDialog.SelectDialogClickListener() {
                @Override
                public void onConfirm(String[] words, int[] selections) {
                    // End may equal start but not be earlier; a rejected pick leaves watchDetail
                    // and the row unchanged.
                    if(selections[0] + 1 < watchDetail.drinkStartHour){
                        ToastUtils.showResourceToast(MyApplication.getInstance(),R.string.watch_long_sit_error_end);
                    } else {
                        mDrinkEnd.setRightText(words[0]);
                        // Picking "18:00" (index 17) stores 18, provided the start hour is 18 or
                        // earlier.
                        watchDetail.drinkEndHour = selections[0] + 1;
                        setData();
                        WatchManagerProvider.INSTANCE.get(getProductType()).doDrinkSetting(drinkInfo);
                        if(WatchManagerProvider.INSTANCE.get(getProductType()).isConnect()){
                            onSetDrinkSetting(0);
                        }
                    }
                }
            });
            dialog.setWheelMode(1);
            dialog.setTitle(R.string.watch_long_sit_end);
            dialog.setFirstWheelData(buildHourLabels());
            // Preselects the stored end hour using the same index offset of one.
            dialog.setFirstSelection(watchDetail.drinkEndHour -1);
            dialog.show();
        }
    }

    /**
     * Copies every drink field from watchDetail into drinkInfo, so each send carries the full
     * current state and not just the changed field. Nothing happens if drinkInfo was never
     * created.
     */
    private void setData(){
        if(drinkInfo != null) {
            drinkInfo.startHour = watchDetail.drinkStartHour;
            drinkInfo.startMinute = watchDetail.drinkStartMin;
            drinkInfo.endHour = watchDetail.drinkEndHour;
            drinkInfo.endMinute = watchDetail.drinkEndMin;
            drinkInfo.intervalTime = watchDetail.drinkIntervalTime;
            // The repeat value passes through its decimal string, so Byte.parseByte throws
            // NumberFormatException unless that string is an integer from -128 to 127.
            drinkInfo.isRepeat = Byte.parseByte(watchDetail.drinkRepeat  + "");
            drinkInfo.isOpenNoonBreakDND = watchDetail.isOpenDrinkNoonBreakDND;
            // The on/off state is sent as a byte: 1 for on, 0 for off.
            drinkInfo.isOpen = watchDetail.isOpenDrinkSwitch ? (byte) 1 : (byte) 0;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The change handlers call this directly with 0 when the manager reports a connection. Any
     * other code shows a failure toast, and watchDetail is saved only for 0.
     */
    @Override
    public void onSetDrinkSetting(int err) {
        if(err == 0){
            watchDetail.save();
            // The event carries the product type together with the drink-change type.
            EventBus.getDefault().post(new SmartWatchEvent(SmartWatchEvent.TYPE_WATCH_CHANGE_DRINK,getProductType()));
        } else {
            if(getActivity() != null) {
                ToastUtils.showResourceToast(getActivity(), R.string.watch_set_fail);
            }
        }
    }

}
