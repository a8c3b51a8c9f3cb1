/*
 * Lets the user turn a periodic sports notification on a watch on or off, and choose whether it
 * fires every set distance or every set number of minutes. initView binds the views, loads the
 * stored WatchDetailModel for this user's watch of the current product type, and wires the
 * listeners; it then calls refreshView, which fills both wheels and restores the saved choice.
 * Each user action puts a fresh SportsNotifyInfo in the shared info field and passes it to the
 * product's watch manager through doPerKilometer. If the manager reports a connection,
 * onSetPerKilometerNotify(0) runs at once, copying info into the model, saving it and posting a
 * change event.
 */
package net.tortara.runtopia.app.accessory.smartWatch.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import java.util.ArrayList;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.smartWatch.bean.WatchDetailModel;
import net.tortara.runtopia.app.accessory.smartWatch.event.SmartWatchEvent;
import net.tortara.runtopia.app.accessory.smartWatch.manager.WatchManagerProvider;
import net.tortara.runtopia.lib.bluetooth.model.DeviceInfo;
import net.tortara.runtopia.lib.bluetooth.model.EquipInfo;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.wheelview.adapter.ArrayWheelAdapter;
import net.tortara.runtopia.lib.view.wheelview.widget.WheelView;

import org.greenrobot.eventbus.EventBus;

public class WatchKLFragment extends BaseWatchFragment {
    public SwitchCompat mKlSwitch;
    public View mKlSetView;
    public TextView mKlSetContent;
    public View mKlSetDistance;
    public View mKlSetTime;
    public WheelView<String> mKlSetWvDistance;
    public WheelView<String> mKlSetWvTime;
    /**
     * Holds the most recent request sent to the watch manager; onSetPerKilometerNotify reads this
     * field to decide what to store, so every sender replaces it just before calling
     * doPerKilometer.
     */
    public EquipInfo.SportsNotifyInfo info;

    public WatchDetailModel model;
    public DeviceInfo currentDevice;

    /**
     * These lists are parallel to the wheel labels: the value at a position is what gets sent for
     * the label shown at that position. buildData refills them, so it must run before any listener
     * reads a position.
     */
    public ArrayList<Integer> distances = new ArrayList<>();
    public ArrayList<Integer> times = new ArrayList<>();

    /**
     * Type 1 builds the 11 distance labels and refills distances; any other type builds the 20
     * minute labels and refills times. Clearing first keeps each list the same length as its wheel
     * when this runs again.
     */
    private ArrayList<String> buildData(int type) {
        ArrayList<String> data = new ArrayList<>();
        if (type == 1) {
            // The unit preference changes only the label text; the stored distance values are the
            // same for km and miles.
            String unitStr = getString(CommonUtil.getUnitPreference(MyApplication.getInstance()) == 0 ? R.string.watch_unit_km : R.string.watch_unit_mile);
            distances.clear();
            // For example, i = 0 gives the label "0.5" plus the unit and the value 500, while i =
            // 3 gives "3" plus the unit and the value 3000.
            for (int i = 0; i <= 10; i++) {
                if (i == 0) {
                    data.add(0.5 + unitStr);
                    distances.add(500);
                } else {
                    data.add(i + unitStr);
                    distances.add(i * 1000);
                }
            }
        } else {
            String unitStr = getString(R.string.watch_unit_min);
            times.clear();
            // Position p holds p + 1 minutes, which is why a saved minute count n is restored with
            // setSelection(n - 1).
            for (int i = 1; i <= 20; i++) {
                data.add(i + unitStr);
                times.add(i);
            }
        }

        return data;
    }

    /**
     * Shows or hides the settings panel from the model, builds both wheels with identical styles
     * and item listeners, then restores the saved mode and wheel position.
     */
    private void refreshView() {
        if (model.isOpenPerNotify) {
            mKlSetView.setVisibility(View.VISIBLE);
        } else {
            mKlSetView.setVisibility(View.INVISIBLE);
        }
        // initView already set this same value, so the switch listener is not triggered again
        // here.
        mKlSwitch.setChecked(model.isOpenPerNotify);


        WheelView.WheelViewStyle wheelViewStyle = new WheelView.WheelViewStyle();
        wheelViewStyle.backgroundColor = getResources().getColor(R.color.transparent);
        wheelViewStyle.selectedTextColor = getResources().getColor(R.color.c343434);
        wheelViewStyle.textColor = getResources().getColor(R.color.c898989);
        wheelViewStyle.textSize = 19;
        wheelViewStyle.holoBackgroundColor = -1;
        mKlSetWvDistance.setWheelAdapter(new ArrayWheelAdapter(getContext()));

        mKlSetWvDistance.setStyle(wheelViewStyle);
        mKlSetWvDistance.setWheelData(buildData(1));
        mKlSetWvDistance.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener<String>() {
            @Override
            public void onItemSelected(int position, String data) {
                Logger.error("hero", " 距离   当前选中的条目  " + data);
                // Acts only while distance mode is active, so movement of the distance wheel is
                // not sent to the watch when time mode is chosen.
                if (mKlSetDistance.isSelected()) {
                    mKlSetContent.setText(data);
                    // Only kilometor is set, taken from the 500 to 10000 range. Because it is
                    // nonzero, the success callback stores it as the distance and resets the
                    // minute setting to 0.
                    info = new EquipInfo.SportsNotifyInfo();
                    info.kilometor = distances.get(position);
                    WatchManagerProvider.INSTANCE.get(getProductType()).doPerKilometer(info);
                    if (WatchManagerProvider.INSTANCE.get(getProductType()).isConnect()) {
                        onSetPerKilometerNotify(0);
                    }
                }
            }
        });

