/*
 * Shows the signed-in user's devices and opens a device's home screen. On each start it reloads
 * the saved device list and appends a Suunto entry when one is bound. It then picks between the
 * list and an empty view, and on the first start with nothing to show it opens the add-device
 * page. It binds the Bluetooth service and registers one BLE callback, which redraws the list on
 * every connection change. Opening a device goes through a location-permission check run by
 * MyDeviceActivityPermissionsDispatcher, which calls back into the annotated methods.
 */
package net.tortara.runtopia.app.accessory.base.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.AccessorySharePreUtils;
import net.tortara.runtopia.app.accessory.base.adapter.MyDeviceListAdapter;
import net.tortara.runtopia.app.accessory.base.bean.BindThirdDeviceBean;
import net.tortara.runtopia.app.accessory.base.event.AccessoryBaseEvent;
import net.tortara.runtopia.app.accessory.bodyFatScale.activity.BfsHomeActivity;
import net.tortara.runtopia.app.accessory.runtopiaGenie.activity.GenieHomeActivity;
import net.tortara.runtopia.app.accessory.runtopiaShoes.activity.RunShoeSyncManager;
import net.tortara.runtopia.app.accessory.smartWatch.activity.WatchMainActivity;
import net.tortara.runtopia.lib.bluetooth.BluetoothChangeEvent;
import net.tortara.runtopia.lib.bluetooth.callback.BleConnectionCallback;
import net.tortara.runtopia.lib.bluetooth.model.DeviceInfo;
import net.tortara.runtopia.lib.bluetooth.service.BluetoothService;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class MyDeviceActivity extends BaseCompatActivity {

    /**
     * These view fields are filled by MyDeviceActivity$$ViewBinder when onCreate calls
     * ButterKnife.bind, so they must stay non-private and are null before that call.
     */
    @Bind(R.id.common_actionbar)
    public Toolbar mCommonToolBar;

    @Bind(R.id.rv_my_devices_list)
    public RecyclerView mDeviceListView;

    @Bind(R.id.view_device_nocontent)
    public View mNoDeviceView;

    @Bind(R.id.mTvViewNoContentInfo)
    public TextView mNoTv;

    public MyDeviceListAdapter mDeviceListAdapter;
    /**
     * Replaced on every refreshDeviceList call; it is null when nothing is stored and no Suunto
     * binding exists.
     */
    public List<DeviceInfo> mDevicesList;//已连接的设备列表

    /**
     * Obtained in initRunsyncManager, with bleCallback registered on it; onDestroy removes the
     * callback again.
     */
    public RunShoeSyncManager mShoeSyncManager;//鞋垫

    /**
     * Set only in onServiceConnected and cleared on disconnect; onResume and onDestroy use its
     * nullness to tell whether the service is connected.
     */
    public BluetoothService mBluetoothService;

    /**
     * Builds the launch intent without starting it, for callers that start it themselves.
     */
    public static Intent genIntent(Context context) {
        return new Intent(context, MyDeviceActivity.class);
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MyDeviceActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_device);
        // Binding must come before initActionBar and initView, which read the bound toolbar, list
        // and text views.
        ButterKnife.bind(this);
        trackAction("智能设备首页", "进入", String.valueOf(MyApplication.getUserId()));
        initActionBar(getString(R.string.runtopia_v300_20), mCommonToolBar);
        // Set before onStart's first refreshDeviceList, so only the first empty refresh after
        // creation auto-opens the add-device page.
        isFirst = true;
        initView();
    }

    private void initRunsyncManager() {
        mShoeSyncManager = RunShoeSyncManager.getInstance(this);

        mShoeSyncManager.setRunShoeCallback(bleCallback);
    }

    private void initView() {
        initRunsyncManager();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mDeviceListView.setLayoutManager(layoutManager);

        // The adapter exists before the service is bound, so callbacks and events that call
        // notifyDataSetChanged find it set.
        mDeviceListAdapter = new MyDeviceListAdapter(this);
        mDeviceListView.setAdapter(mDeviceListAdapter);
        mNoTv.setText(getString(R.string.device_no_device));
        // The bind completes asynchronously, and mBluetoothService stays null until
        // onServiceConnected. It uses the application context, so onDestroy unbinds through the
        // same context.
        bindBluetoothService();
    }

    private void bindBluetoothService() {
        BluetoothService.bindBlueToothService(getApplicationContext(), mConnection);
    }

    public ServiceConnection mConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className, IBinder rawBinder) {
            mBluetoothService = ((BluetoothService.BluetoothBinder) rawBinder).getService();
            // The first callback registration happens here, once the service is known. onResume
            // repeats it on later resumes.
            BluetoothService.addBleConnectionCallback(bleCallback);
        }

        public void onServiceDisconnected(ComponentName classname) {
            mBluetoothService = null;
        }
    };

    /**
     * 检测连接状态
     */
    public Runnable mRefreshHrStatusRunable = new Runnable() {
        @Override
        public void run() {
            mDeviceListAdapter.notifyDataSetChanged();
        }
    };


    /**
     * 跳转到添加设备页面
     */
    @OnClick(R.id.tv_devices_add_action)
    public void onClick(View v){
        DevicesAddActivity.startActivity(this);
    }


    /**
     * The Bluetooth-settings result is not read here. Returning from settings runs onStart, which
     * calls refreshDeviceList and so checks Bluetooth again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public boolean isFirst = false;

    @Override
    public void onStart() {
        super.onStart();
        // Reloads on every start, so devices added in DevicesAddActivity appear when the user
        // comes back.
        refreshDeviceList();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mBluetoothService != null) {
            if (bleCallback != null) {
                BluetoothService.addBleConnectionCallback(bleCallback);
            }
        }
    }

    /**
     * Three cases follow: null list, empty list, and non-empty list. With no stored devices but
     * Suunto bound, checkBindThirdDevices turns the null list into a one-entry list, and the last
     * branch shows it. isFirst is cleared only when the add page auto-opens. If the first refresh
     * finds devices and the user later removes them all, the next start still auto-opens the add
     * page once.
     */
    public void refreshDeviceList() {
        mDevicesList = DeviceInfo.getMyDeviceList(MyApplication.getUserId());
        // Must run after the list is loaded and before the null and empty checks, because it can
        // turn a null list into a non-empty one.
        checkBindThirdDevices();
        if (mDevicesList == null) {
            // In the null case the adapter keeps its previous rows, but they are hidden along with
            // the list view.
            mNoDeviceView.setVisibility(View.VISIBLE);
            mDeviceListView.setVisibility(View.GONE);
            if (isFirst) {
                isFirst = false;
                DevicesAddActivity.startActivity(this);//默认跳转
            }
        } else if (mDevicesList.isEmpty()) {
            mDeviceListAdapter.setDeviceList(mDevicesList);
            mDeviceListAdapter.notifyDataSetChanged();

            mNoDeviceView.setVisibility(View.VISIBLE);
            mDeviceListView.setVisibility(View.GONE);
            if (isFirst) {
                isFirst = false;
                DevicesAddActivity.startActivity(this);//默认跳转
            }
        } else {
            // Only a heart or shoe device triggers the Bluetooth check; for example, a list
            // holding just the Suunto entry skips it.
            DeviceInfo myHeartDevice = DeviceInfo.getMyHeartDevice(MyApplication.getUserId());
            DeviceInfo myShoeDevice = DeviceInfo.getMyShoeDevice(MyApplication.getUserId());
            if (myHeartDevice != null || myShoeDevice != null) {
                //如果设备列表包含心跳或者鞋垫则进行一波系统蓝牙打开操作
                initBlueTooth();
            }
            mNoDeviceView.setVisibility(View.GONE);
            mDeviceListView.setVisibility(View.VISIBLE);
            mDeviceListAdapter.setDeviceList(mDevicesList);
            mDeviceListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Appends a Suunto entry to mDevicesList when the stored binding's Suunto status is anything
     * but 0. A null list is first replaced by a new ArrayList. Nothing is added when no binding is
     * stored.
     */
    private void checkBindThirdDevices() {
        BindThirdDeviceBean bindDevices = AccessorySharePreUtils.getInstance(this).getBindThirdDevices();//suunto:0未绑定，1已绑定
        if (bindDevices != null && bindDevices.getSuunto_status() != 0){
            DeviceInfo deviceInfo = new DeviceInfo(MyApplication.getUserId(), "Suunto", "", "", "", 7);
            if (mDevicesList == null){
                mDevicesList = new ArrayList<>();
            }
            mDevicesList.add(deviceInfo);
        }
    }

    /**
     * 蓝牙连接回调
     */
    public BleConnectionCallback bleCallback = new BleConnectionCallback() {
        @Override
        public void onConnectStart(String deviceAddress) {
            runOnUiThread(mRefreshHrStatusRunable);
        }

        @Override
        public void onConnected(String deviceName, String deviceAddress) {
            runOnUiThread(mRefreshHrStatusRunable);
        }

        @Override
        public void onConnectionFailed(String deviceAddress) {
            runOnUiThread(mRefreshHrStatusRunable);
        }

        @Override
        public void onConnectionLost() {
            runOnUiThread(mRefreshHrStatusRunable);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs unconditionally, since initRunsyncManager always ran in onCreate.
        mShoeSyncManager.removeRunShoeCallback(bleCallback);
        // Unbinding happens only if the service connected. Any exception from unbindService, such
        // as an unregistered connection, is caught and printed.
        if (mBluetoothService != null) {
            BluetoothService.removeBleConnectionCallback(bleCallback);
            try {
                getApplicationContext().unbindService(mConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Cleared only after both removals, which need the reference.
        bleCallback = null;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BluetoothChangeEvent bcEvent) {
        // The adapter is null only before initView, so events arriving earlier are skipped.
        if (mDeviceListAdapter != null) {
            mDeviceListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to the dispatcher, which acts only on its own request code.
        MyDeviceActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * 开启蓝牙
     */
    public static final int REQUEST_ENABLE_BT = 200;
    public BluetoothAdapter mBluetoothAdapter;
    /**
     * Without BLE support the activity shows a toast and closes itself. On API 18 and above, a
     * missing or disabled adapter shows a two-button dialog. The one listener passed opens the
     * system Bluetooth settings with REQUEST_ENABLE_BT. Below API 18 nothing is checked.
     */
    private void initBlueTooth(){

        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            ToastUtils.showToastText(this,"ble_not_supported");
            finish();
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {

            final BluetoothManager mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = mBluetoothManager.getAdapter();

            if(mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()){
                DialogUtil.createTwoButtonAlert(this, "", getString(R.string.open_bluetooth),
                        getString(R.string.ok), getString(R.string.action_settings), null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent turnOn = new Intent("android.settings.BLUETOOTH_SETTINGS");
                                startActivityForResult(turnOn, REQUEST_ENABLE_BT);
                            }
                        });
            }
        }
    }

    /*** 跳转智能设备页面及判断逻辑*/

    public volatile DeviceInfo goDevice;//要go的设备
    /**
     * goDevice and goType are written before the permission check and read in getBluetooth. That
     * read can come later, after the system permission dialog answers.
     */
    public volatile int goType;//1.手表手环,2.体脂秤 3.干鹂

    /**
     * Stores the target and starts the check. The dispatcher calls getBluetooth at once if
     * permission is already held, and otherwise calls it after the request returns.
     */
    public void goEquipsMain(DeviceInfo device, int type){
        goType = type;
        goDevice = device;
        MyDeviceActivityPermissionsDispatcher.getBluetoothWithPermissionCheck(MyDeviceActivity.this);
    }
    //需要进行检测的权限数组
    @NeedsPermission({Manifest.permission.ACCESS_COARSE_LOCATION
    })
    public void getBluetooth(){
        Log.i("hero", "---拿到了蓝牙权限");
        // Type 1 opens the watch screen with the device's product type, 2 opens the scale home,
        // and 3 opens the Genie home. A null device or any other type does nothing.
        if (goDevice != null && goType == 1) {
            WatchMainActivity.openActivity(this, goDevice.getProductType());
        } else if (goDevice != null && goType == 2) {
            BfsHomeActivity.openActivity(this);
        } else if (goDevice != null && goType == 3) {
            GenieHomeActivity.openActivity(this);
        }
    }

    //直接重新发起系统权限申请
    @OnShowRationale({Manifest.permission.ACCESS_COARSE_LOCATION
    })
    public void showRationaleForStorage(PermissionRequest request) {
        Log.i("hero", "---申请弹框");
        // Re-issues the system request straight away, without explaining anything to the user
        // first.
        request.proceed();
    }
    //显示用户拒绝该权限
    @OnPermissionDenied({Manifest.permission.ACCESS_COARSE_LOCATION
    })
    public void showDeniedForBluetooth() {
        Log.i("hero", "---用户拒绝给蓝牙的权限");
        // A plain denial still calls getBluetooth, so the chosen device screen opens without the
        // permission.
        getBluetooth();
    }

    //提示用户手动去设置界面开启权限
    @OnNeverAskAgain({Manifest.permission.ACCESS_COARSE_LOCATION
    })
    public void showNeverAskForBluetooth() {
        Log.i("hero", "---用户勾选了不再提醒");
        // After "never ask again" only a dialog about the missing permission is shown, and nothing
        // is opened.
        DialogUtil.showPermissionDialogById(this, R.string.nopermission_bluetooth);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AccessoryBaseEvent bcEvent) {
        // Only event types 2 to 5 redraw the list; all other types are ignored.
        switch (bcEvent.type) {
            case 2:
            case 3:
            case 4:
            case 5:
                if (mDeviceListAdapter != null) {
                    mDeviceListAdapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
