/*
 * Lets the user scan for nearby BLE heart-rate sensors, pick one and save it as the current user's
 * heart device. onCreate builds the toolbar and the list, and bleAvailableByInit binds the
 * Bluetooth service. onBleServiceConnected then gives mHandler to the service's heart-rate channel
 * and starts a scan limited to mSensorUUIDArray. The channel and the adapter post numbered
 * messages to mHandler, which turn into list updates, a no-device dialog, a toast or a
 * pairing-failed alert. OnUserEvent handles the type 2000 event: it drops a device already saved,
 * or else saves the new one and finishes with RESULT_OK. onDestroy detaches the handler, stops the
 * scan and unbinds.
 */
package net.tortara.runtopia.app.accessory.heartRateSensor.activity;

import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.UUID;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.base.activity.BaseBleActivity;
import net.tortara.runtopia.app.accessory.heartRateSensor.adapter.MySensorListAdapter;
import net.tortara.runtopia.app.spc.manager.SpcNetManager;
import net.tortara.runtopia.lib.bluetooth.bleConnectionChannel.BleConnectionChannel;
import net.tortara.runtopia.lib.bluetooth.model.DeviceInfo;
import net.tortara.runtopia.lib.bluetooth.service.BluetoothService;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.greenrobot.eventbus.EventBus;

public class HeartRateSensorActivity extends BaseBleActivity {

    /**
     * 心率包
     */
    public static final UUID UUID_HEART_RATE_MEASUREMENT =
            UUID.fromString("0000180d-0000-1000-8000-00805f9b34fb");

    /**
     * Passed to scanLeDevice as the set of service UUIDs to look for; it holds only the UUID
     * above.
     */
    public static final UUID[] mSensorUUIDArray = new UUID[]{
            UUID_HEART_RATE_MEASUREMENT,
    };
    public static final String TAG = "HeartRateSensorActivity";

    /**
     * 用来显示扫描到的所有心率设备
     */
    public MySensorListAdapter mLeDeviceListAdapter;
    public BluetoothService mBluetoothService;
    public BleConnectionChannel mHeartRateBleConnectChannel;
    public RecyclerView mSensorsListRV;
    public TextView mTipsTv;