        WheelView.WheelViewStyle wheelViewStyle1 = new WheelView.WheelViewStyle();
        wheelViewStyle1.backgroundColor = getResources().getColor(R.color.transparent);
        wheelViewStyle1.selectedTextColor = getResources().getColor(R.color.c343434);
        wheelViewStyle1.textColor = getResources().getColor(R.color.c898989);
        wheelViewStyle1.textSize = 19;
        wheelViewStyle1.holoBackgroundColor = -1;
        mKlSetWvTime.setWheelAdapter(new ArrayWheelAdapter(getContext()));

        mKlSetWvTime.setStyle(wheelViewStyle1);
        mKlSetWvTime.setWheelData(buildData(2));
        mKlSetWvTime.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener<String>() {
            @Override
            public void onItemSelected(int position, String data) {
                Logger.error("hero", " 时间   当前选中的条目  " + data);

                if (mKlSetTime.isSelected()) {
                    mKlSetContent.setText(data);
                    // Only time is set on the fresh request, so the success callback takes its
                    // minutes branch as long as kilometor stays 0 in this object.
                    info = new EquipInfo.SportsNotifyInfo();
                    info.time = times.get(position);
                    WatchManagerProvider.INSTANCE.get(getProductType()).doPerKilometer(info);
                    if (WatchManagerProvider.INSTANCE.get(getProductType()).isConnect()) {
                        onSetPerKilometerNotify(0);
                    }
                }
            }
        });

        // A nonzero minute setting means time mode; otherwise distance mode is shown. For example,
        // perMinuteNotify = 5 selects position 4, which is labelled "5" plus the minute unit.
        if (model.perMinuteNotify != 0) {
            mKlSetTime.setSelected(true);
            mKlSetDistance.setSelected(false);
            mKlSetWvDistance.setVisibility(View.INVISIBLE);
            mKlSetWvTime.setVisibility(View.VISIBLE);
            mKlSetWvTime.setSelection(model.perMinuteNotify - 1);
        } else {
            mKlSetTime.setSelected(false);
            mKlSetDistance.setSelected(true);
            mKlSetWvDistance.setVisibility(View.VISIBLE);
            mKlSetWvTime.setVisibility(View.INVISIBLE);
            int position = model.perKilometerNotify;
        }
        // Turns a stored distance back into a wheel position: 500 maps to position 0 and 3000 maps
        // to 3000 / 1000 = 3, following the layout that buildData produced.
        if (model.perKilometerNotify !=0) {
            if (model.perKilometerNotify == 500) {
                mKlSetWvDistance.setSelection(0);
            } else {
                mKlSetWvDistance.setSelection(model.perKilometerNotify / 1000);
            }
        } else if (model.perMinuteNotify != 0) {
            mKlSetWvTime.setSelection(model.perMinuteNotify - 1);
        }
    }

    @Override
    public int layoutView() {
        return R.layout.fragment_watch_kl;
    }

    @Override
    public void initView(View view) {
        // A null view returns before anything is bound, so none of the listeners or wheels get set
        // up.
        if (view == null) return;
        mKlSwitch = view.findViewById(R.id.watch_kl_switch);
        mKlSetView = view.findViewById(R.id.watch_kl_set_view);
        mKlSetContent = view.findViewById(R.id.watch_cl_set_content);
        mKlSetDistance = view.findViewById(R.id.watch_kl_distance);
        mKlSetTime = view.findViewById(R.id.watch_kl_time);
        mKlSetWvDistance = view.findViewById(R.id.watch_kl_set_wv_distance);
        mKlSetWvTime = view.findViewById(R.id.watch_kl_set_wv_time);
        currentDevice = DeviceInfo.getMyWatchDevice(MyApplication.getUserId(), getProductType());
        // getDevice_id is called without a null check, so a watch must be registered for this user
        // and product type before this view is built.
        model = WatchDetailModel.getWatchDetail(currentDevice.getDevice_id());
        // The switch is set before its listener is attached, so restoring the stored state does
        // not send anything to the watch.
        mKlSwitch.setChecked(model.isOpenPerNotify);

        mKlSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The model changes at once but is only saved when onSetPerKilometerNotify
                // succeeds.
                model.isOpenPerNotify = isChecked;
                Log.d("WatchKLFragment", "onCheckedChanged");
                if (isChecked) {
                    mKlSetView.setVisibility(View.VISIBLE);
                    // Turning the feature on resends both stored values, so the watch receives the
                    // interval it had before.
                    info = new EquipInfo.SportsNotifyInfo();
                    info.kilometor = model.perKilometerNotify;
                    info.time = model.perMinuteNotify;
                    WatchManagerProvider.INSTANCE.get(getProductType()).doPerKilometer(info);
                    if (WatchManagerProvider.INSTANCE.get(getProductType()).isConnect()) {
                        onSetPerKilometerNotify(0);
                    }
                } else {
                    mKlSetView.setVisibility(View.INVISIBLE);
                    // Turning the feature off sends isOpen = false along with the current values,
                    // so the chosen interval stays in the request.
                    info = new EquipInfo.SportsNotifyInfo();
                    info.isOpen = false;
                    info.kilometor = model.perKilometerNotify;
                    info.time = model.perMinuteNotify;
                    WatchManagerProvider.INSTANCE.get(getProductType()).doPerKilometer(info);
                    if (WatchManagerProvider.INSTANCE.get(getProductType()).isConnect()) {
                        onSetPerKilometerNotify(0);
                    }
                }
            }
        });

        mKlSetDistance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the mode that is already active returns early, so nothing is resent to
                // the watch.
                if (mKlSetDistance.isSelected()) {
                    return;
                }
                mKlSetTime.setSelected(false);
                mKlSetDistance.setSelected(true);
                mKlSetWvDistance.setVisibility(View.VISIBLE);
                mKlSetWvTime.setVisibility(View.INVISIBLE);
                info = new EquipInfo.SportsNotifyInfo();
                // Switching modes sends whatever the now-visible wheel already shows, without
                // waiting for the wheel to scroll.
                int selection = mKlSetWvDistance.getCurrentPosition();
                info.kilometor = distances.get(selection);
                mKlSetContent.setText(mKlSetWvDistance.getSelectionItem());
                WatchManagerProvider.INSTANCE.get(getProductType()).doPerKilometer(info);
                if (WatchManagerProvider.INSTANCE.get(getProductType()).isConnect()) {
                    onSetPerKilometerNotify(0);
                }
            }
        });
        mKlSetTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mKlSetTime.isSelected()) {
                    return;
                }
                mKlSetTime.setSelected(true);
                mKlSetDistance.setSelected(false);
                mKlSetWvDistance.setVisibility(View.INVISIBLE);
                mKlSetWvTime.setVisibility(View.VISIBLE);
                mKlSetContent.setText(mKlSetWvTime.getSelectionItem());

                info = new EquipInfo.SportsNotifyInfo();
                // This is the time-mode counterpart: the minute value at the wheel's selected
                // position is sent, and kilometor is left unset on the new request.
                info.time = times.get(mKlSetWvTime.getSelection());
                WatchManagerProvider.INSTANCE.get(getProductType()).doPerKilometer(info);
                if (WatchManagerProvider.INSTANCE.get(getProductType()).isConnect()) {
                    onSetPerKilometerNotify(0);
                }
            }
        });

        refreshView();
    }



    /**
     * Runs both as the manager's result callback and directly with 0 when the manager reports a
     * connection. Code 0 saves the settings; any other code shows a failure toast and leaves the
     * model unsaved.
     */
    @Override
    public void onSetPerKilometerNotify(int errorCode) {
        super.onSetPerKilometerNotify(errorCode);
        switch (errorCode) {
            case 0: {
                // A missing request is replaced with an empty one, so the model can still be
                // written without a null dereference.
                if (info == null)
                    info = new EquipInfo.SportsNotifyInfo();
                model.isOpenPerNotify = info.isOpen;
                //设置成功 db
                if (info.kilometor != 0) {
                    model.perKilometerNotify = info.kilometor;
                    model.perMinuteNotify = 0;
                } else {
                    model.perMinuteNotify = info.time;
                    model.perKilometerNotify = 0;
                }
                model.save();

                // Other listeners learn that this product's setting changed through the event bus,
                // with no direct reference to this fragment.
                EventBus.getDefault().post(new SmartWatchEvent(SmartWatchEvent.TYPE_WATCH_CHANGE_KL, getProductType()));
                break;
            }
            default:
                ToastUtils.showResourceToast(getContext(), R.string.watch_set_fail);
                break;
        }
    }

    /**
     * Vibrator results need no handling on this screen.
     */
    @Override
    public void onSetVibrator(int errorCode) {

    }

    /**
     * Adds nothing beyond the base class; the views are set up in initView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
