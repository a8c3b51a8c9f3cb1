/*
 * Offers to connect a heart-rate sensor and closes once a connection succeeds. Shortly after the
 * layout is set, onCreate binds the views and the BluetoothService. It also starts a thread that
 * checks the service's connection state every two seconds. A connected state posts message 11 to
 * handler, which finishes the activity only while a connect attempt is running. Clicking connect
 * opens the sensor screen when the user has no stored heart device; with Bluetooth on, it starts
 * an attempt that resets after 30 seconds.
 */
package net.tortara.ui.history;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import net.tortara.R;
import net.tortara.bluetooth.model.DeviceInfo;
import net.tortara.bluetooth.service.BluetoothService;
import net.tortara.bluetooth.ui.HeartRateSensorActivity;
import net.tortara.ui.BaseCompatActivity;
import net.tortara.ui.MyApplication;
import net.tortara.util.DialogUtil;
import net.tortara.util.FlurryTypes;
import net.tortara.util.Logger;
import net.tortara.util.ToastUtils;

public class DeviceTipsActivity extends BaseCompatActivity {

    @Bind(R.id.connectnow)
    LinearLayout connectNowLayout;
    @Bind(R.id.connectprogress)
    ProgressBar connectProgress;
    @Bind(R.id.connecttv)
    TextView connectText;

    public BluetoothService bluetoothService;
    private boolean serviceBound;

    /**
     * Request code used when opening the system Bluetooth settings screen.
     */
    private static final int REQUEST_BLUETOOTH_SETTINGS = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_tips);
        // Until this runs the bound fields are null, which is why finishIfPaired checks
        // connectNowLayout before using it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        }, 50);

        DeviceStatusDetectThread deviceStatusDetectThread = new DeviceStatusDetectThread();
        deviceStatusDetectThread.start();
    }

    class DeviceStatusDetectThread extends Thread {
        @Override
        public void run() {
            super.run();
            // Loops until the base class flags destruction; an interrupt only cuts one sleep
            // short. bluetoothService stays null until onServiceConnected, so the null check
            // covers early polls, and the message goes through handler so finishIfPaired runs on
            // the main thread.
            while (!destroyed) {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // state 3: the heart rate device is connected
                if (bluetoothService != null && bluetoothService.getConnectionState() == 3) {
                    Message msg = handler.obtainMessage();
                    msg.what = 11;
                    handler.sendMessage(msg);
                }
            }
        }
    }

    public void Close(View view) {
        finish();
    }

    private void initViews() {
        ButterKnife.bind(this);
        bindBluetoothService();
        connectProgress.getIndeterminateDrawable().setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.MULTIPLY);
        connectNowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FlurryTypes.logEvent("Start run_心率_心率连接");
                if (hasHeartDevice()) {
                    connectIfBluetoothOn();
                } else {
                    openHeartRateSensor();
                }
            }
        });
    }

    private void bindBluetoothService() {
        Intent gattServiceIntent = new Intent(this, BluetoothService.class);
        // Bound through the application context, so onDestroy unbinds through it too. serviceBound
        // records whether the bind succeeded, so a failed bind is never unbound.
        serviceBound = getApplicationContext().bindService(gattServiceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        if (serviceBound) {
            getApplicationContext().unbindService(serviceConnection);
            serviceBound = false;
        }
        super.onDestroy();
    }

    private void finishIfPaired() {
        // A disabled connect button means startConnecting has begun an attempt, so a connection
        // seen then counts as that attempt's success. While the button is enabled, poll results
        // are ignored.
        if (connectNowLayout != null && !connectNowLayout.isEnabled()) {
            ToastUtils.show(DeviceTipsActivity.this, R.string.device_hr_paired);
            finish();
        }
    }

    private void startConnecting() {
        // Disabling the button blocks repeat clicks and also marks an attempt as running for
        // finishIfPaired.
        connectNowLayout.setEnabled(false);
        connectProgress.setVisibility(View.VISIBLE);
        connectText.setText(R.string.connecting);

        //Delay 30s to cancel connecting if no response
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onConnectTimeout();
            }
        }, 30000);
    }

    private void onConnectTimeout() {
        // Runs 30 seconds after each attempt whatever its outcome; the destroyed check keeps it
        // from updating a closed screen, and otherwise it restores the idle button and reports
        // that the search failed.
        if (!destroyed) {
            connectNowLayout.setEnabled(true);
            connectProgress.setVisibility(View.GONE);
            connectText.setText(R.string.connectnow);
            ToastUtils.show(DeviceTipsActivity.this, R.string.sensor_search_failed_title);
        }
    }

    private void connectIfBluetoothOn() {
        // Works only from API 18, where BluetoothManager exists; on older versions the click does
        // nothing. When the adapter is absent or off, a dialog offers the Bluetooth settings
        // screen instead of connecting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
            if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
                DialogUtil.showDialog(this, "", getString(R.string.open_bluetooth),
                        getString(R.string.ok), getString(R.string.action_settings), null
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                startActivityForResult(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS), REQUEST_BLUETOOTH_SETTINGS);
                            }
                        });
            } else {
                startConnecting();
            }
        }
    }

    public boolean hasHeartDevice() {
        // True when a heart device is stored for the current user's id.
        DeviceInfo hrDevice = DeviceInfo.getMyHeartDevice(MyApplication.getUserInfo().getUser_id());
        return !(null == hrDevice);
    }

    /**
     * 打开心率监测传感器
     */
    private void openHeartRateSensor() {
        HeartRateSensorActivity.start(this);
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Logger.log("dsfs7", "mBlueToothService onServiceConnected");
            //获取Service，用于扫描连接蓝牙设备
            BluetoothService.BluetoothBinder bluetoothBinder = (BluetoothService.BluetoothBinder) iBinder;
            // Stored so the polling thread can read its connection state.
            bluetoothService = bluetoothBinder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Logger.log("dsfs7", "mBlueToothService disconnected");
        }
    };

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Sent by DeviceStatusDetectThread when the service reports state 3.
                case 11:
                    finishIfPaired();
                    break;
            }
        }
    };

    public static void start2(Context context) {
        Intent intent = new Intent(context, DeviceTipsActivity.class);
        context.startActivity(intent);
    }
}