    /**
     * Fed both by the connection channel, once onBleServiceConnected calls setHandler, and by the
     * adapter's row taps. The no-argument constructor binds it to the Looper of the thread that
     * builds the activity.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 520:
                    // obj can be null: OnUserEvent sends an empty 520 after removing a row, so in
                    // that case only notifyDataSetChanged runs.
                    BluetoothDevice device = (BluetoothDevice) msg.obj;
                    if (null != device) {
                        mLeDeviceListAdapter.addDevice(device);
                    }
                    mLeDeviceListAdapter.notifyDataSetChanged();
                    break;

                case 521:
                    if (isFinishing()) {
                        return;
                    }
                    // The alert appears only when no device was listed, and its OK button closes
                    // the screen.
                    if (mLeDeviceListAdapter.getItemCount() <= 0) {
                        if (isFinishing()) {
                            return;
                        }
                        DialogUtil.showAlertWithOk(HeartRateSensorActivity.this, getString(R.string.sensor_search_failed_title),
                                getString(R.string.sensor_search_failed),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                });
                    }
                    break;

                case 522:
                    ToastUtils.showResourceToast(HeartRateSensorActivity.this, R.string.paird_success);
                    break;
                case 523:
                    // Reached only if the delayed 523 posted on a row tap was not removed by
                    // OnUserEvent first. The progress dialog is closed even while finishing, but
                    // the alert is shown only otherwise.
                    dismissProgressDialog();
                    if (!isFinishing()) {
                        DialogUtil.showAlertWithOk(HeartRateSensorActivity.this, "", getString(R.string.paird_failed),
                                (DialogInterface.OnClickListener) null);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void init() {
        mTipsTv = (TextView) findViewById(R.id.tv_heart_rate_sensor_tips);
        mTipsTv.setText(getString(R.string.sensor_searching));
        mSensorsListRV = (RecyclerView) findViewById(R.id.rv_searched_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mSensorsListRV.setLayoutManager(layoutManager);
        // The adapter's click handler casts this context back to HeartRateSensorActivity, so it
        // must be built with this activity.
        mLeDeviceListAdapter = new MySensorListAdapter(this, 1);
        mSensorsListRV.setAdapter(mLeDeviceListAdapter);
    }

    private void initToolBar() {
        Toolbar toolBar = findViewById(R.id.tb);
        initActionBar(getString(R.string.choose_sensor), toolBar);
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, HeartRateSensorActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void OnUserEvent(UserEvent event) {
        // Events of any other type are ignored.
        if (event.getType() != 2000) {
            return;
        } else {
            //连接成功
            EventBus.getDefault().post(new UserEvent(106));
            dismissProgressDialog();
            // 是否此设备已经绑定
            mHandler.removeMessages(523);
            String address = event.getText();
            String name = event.getTitle();
            long userId = MyApplication.getUserInfo().getUser_id();
            // The already-saved check runs only when a channel exists; with no channel the device
            // is always saved.
            if (null != mHeartRateBleConnectChannel) {
                DeviceInfo device = DeviceInfo.getMyHeartDevice(userId);
                if(device != null) {
                    String deviceAddress = device.getDeviceaddress();
                    if (!TextUtils.isEmpty(deviceAddress)) {
                        // If the saved address equals the event's address, the matching row is
                        // removed and an empty 520 refreshes the list. The method then returns
                        // without saving, toasting or finishing.
                        if (deviceAddress.equals(address)) {
                            List<BluetoothDevice> deviceList = mLeDeviceListAdapter.getDeviceList();
                            for (int i = 0; i < deviceList.size(); i++) {
                                if (address.equals(deviceList.get(i).getAddress())) {
                                    // Breaking right after the removal stops the index loop from
                                    // stepping past the element shifted into slot i.
                                    deviceList.remove(i);
                                    mHandler.sendEmptyMessage(520);
                                    break;
                                }
                            }
                            return;
                        }
                    }
                }
            }
            // Reached when there is no channel, no saved device, a saved device with an empty
            // address, or a different address. In these cases the device is stored for this user,
            // request 59 is sent, a toast is queued and the activity finishes with RESULT_OK.
            DeviceInfo deviceInfo = new DeviceInfo(userId, name, address, null, null, 1);
            DeviceInfo.saveHeartDevice(userId, deviceInfo);
            SpcNetManager.getInstance().requestByType(MyApplication.getInstance(), 59,
                    null);
            mHandler.sendEmptyMessage(522);
            setResult(RESULT_OK);
            finish();
        }

    }

    @Override
    public void bleAvailableByInit() {
        bindBluetoothService();
    }

    @Override
    public void onBleServiceConnected(ComponentName name, IBinder service) {
        // Assumes the binder returned by the bound service is a BluetoothService.BluetoothBinder.
        mBluetoothService = ((BluetoothService.BluetoothBinder) service).getService();
        // Row taps do nothing until the adapter has the service.
        mLeDeviceListAdapter.setBleService(mBluetoothService);
        mHeartRateBleConnectChannel = mBluetoothService.getHeartBleConnectChannel();
        // Without a channel no scan starts, so the list stays empty.
        if (mHeartRateBleConnectChannel == null) return;

        // On API levels below 18 the handler is not attached and no scan runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mHeartRateBleConnectChannel.setHandler(mHandler);
            mHeartRateBleConnectChannel.scanLeDevice(mSensorUUIDArray, true);
        }
    }

    @Override
    public void onBleServiceDisconnected(ComponentName name) {
        // Only the service reference is cleared; the channel field keeps its value.
        mBluetoothService = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heart_rate_sensor);
        initToolBar();
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With the service field null, as after onBleServiceDisconnected, none of this cleanup
        // runs, including stopping the scan.
        if (null != mBluetoothService) {
            if (null != mHeartRateBleConnectChannel && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // Every pending message and the channel's scan runnable are removed before the
                // handler is detached, so none of them runs after this activity is destroyed.
                if(mHeartRateBleConnectChannel.mHandler != null) {
                    mHeartRateBleConnectChannel.mHandler.removeMessages(520);
                    mHeartRateBleConnectChannel.mHandler.removeMessages(521);
                    mHeartRateBleConnectChannel.mHandler.removeMessages(522);
                    mHeartRateBleConnectChannel.mHandler.removeMessages(523);
                    mHeartRateBleConnectChannel.mHandler.removeCallbacks(mHeartRateBleConnectChannel.mScanRunable);
                    mHeartRateBleConnectChannel.mHandler.removeCallbacksAndMessages(null);
                    mHeartRateBleConnectChannel.setHandler(null);
                }
                // Stops the scan even when the channel had no handler set.
                mHeartRateBleConnectChannel.scanLeDevice(null, false);
            }
            // Any exception from unbinding is printed and swallowed, so destruction still
            // completes.
            try{
                unbindService();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
}
