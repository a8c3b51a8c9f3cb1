/*
 * Lists, edits and deletes the watch's alarms, keeping two lists at matching positions. clocks
 * holds the AlarmClock objects sent to the watch, and clockDatas holds the display rows for
 * AlarmClockAdapter. Each change updates both lists and resends the whole clocks list through the
 * product's manager. Saving happens in onSetAlarmClock with code 0, which this class also calls
 * directly when the watch is connected. It stores the list as JSON in the WatchDetailModel, saves
 * it and posts a TYPE_WATCH_CHANGE_CLOCK event.
 */
package net.tortara.runtopia.app.accessory.smartWatch.fragment;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.smartWatch.activity.WatchClockSetActivity;
import net.tortara.runtopia.app.accessory.smartWatch.adapter.AlarmClockAdapter;
import net.tortara.runtopia.app.accessory.smartWatch.bean.AlarmClockBean;
import net.tortara.runtopia.app.accessory.smartWatch.bean.WatchDetailModel;
import net.tortara.runtopia.app.accessory.smartWatch.event.SmartWatchEvent;
import net.tortara.runtopia.app.accessory.smartWatch.manager.WatchManagerProvider;
import net.tortara.runtopia.lib.bluetooth.model.DeviceInfo;
import net.tortara.runtopia.lib.bluetooth.model.EquipInfo;
import net.tortara.runtopia.lib.bluetooth.model.EquipInfo.AlarmClock;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.greenrobot.eventbus.EventBus;

