/*
 * Shows and edits a smartwatch's long-sitting reminder: an on/off switch, the reminder interval,
 * the start and end hours, and a noon-break do-not-disturb switch. initView binds the views and
 * attaches listeners. It then loads the stored WatchDetailModel for the user's watch and renders
 * it with refreshView. Every edit follows the same path: write the new value into watchDetail,
 * copy all of watchDetail into sitLongInfo with setData, and pass sitLongInfo to the product's
 * watch manager. If the manager reports a connection, onSetSitLongSetting(0) then saves
 * watchDetail and posts a change event.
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

/**
 * 久坐提醒
 */
public class WatchLongSitFragment extends BaseWatchFragment implements View.OnClickListener {

    public  SwitchCompat mLongSitSwitch;
    public  WatchItemView mLongSitInterval;
    public  WatchItemView mLongSitStart;
    public  WatchItemView mLongSitEnd;
    public  View mLongSitNotDisturb;
    public  SwitchCompat mLongSitNotDisturbSc;
    public  View mLine2;

    /**
     * Holds the stored per-device settings that the screen reads and edits; sitLongInfo is rebuilt
     * from it on every change.
     */
    public WatchDetailModel watchDetail;
    public DeviceInfo currentDevice;
    /**
     * Both label lists are built lazily on first use and then reused by later dialogs.
     */
    public ArrayList<String> intervalLabels;
    public ArrayList<String> hourLabels;
    /**
     * Payload handed to doSitLongSetting; setData refreshes it from watchDetail before each send.
     */
    public EquipInfo.SitLongInfo sitLongInfo;

