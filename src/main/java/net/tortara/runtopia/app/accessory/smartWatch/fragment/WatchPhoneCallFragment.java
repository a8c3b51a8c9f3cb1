/*
 * Lets the user turn phone-call notifications for the paired watch on or off and set a delay of 1
 * to 20 seconds before they fire. When CALL_PHONE or READ_PHONE_STATE is missing, it shows a row
 * for granting those permissions instead. Settings live in a WatchDetailModel loaded for the
 * user's watch. Each change is sent through the manager chosen by product type, and when that
 * manager reports a connection, the matching result callback runs at once with 0, which saves the
 * model. refreshView picks the visible rows from the permissions and the model; it runs at setup,
 * on resume, after the main switch changes and once CALL_PHONE is held.
 */
package net.tortara.runtopia.app.accessory.smartWatch.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import java.util.ArrayList;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.ComeMessageManager;
import net.tortara.runtopia.app.accessory.MsgPushSwitchSettingManager;
import net.tortara.runtopia.app.accessory.smartWatch.bean.WatchDetailModel;
import net.tortara.runtopia.app.accessory.smartWatch.event.SmartWatchEvent;
import net.tortara.runtopia.app.accessory.smartWatch.manager.WatchManagerProvider;
import net.tortara.runtopia.app.accessory.smartWatch.view.WatchItemView;
import net.tortara.runtopia.lib.bluetooth.model.DeviceInfo;
import net.tortara.runtopia.lib.bluetooth.model.EquipInfo;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.permission.PermissionUtils;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.SelectDialog;

import org.greenrobot.eventbus.EventBus;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * The annotation pairs this fragment with WatchPhoneCallFragmentPermissionsDispatcher, which
 * routes each permission outcome to the matching annotated method below.
 */
@RuntimePermissions
public class WatchPhoneCallFragment extends BaseWatchFragment implements View.OnClickListener {

    public SwitchCompat mCallSwitch;
    public View mCallNotifyItem;
    public View mCallTotalItem;
    public SwitchCompat mCallDelaySwitch;
    public WatchItemView mCallDelayTime;
    public View mCallSettingItem;
    public View mCallTips;
    public DeviceInfo currentDevice;
    public WatchDetailModel watchDetail;
    public EquipInfo.MsgPushInfo pushInfo;
    /**
     * Set in onCreate to whether both phone permissions were held. While it is false, the first
     * change of the main switch refreshes the ComeMessageManager listener and sets it true, so
     * that refresh happens at most once per fragment instance.
     */
    public boolean havePersmisson;

    @Override
    public int layoutView() {
        return R.layout.fragment_watch_phone_call;
    }

