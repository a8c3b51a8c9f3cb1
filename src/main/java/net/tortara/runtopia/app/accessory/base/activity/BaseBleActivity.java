/*
 * Base activity for screens that talk to Bluetooth LE devices. On creation it checks for BLE
 * support and whether the adapter is on, calling the subclass's bleAvailableByInit only when the
 * adapter is enabled, and otherwise showing a dialog that leads to the system Bluetooth settings.
 * When the user comes back from settings, the state is checked again after two seconds. Binding to
 * BluetoothService is a separate, explicit step: the connection stores the service instance and
 * forwards connect and disconnect to hooks a subclass can override.
 */
package net.tortara.runtopia.app.accessory.base.activity;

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
import android.provider.Settings;

import java.util.Timer;
import java.util.TimerTask;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.runtopiaShoes.activity.RunShoeSyncManager;
import net.tortara.runtopia.lib.bluetooth.bleConnectionChannel.BleConnectionChannel;
import net.tortara.runtopia.lib.bluetooth.model.helper.ElmetraShoesCommandHelper;
import net.tortara.runtopia.lib.bluetooth.service.BluetoothService;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

public abstract class BaseBleActivity extends BaseCompatActivity {
    /**
     * Request code that lets onActivityResult recognise the return from the Bluetooth settings
     * screen.
     */
    public static final int REQUEST_ENABLE_BT = 200;

    public RunShoeSyncManager mShoeSyncManager;

    /**
     * Assigned only in initBlueTooth on API 18 and above, so it stays null on older devices;
     * onActivityResult treats null as Bluetooth being off.
     */
    public BluetoothAdapter mBluetoothAdapter;

    public ElmetraShoesCommandHelper mCommandHelper = new ElmetraShoesCommandHelper();

    /**
     * Set by mConnection once the bind completes; nothing in this class resets it.
     */
    public BluetoothService mBluetoothService;

    public BleConnectionChannel mElmetraShoeBleChannel;

    /**
     * Binds through the application context, so unbindService must unbind through that same
     * context with the same mConnection.
     */
    public void bindBluetoothService() {
        BluetoothService.bindBlueToothService(getApplicationContext(), mConnection);
    }

    /**
     * Kept as a field because unbinding requires the same ServiceConnection instance that was
     * passed to bind.
     */
    public ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast only works for a same-process bind where the binder is BluetoothService's
            // own BluetoothBinder.
            mBluetoothService = ((BluetoothService.BluetoothBinder) service)
                    .getService();
            // The hook runs after mBluetoothService is assigned, so an override can already use
            // the service.
            onBleServiceConnected(name, service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            onBleServiceDisconnected(name);
        }
    };

    /**
     * When immediate is true and Bluetooth is off, it returns without prompting. onCreate passes
     * false, so the first check always prompts. onActivityResult passes the current state: off
     * gives false and the dialog appears again, while on gives true and the code falls through to
     * bleAvailableByInit.
     */
    public void initBlueTooth(final boolean immediate) {
        // 先做个系统检查
        if (!getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE)) {
            ToastUtils.showResourceToast(this, R.string.ble_not_support);
            // Without LE support the screen closes, and the return stops any further setup after
            // finish.
            finish();
            return;
        }

        // Initializes Bluetooth adapter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = bluetoothManager.getAdapter();
            // Ensures Bluetooth is available on the device and it is enabled.
            if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
                // 蓝牙没有打开时，提示蓝牙被关闭了
                if (immediate) {
                    return;
                }
                // 弹出Dialog，引导用户去蓝牙设置
                DialogUtil.createTwoButtonAlert(this, "",
                        getString(R.string.open_bluetooth),
                        getString(R.string.ok),
                        getString(R.string.action_settings),
                        null,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Opens the Bluetooth settings page rather than an enable request,
                                // so the result code says nothing about the adapter state; that is
                                // why onActivityResult checks it again.
                                Intent enableBtIntent = new Intent(
                                        Settings.ACTION_BLUETOOTH_SETTINGS);
                                startActivityForResult(enableBtIntent,
                                        REQUEST_ENABLE_BT);
                            }
                        });
            } else {
                bleAvailableByInit();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores resultCode and checks again after 2000 ms. The Timer runs on its own thread, so
        // the check is posted back to the UI thread, because initBlueTooth may show a dialog or
        // finish the activity.
        if (requestCode == REQUEST_ENABLE_BT) {
            // 两秒后再检测一次蓝牙状态
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {

                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            boolean bBleIsEnable = mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
                            initBlueTooth(bBleIsEnable);
                        }
                    });

                }
            }, 2000);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A subclass's bleAvailableByInit can run from here, before that subclass's onCreate goes
        // past its super call, so it must not rely on views set up afterwards.
        initBlueTooth(false);
    }

    /**
     * Called only when BLE is supported and the adapter is on: once from onCreate, and again after
     * each return from settings that finds it on.
     */
    public abstract void bleAvailableByInit();


    /**
     * No-op by default; override to react once mBluetoothService is available.
     */
    public void onBleServiceConnected(ComponentName name, IBinder service) {
    }

    public void onBleServiceDisconnected(ComponentName name) {
    }

    public void unbindService() {
        // Unbinds from the application context that bindBluetoothService bound through.
        getApplicationContext().unbindService(mConnection);
    }
}