public class WatchAlarmClockFragment extends BaseWatchFragment
        implements AlarmClockAdapter.OnItemCallback{
    public RecyclerView mAlarmClockList;
    public WatchDetailModel model;
    public DeviceInfo currentDevice;
    public AlarmClockAdapter adapter;
    /**
     * Display rows at the same indexes as clocks: built in the same order, and each add or remove
     * touches both.
     */
    public ArrayList<AlarmClockBean> clockDatas = new ArrayList<>();
    /**
     * Full alarm list resent to the watch after each change.
     */
    public ArrayList<EquipInfo.AlarmClock> clocks = new ArrayList<>();

    @Override
    public void initView(View view) {
        if (view != null){
            mAlarmClockList = (RecyclerView) view.findViewById(R.id.alarm_clock_list);
            currentDevice = DeviceInfo.getMyWatchDevice(MyApplication.getUserId(), getProductType());
            // Loads or creates the stored settings for this watch, then parses its saved alarms.
            model = WatchDetailModel.getWatchDetail(currentDevice.getDevice_id());
            model.getAlarmList();
            initAdapter();
        }
    }

    private void initAdapter(){
        adapter = new AlarmClockAdapter();
        adapter.addOnItemCallback(this);
        // Both lists are cleared first so a repeated call does not duplicate entries.
        clocks.clear();
        clocks.addAll(model.alarmClockInfoList);
        clockDatas.clear();
        if(model.alarmClockInfoList!=null){
            if(model.alarmClockInfoList.size()>0){
                for(int i=0; i<model.alarmClockInfoList.size();i++){
                    AlarmClock alarmClock = model.alarmClockInfoList.get(i);
                    AlarmClockBean bean = new AlarmClockBean();
                    bean.remark = alarmClock.label;
                    bean.isOpen = alarmClock.isOpen;
                    // Zero-pads each part: hours 7 and minite 5 give "07:05".
                    bean.time = (alarmClock.hours<10?"0"+alarmClock.hours
                            :alarmClock.hours+"")+":"+(alarmClock.minite<10?"0"+alarmClock.minite
                            :alarmClock.minite+"");
                    bean.id = alarmClock.id;
                    clockDatas.add(bean);
                }
            }

        }
        mAlarmClockList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mAlarmClockList.setAdapter(adapter);
        adapter.setAlarmClocks(clockDatas);
    }

    @Override
    public int layoutView() {
        return R.layout.fragment_watch_alarm_clock;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles request code 0 with a "clock" extra; anything else, or a missing clock, is
        // ignored.
        if(requestCode == 0 && data != null){
            AlarmClock clock = (AlarmClock)data.getSerializableExtra("clock");
            if(clock!=null){
                Logger.error("hero","  返回的闹钟 "+clock.toString());
            }else {
                return;
            }
            boolean canAddNew = true;
            boolean needNotify = false;
            // Matches by id; a found row is updated in place and needNotify records that it
            // existed.
            for(int i=0; i<clockDatas.size(); i++){
                AlarmClockBean bean = clockDatas.get(i);
                if(bean.id==clock.id) {
                    bean.remark = clock.label;
                    bean.isOpen = clock.isOpen;
                    bean.time = (clock.hours < 10 ? "0" + clock.hours
                            : clock.hours + "") + ":" + (clock.minite < 10 ? "0" + clock.minite
                            : clock.minite + "");
                    adapter.setAlarmClocks(clockDatas);
                    needNotify = true;
                }
            }
            //查找历史闹钟
            for(int i=0; i<clocks.size(); i++){
                AlarmClock alarmClock = clocks.get(i);
                if(alarmClock.id == clock.id) {
                    alarmClock.hours = clock.hours;
                    alarmClock.minite = clock.minite;
                    alarmClock.isOpen = clock.isOpen;
                    alarmClock.repeat = clock.repeat;
                    alarmClock.type = clock.type;
                    alarmClock.label = clock.label;
                    canAddNew = false;
                }
            }
            if(canAddNew) {
                clocks.add(clock);
            }
            // No row matched, so a new row goes at the end, keeping the same alarm at each index
            // of both lists.
            if(!needNotify) {
                AlarmClockBean bean = new AlarmClockBean();
                bean.time = (clock.hours < 10 ? "0" + clock.hours : clock.hours + "") + ":" + (clock.minite < 10 ? "0" + clock.minite : clock.minite + "");
                bean.isOpen = clock.isOpen;
                bean.remark = clock.label;
                bean.id = clock.id;
                clockDatas.add(bean);
                adapter.setAlarmClocks(clockDatas);
            }
            // Sends the full list; when connected it also saves at once through
            // onSetAlarmClock(0).
            WatchManagerProvider.INSTANCE.get(getProductType()).doSetAlarmClock(clocks);
            if(WatchManagerProvider.INSTANCE.get(getProductType()).isConnect()){
                onSetAlarmClock(0);
            }
        }
    }

    @Override
    public void onItemCheckChange(int position, boolean checked) {
        // Positions past the list are ignored, and an unchanged state returns early so nothing is
        // resent; isOpen is 1 for on and 0 for off.
        if(position<clocks.size()) {
            AlarmClock clock = clocks.get(position);
            if ((clock.isOpen == 1 && checked) || (clock.isOpen == 0 && !checked)) {
                return;
            }

            clock.isOpen = checked ? 1 : 0;
            clockDatas.get(position).isOpen = checked ? 1 : 0;
            adapter.notifyDataSetChanged();
            WatchManagerProvider.INSTANCE.get(getProductType()).doSetAlarmClock(clocks);
            if(WatchManagerProvider.INSTANCE.get(getProductType()).isConnect()){
                onSetAlarmClock(0);
            }
        }
    }

    @Override
    public void onItemClick(int position, AlarmClockBean data) {
        if(position<clocks.size()){
            AlarmClock alarmClock = clocks.get(position);
            WatchClockSetActivity.openActivityForResult((BaseCompatActivity) getActivity(),alarmClock);
        }
    }

    @Override
    public void onLongClick(int position, AlarmClockBean data) {
        if(getContext()!=null) {
            // Only the confirm handler removes the alarm, at the same index from both lists before
            // resending; cancel does nothing.
            DialogUtil.showWatchDialog(getContext(), "",getString(R.string.watch_clock_delete), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clocks.remove(position);
                    clockDatas.remove(position);
                    adapter.setAlarmClocks(clockDatas);
                    WatchManagerProvider.INSTANCE.get(getProductType()).doSetAlarmClock(clocks);
                    if(WatchManagerProvider.INSTANCE.get(getProductType()).isConnect()){
                        onSetAlarmClock(0);
                    }
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {}
            });
        }
    }

    @Override
    public void onRightClick() {
        // Allows at most five alarms: with five rows a toast is shown; otherwise the editor opens
        // with no alarm.
        if(clockDatas.size()>=5){
            ToastUtils.showResourceToast(getContext(), R.string.watch_alarm_clock_notify);
            return;
        }
        WatchClockSetActivity.openActivityForResult((BaseCompatActivity) getActivity(),null);
    }

    /**
     * Also an IWatchStateCallback method; code 0 stores clocks as JSON in the model, saves it and
     * posts the change event, and a non-zero code shows a failure toast when an activity is
     * present.
     */
    @Override
    public void onSetAlarmClock(int code) {
        if(code!=0&&getActivity()!=null) {
            ToastUtils.showResourceToast(getActivity(), R.string.watch_set_fail);
        }else {
            model.toAlarmString(clocks);
            model.save();
            EventBus.getDefault().post(new SmartWatchEvent(SmartWatchEvent.TYPE_WATCH_CHANGE_CLOCK,getProductType()));
        }
    }
}