    @Override
    public void initView(View view) {
        if (view == null) return;
        ComeMessageManager.getInstance(MyApplication.getInstance());
        mCallSwitch = view.findViewById(R.id.watch_total_switch);
        mCallNotifyItem = view.findViewById(R.id.watch_call_notify_item);
        mCallTotalItem = view.findViewById(R.id.watch_call_total_item);
        mCallDelaySwitch = view.findViewById(R.id.watch_call_delay_switch);
        mCallDelayTime = view.findViewById(R.id.watch_call_delay_time);
        mCallSettingItem = view.findViewById(R.id.watch_call_setting_item);
        View mCallGoSetting = view.findViewById(R.id.watch_call_go_setting);
        mCallTips = view.findViewById(R.id.watch_call_tips);


        mCallDelayTime.setLeftTitle(R.string.watch_call_delay_time);
        mCallDelayTime.hideLine();

        // Assumes a watch device is registered for this user and product type; the model below is
        // keyed by its device id and shared with every callback in this class.
        currentDevice = DeviceInfo.getMyWatchDevice(MyApplication.getUserId(), getProductType());
        watchDetail = WatchDetailModel.getWatchDetail(currentDevice.getDevice_id());

        // A stored delay of 0 means the delay is off, so the right-hand text stays blank. A delay
        // of 1 uses the singular unit string and any other value uses the plural.
        if (watchDetail.phoneCallDelayTime != 0) {
            String right = getString(watchDetail.phoneCallDelayTime == 1 ? R.string.watch_second : R.string.watch_seconds);
            mCallDelayTime.setRightText(watchDetail.phoneCallDelayTime + right);
        }

        // One MsgPushInfo is reused for every push, and getMsgType rewrites its fields before each
        // send.
        pushInfo = new EquipInfo.MsgPushInfo();
        mCallSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                watchDetail.isOpenPhoneCallNotify = isChecked;
                getMsgType();
                refreshView();
                if (getContext() != null && !havePersmisson) {
                    havePersmisson = true;
                    ComeMessageManager.getInstance(getContext()).refreshListener(getContext());
                }
                WatchManagerProvider.INSTANCE.get(getProductType()).doMsgPush(pushInfo);
                if (WatchManagerProvider.INSTANCE.get(getProductType()).isConnect()) {
                    onSetPushMsgInfo(0);
                }

            }
        });
        mCallDelaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mCallDelayTime.setVisibility(View.VISIBLE);
                    if (watchDetail.phoneCallDelayTime == 0) {
                        watchDetail.phoneCallDelayTime = 1;
                    }
                    onChoosePhoneCallDelayTime(watchDetail.phoneCallDelayTime, getTimeStr(watchDetail.phoneCallDelayTime));
                } else {
                    mCallDelayTime.setVisibility(View.GONE);
                    watchDetail.phoneCallDelayTime = 0;
                    WatchManagerProvider.INSTANCE.get(getProductType()).doPhoneCallDelayTime(0);
                    if (WatchManagerProvider.INSTANCE.get(getProductType()).isConnect()) {
                        onSetPhoneCallDelay(0);
                    }
                }
            }
        });

        mCallDelayTime.setOnClickListener(this);
        mCallGoSetting.setOnClickListener(this);

        refreshView();
    }

    /**
     * Cached wheel labels, built the first time the picker opens.
     */
    public ArrayList<String> data;

    /**
     * Fills labels for 1 to 20 seconds, so list position i stands for i + 1 seconds; position 0 is
     * "1" followed by the singular unit.
     */
    private ArrayList<String> buildData() {
        if (data == null) {
            data = new ArrayList<>();
            for (int i = 1; i <= 20; i++) {
                data.add(getTimeStr(i));
            }
        }

        return data;
    }

    /**
     * Returns the number followed by the singular unit for 1 and the plural unit for any other
     * value, including 0.
     */
    private String getTimeStr(int progress) {
        if (progress == 1) {
            return progress + getString(R.string.watch_second);
        } else {
            return progress + getString(R.string.watch_seconds);
        }

    }

    /**
     * Bit 0 of msgType carries the call switch: with calls on, msgType is 1, and with calls off it
     * is 0. isOpen stays 1 either way.
     */
    private void getMsgType() {
        int adv = 0;
        if (watchDetail.isOpenPhoneCallNotify) {
            adv |= (1);
        }
        pushInfo.isOpen = 1;
        pushInfo.msgType = adv;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.watch_call_delay_time:
                if (getActivity() != null) {
                    SelectDialog dialog = DialogUtil.createSelectDialog(getActivity(), new SelectDialog.SelectDialogClickListener() {
                        @Override
                        public void onConfirm(String[] value, int[] index) {
                            // The dialog returns a zero-based index, so index 0 becomes a 1-second
                            // delay and index 19 a 20-second delay.
                            onChoosePhoneCallDelayTime(index[0] + 1, value[0]);
                        }

                    });

                    dialog.setWheelMode(1);
                    dialog.setFirstWheelData(buildData());
                    // buildData on the line above has already set data. The stored delay is
                    // clamped to positions 0..19: a stored 0 selects position 0 (1 second), and a
                    // stored 25 would select position 19.
                    dialog.setFirstSelection(Math.max(0, Math.min(watchDetail.phoneCallDelayTime - 1, data.size() - 1)));
                    dialog.setConfirmText(R.string.smart_watch_ok);
                    dialog.show();

                }
                break;
            case R.id.watch_call_go_setting:
                goSettingPhoneCall();
                break;
        }
    }

    /**
     * Stores the new delay before sending it and updates the label even when the watch is not
     * connected. The model is only saved through onSetPhoneCallDelay.
     */
    private void onChoosePhoneCallDelayTime(int progress, String time) {
        watchDetail.phoneCallDelayTime = progress;
        WatchManagerProvider.INSTANCE.get(getProductType()).doPhoneCallDelayTime(watchDetail.phoneCallDelayTime);
        if (WatchManagerProvider.INSTANCE.get(getProductType()).isConnect()) {
            onSetPhoneCallDelay(0);
        }
        mCallDelayTime.setRightText(time);
    }

    @Override
    public void onSetPhoneCallDelay(int err) {
        if (err != 0) {
            if (getActivity() != null) {
                ToastUtils.showResourceToast(getActivity(), R.string.watch_set_fail);
            }
        } else {
            watchDetail.save();
        }
    }

    @Override
    public void onSetPushMsgInfo(int err) {
        if (err != 0) {
            if (getActivity() != null) {
                ToastUtils.showResourceToast(getActivity(), R.string.watch_set_fail);
            }
        } else {
            watchDetail.save();
            MsgPushSwitchSettingManager.getInstance(currentDevice.getDevice_id()).setPhoneCallSwitch(watchDetail.isOpenPhoneCallNotify);
            EventBus.getDefault().post(new SmartWatchEvent(SmartWatchEvent.TYPE_WATCH_CHANGE_PHONE_CALL, getProductType()));
        }
    }

    private void refreshView() {
        // Returns early when detached, because the permission check and views need a context. With
        // both permissions, the switch row and tips show, the notify row follows the switch, and
        // the delay row needs both the notify row and the delay switch. Without them, only the
        // settings row shows.
        if (getContext() == null) return;
        if (PermissionUtils.hasPermission(Manifest.permission.CALL_PHONE) && PermissionUtils.hasPermission(Manifest.permission.READ_PHONE_STATE)) {
            mCallSettingItem.setVisibility(View.GONE);
            mCallTotalItem.setVisibility(View.VISIBLE);
            mCallTips.setVisibility(View.VISIBLE);

            mCallSwitch.setChecked(watchDetail.isOpenPhoneCallNotify);

            if (mCallSwitch.isChecked()) {
                mCallNotifyItem.setVisibility(View.VISIBLE);
            } else {
                mCallNotifyItem.setVisibility(View.GONE);
                mCallDelayTime.setVisibility(View.GONE);
            }

            // If this changes the delay switch's checked state, its listener fires and sends the
            // delay again.
            mCallDelaySwitch.setChecked(watchDetail.phoneCallDelayTime != 0);
            if (mCallNotifyItem.getVisibility() == View.VISIBLE && mCallDelaySwitch.isChecked()) {
                mCallDelayTime.setVisibility(View.VISIBLE);
            } else {
                mCallDelayTime.setVisibility(View.GONE);
            }
        } else {
            mCallSettingItem.setVisibility(View.VISIBLE);
            mCallTips.setVisibility(View.GONE);
            mCallTotalItem.setVisibility(View.GONE);
            mCallNotifyItem.setVisibility(View.GONE);
            mCallDelayTime.setVisibility(View.GONE);
        }

    }

    private void goSettingPhoneCall() {
        // Starts the permission chain: READ_PHONE_STATE is checked or requested first, and
        // CALL_PHONE is asked for only after it is granted.
        WatchPhoneCallFragmentPermissionsDispatcher.readPhoneStateWithPermissionCheck(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured before the views exist; afterwards only the main switch listener reads or
        // changes it.
        havePersmisson = PermissionUtils.hasPermission(Manifest.permission.CALL_PHONE) && PermissionUtils.hasPermission(Manifest.permission.READ_PHONE_STATE);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to the dispatcher, which matches the request code and calls the
        // granted, denied or never-ask handler.
        WatchPhoneCallFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecks the permissions each time the fragment returns to the foreground, so changes
        // made in system settings show up.
        refreshView();
    }

    //获得拨打电话的权限
    @SuppressLint("NeedOnRequestPermissionsResult")
    @NeedsPermission(Manifest.permission.CALL_PHONE)
    public void phonecall() {
        Log.e("hero", "---拿到了电话权限");
        // Reached with both permissions held, so refreshView swaps the permission row for the call
        // settings.
        refreshView();
    }

    //获得读取电话状态的权限
    @NeedsPermission(Manifest.permission.READ_PHONE_STATE)
    public void readPhoneState() {
        Log.e("hero", "---拿到了电话状态");
        //获得了读取电话状态的权限后，申请拨打电话的权限
        WatchPhoneCallFragmentPermissionsDispatcher.phonecallWithPermissionCheck(this);
    }

    //当用户拒绝给权限进行的操作
    @OnShowRationale({Manifest.permission.CALL_PHONE})
    public void showRationaleForPhoneCall(PermissionRequest request) {
        Log.e("hero", "---申请弹框");
        // Goes straight to the system request without showing an explanation first.
        request.proceed();
    }

    @OnShowRationale({Manifest.permission.READ_PHONE_STATE})
    public void showRationaleForReadPhoneState(PermissionRequest request) {
        Log.e("hero", "---申请弹框");
        request.proceed();
    }

    //用户被拒绝给权限时进行的操作(选择拒绝)
    @OnPermissionDenied({Manifest.permission.CALL_PHONE})
    public void showDeniedForPhoneCall() {
        Log.e("hero", "---用户拒绝给电话的权限");
    }

    @OnPermissionDenied({Manifest.permission.READ_PHONE_STATE})
    public void showDeniedForReadPhoneState() {
        Log.e("hero", "---用户拒绝给电话的权限");
    }

    //用户被拒绝给权限时进行的操作(选择拒绝且勾选不再提示)
    @OnNeverAskAgain({Manifest.permission.CALL_PHONE})
    public void showNeverAskForPhoneCall() {
        Log.e("hero", "---用户勾选了不再提醒");
        if (getActivity() != null) {
            // Both never-ask handlers show the same phone-call permission dialog, because either
            // missing permission hides the call settings.
            DialogUtil.showPermissionDialogById(getActivity(), R.string.nopermission_phone_call);
        }
    }

    @OnNeverAskAgain({Manifest.permission.READ_PHONE_STATE})
    public void showNeverAskForReadPhoneState() {
        Log.e("hero", "---用户勾选了不再提醒");
        if (getActivity() != null) {
            DialogUtil.showPermissionDialogById(getActivity(), R.string.nopermission_phone_call);
        }
    }
}