    @Override
    public int layoutView() {
        return R.layout.fragment_watch_long_sit;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView(View inflate) {
        if (inflate == null) {
            return;
        }
        mLongSitSwitch = (SwitchCompat) inflate.findViewById(R.id.watch_long_sit_switch);
        mLongSitInterval = (WatchItemView) inflate.findViewById(R.id.watch_long_sit_interval);
        mLongSitStart = (WatchItemView) inflate.findViewById(R.id.watch_long_sit_start);
        mLongSitEnd = (WatchItemView) inflate.findViewById(R.id.watch_long_sit_end);
        mLongSitNotDisturb = inflate.findViewById(R.id.watch_long_sit_not_disturb);
        mLongSitNotDisturbSc = (SwitchCompat) inflate
                .findViewById(R.id.watch_long_sit_not_disturb_sc);
        mLine2 = inflate.findViewById(R.id.line2);
        mLongSitInterval.setOnClickListener(this);
        mLongSitStart.setOnClickListener(this);
        mLongSitEnd.setOnClickListener(this);
        mLongSitNotDisturbSc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reads watchDetail, which initView assigns further down; this listener can only
                // fire after that assignment.
                watchDetail.isOpenNoonBreakDND = isChecked;
                setData();
                // The setting is sent even when no connection is reported; saving and the change
                // event happen only when isConnect is true.
                WatchManagerProvider.INSTANCE.get(getProductType()).doSitLongSetting(sitLongInfo);
                if (WatchManagerProvider.INSTANCE.get(getProductType()).isConnect()) {
                    onSetSitLongSetting(0);
                }
            }
        });
        mLongSitSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // These are the same visibility rules as in refreshView, so the detail rows show
                // exactly when the reminder is on.
                if (isChecked) {
                    mLine2.setVisibility(View.VISIBLE);
                    mLongSitInterval.setVisibility(View.VISIBLE);
                    mLongSitStart.setVisibility(View.VISIBLE);
                    mLongSitEnd.setVisibility(View.VISIBLE);
                    mLongSitNotDisturb.setVisibility(View.VISIBLE);
                } else {
                    mLine2.setVisibility(View.GONE);
                    mLongSitInterval.setVisibility(View.GONE);
                    mLongSitStart.setVisibility(View.GONE);
                    mLongSitEnd.setVisibility(View.GONE);
                    mLongSitNotDisturb.setVisibility(View.GONE);
                }
                watchDetail.isOpenSitLongSwitch = isChecked;
                setData();
                WatchManagerProvider.INSTANCE.get(getProductType()).doSitLongSetting(sitLongInfo);
                if (WatchManagerProvider.INSTANCE.get(getProductType()).isConnect()) {
                    onSetSitLongSetting(0);
                }
            }
        });

        // Settings are looked up by the device id of the user's watch for this fragment's product
        // type.
        currentDevice = DeviceInfo
            .getMyWatchDevice(MyApplication.getUserId(), getProductType());
        watchDetail = WatchDetailModel.getWatchDetail(currentDevice.getDevice_id());
        // Only isOpen is filled here; the remaining fields are copied in by the first setData
        // call.
        sitLongInfo = new EquipInfo.SitLongInfo();
        sitLongInfo.isOpen = watchDetail.isOpenSitLongSwitch ? (byte) 0x01 : (byte) 0x00;
        // The listeners are already attached, so a setChecked call in refreshView that changes a
        // switch's state also runs that switch's listener and sends the setting.
        refreshView();
    }

    private void refreshView() {
        // The five dependent views are shown only while the reminder is on and hidden otherwise.
        mLongSitSwitch.setChecked(watchDetail.isOpenSitLongSwitch);
        if (watchDetail.isOpenSitLongSwitch) {
            mLine2.setVisibility(View.VISIBLE);
            mLongSitInterval.setVisibility(View.VISIBLE);
            mLongSitStart.setVisibility(View.VISIBLE);
            mLongSitEnd.setVisibility(View.VISIBLE);
            mLongSitNotDisturb.setVisibility(View.VISIBLE);
        } else {
            mLine2.setVisibility(View.GONE);
            mLongSitInterval.setVisibility(View.GONE);
            mLongSitStart.setVisibility(View.GONE);
            mLongSitEnd.setVisibility(View.GONE);
            mLongSitNotDisturb.setVisibility(View.GONE);
        }
        // Hours are shown with a fixed ":00" suffix, so a stored start of 9 is shown as "9:00",
        // matching the labels from buildHourLabels.
        mLongSitInterval.setRightText(watchDetail.sitLongIntervalTime  + getString(R.string.watch_unit_min));
        mLongSitStart.setRightText(watchDetail.sitLongStartTime + ":00");
        mLongSitEnd.setRightText(watchDetail.sitLongEndTime + ":00");
        mLongSitNotDisturbSc.setChecked(watchDetail.isOpenNoonBreakDND);
        mLongSitInterval.setLeftTitle(R.string.watch_long_sit_interval);
        mLongSitStart.setLeftTitle(R.string.watch_long_sit_start);
        mLongSitEnd.setLeftTitle(R.string.watch_long_sit_end);
        // Only the interval and end rows lose their divider line; the start row keeps its own.
        mLongSitInterval.hideLine();
        mLongSitEnd.hideLine();
    }

    /**
     * Copies every reminder field, so sitLongInfo always mirrors the latest watchDetail no matter
     * which control changed.
     */
    private void setData(){
        if(sitLongInfo != null){
            sitLongInfo.startTime = watchDetail.sitLongStartTime;
            sitLongInfo.endTime = watchDetail.sitLongEndTime;
            sitLongInfo.sitTime = watchDetail.sitLongIntervalTime;
            sitLongInfo.stepCount = watchDetail.sitLongStepCount;
            // The repeat value goes through its string form into a byte, so it must lie within
            // -128..127. For example, 127 parses, but 128 throws NumberFormatException.
            sitLongInfo.weekIsRepeat = Byte.parseByte(watchDetail.sitLongRepeat+"");
            sitLongInfo.isOpenNoonBreakDND = watchDetail.isOpenNoonBreakDND;

            sitLongInfo.isOpen = watchDetail.isOpenSitLongSwitch ? (byte) 0x01 : (byte) 0x00;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the three item rows are routed here; the two switches use their own change
        // listeners.
        switch (v.getId()) {
            case R.id.watch_long_sit_interval:
                showInterval();
                break;
            case R.id.watch_long_sit_start:
                showStartDialog();
                break;
            case R.id.watch_long_sit_end:
                showEndDialog();
                break;
        }
    }

    /**
     * The order here (45, then 60) is what showInterval relies on when it maps a selected index to
     * minutes.
     */
    private ArrayList<String> buildIntervalLabels() {
        if (intervalLabels == null) {
            intervalLabels = new ArrayList<>();
            intervalLabels.add(45 + getString(R.string.watch_unit_min));
            intervalLabels.add(60 + getString(R.string.watch_unit_min));
        }
        return intervalLabels;
    }

    /**
     * Builds 24 labels from "1:00" to "24:00", so list position i stands for hour i + 1.
     */
    private ArrayList<String> buildHourLabels() {
        if (hourLabels == null) {
            hourLabels = new ArrayList<>();
            for (int i = 1; i <= 24; i++) {
                hourLabels.add(i + ":00");
            }
        }
        return hourLabels;
    }

    private void showStartDialog() {
        if (getContext() == null) {
            return;
        }
        SelectDialog dialog = DialogUtil.createSelectDialog(getContext(), new SelectDialog.SelectDialogClickListener() {
            @Override
            public void onConfirm(String[] model, int[] index) {
                // Wheel index 0 means hour 1. With an end hour of 18, picking "19:00" (index 18)
                // gives 19 > 18, so it is rejected. A start equal to the end is accepted.
                if ((index[0] + 1) > watchDetail.sitLongEndTime) {
                    ToastUtils.showResourceToast(MyApplication.getInstance(), R.string.watch_long_sit_error_start);
                    return;
                }
                mLongSitStart.setRightText(model[0]);
                // The row text is set only after the check passes, so a rejected choice leaves
                // both the display and the stored value unchanged.
                watchDetail.sitLongStartTime = (index[0] + 1);
                setData();
                WatchManagerProvider.INSTANCE.get(getProductType()).doSitLongSetting(sitLongInfo);
                if (WatchManagerProvider.INSTANCE.get(getProductType()).isConnect()) {
                    onSetSitLongSetting(0);
                }
            }
        });
        dialog.setWheelMode(1);
        dialog.setTitle(R.string.watch_long_sit_start);
        dialog.setFirstWheelData(buildHourLabels());
        // Converts the stored hour back to a wheel position. For example, a start of 9 selects
        // index 8, "9:00".
        dialog.setFirstSelection(watchDetail.sitLongStartTime - 1);
        dialog.show();
    }

    private void showEndDialog() {
        if (getContext() == null) {
            return;
        }
        SelectDialog dialog = DialogUtil.createSelectDialog(getContext(),  new SelectDialog.SelectDialogClickListener() {
            @Override
            public void onConfirm(String[] model, int[] index) {
                // This mirrors the start check. With a start hour of 8, picking "7:00" (index 6)
                // gives 7 < 8, so it is rejected. An end equal to the start is allowed.
                if ((index[0] + 1) < watchDetail.sitLongStartTime) {
                    ToastUtils.showResourceToast(MyApplication.getInstance(), R.string.watch_long_sit_error_end);
                    return;
                }
                mLongSitEnd.setRightText(model[0]);
                watchDetail.sitLongEndTime = (index[0] + 1);
                setData();
                WatchManagerProvider.INSTANCE.get(getProductType()).doSitLongSetting(sitLongInfo);
                if (WatchManagerProvider.INSTANCE.get(getProductType()).isConnect()) {
                    onSetSitLongSetting(0);
                }
            }
        });
        dialog.setWheelMode(1);
        dialog.setTitle(R.string.watch_long_sit_end);
        dialog.setFirstWheelData(buildHourLabels());
        // The end hour is mapped back to its position the same way, as hour minus one.
        dialog.setFirstSelection(watchDetail.sitLongEndTime - 1);
        dialog.show();
    }

    private void showInterval() {
        if (getContext() == null) {
            return;
        }
        SelectDialog dialog = DialogUtil.createSelectDialog(getContext(), new SelectDialog.SelectDialogClickListener() {
            @Override
            public void onConfirm(String[] model, int[] index) {
                mLongSitInterval.setRightText(model[0]);
                // Index 0 is the first entry of buildIntervalLabels (45 minutes). Any other index means 60,
                // so this mapping must follow the order of that list.
                if (index[0] == 0) {
                    watchDetail.sitLongIntervalTime = 45;
                } else {
                    watchDetail.sitLongIntervalTime = 60;
                }
                setData();
                WatchManagerProvider.INSTANCE.get(getProductType()).doSitLongSetting(sitLongInfo);
                if (WatchManagerProvider.INSTANCE.get(getProductType()).isConnect()) {
                    onSetSitLongSetting(0);
                }
            }
        });
        dialog.setWheelMode(1);
        dialog.setTitle(R.string.watch_long_sit_interval);
        dialog.setFirstWheelData(buildIntervalLabels());
        // Any stored value other than 60 preselects the 45-minute entry.
        dialog.setFirstSelection(watchDetail.sitLongIntervalTime == 60 ? 1 : 0);
        dialog.show();
    }


    @Override
    public void onSetSitLongSetting(int status) {
        // A status of 0 means success. Every call in this fragment passes 0, and only after
        // isConnect returned true.
        if (status == 0) {
            // This names the same object as watchDetail, not a copy, so save() stores the
            // fragment's live settings.
            WatchDetailModel submitWatchDetailModel = watchDetail;
            submitWatchDetailModel.save();
            // Other listeners learn of the long-sit change through the event, tagged with this
            // fragment's product type.
            EventBus.getDefault().post(new SmartWatchEvent(SmartWatchEvent.TYPE_WATCH_CHANGE_LONG_SIT,
                    getProductType()));
        } else {
            // The failure toast is skipped when the fragment is no longer attached to an activity.
            if (getActivity() != null) {
                ToastUtils.showResourceToast(getActivity(), R.string.watch_set_fail);
            }
        }
    }
}
