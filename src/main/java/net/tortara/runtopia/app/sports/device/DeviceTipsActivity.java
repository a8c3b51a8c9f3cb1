/*
 * Screen that offers to connect a heart rate device and closes itself once a connection is seen
 * during an attempt. onCreate sets the layout, delays view binding, service binding and the click
 * handler by 50 ms, and starts a background thread that asks the bound BluetoothService for its
 * BLE status every 2 seconds. When that status reads 3, the thread posts message 11 to the
 * main-thread handler, which finishes the activity only if a connect attempt has disabled the
 * button. Tapping the button opens the heart rate sensor screen when the user has no saved device;
 * otherwise it checks that Bluetooth is on and starts a 30-second attempt whose timeout restores
 * the button.
 */
package net.tortara.runtopia.app.sports.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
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
import net.tortara.runtopia.app.accessory.heartRateSensor.activity.HeartRateSensorActivity;
import net.tortara.runtopia.lib.bluetooth.model.DeviceInfo;
import net.tortara.runtopia.lib.bluetooth.service.BluetoothService;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.DialogUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.ToastUtils;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;

public class DeviceTipsActivity extends BaseCompatActivity {

    @Bind(R.id.connectnow)
    public LinearLayout connectNowLayout;
    @Bind(R.id.connectprogress)
    public ProgressBar connectProgress;
    @Bind(R.id.connecttv)
    public TextView connectTextView;

    public static final int BLUETOOTH_SETTINGS_REQUEST_CODE = 200;
    /**
     * Stays null until serviceConnection.onServiceConnected runs; the detect thread checks for
     * null before each poll, so polls made before binding completes are skipped.
     */
    public BluetoothService bluetoothService;
    /**
     * Set by OnUserEvent on an event of type 106; onResume then finishes the activity, so the
     * close happens the next time this screen comes to the foreground.
     */
    public boolean exitRequested = false;
    /**
     * Built on the thread that constructs the activity, so messages from DeviceStatusDetectThread
     * and the delayed runnables all run on that thread, where views may be touched; only message
     * 11 is acted on.
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 11){
                runCheckDevicePaired(DeviceTipsActivity.this);
            }
        }
    };

    /**
     * The isActDestoryed check keeps the timeout from touching views after the activity is gone;
     * otherwise it undoes startConnecting and shows a search-failed toast.
     */
    private void onConnectTimeout() {
        if(isActDestoryed == false){
            connectNowLayout.setEnabled(true);
            connectProgress.setVisibility(View.GONE);
            connectTextView.setText(R.string.connectnow);
            ToastUtils.showResourceToast(this, R.string.sensor_search_failed_title);
        }
    }
    public static void runConnectTimeout(DeviceTipsActivity deviceTipsActivity){
        deviceTipsActivity.onConnectTimeout();
    }

    /**
     * Runs 50 ms after onCreate, so the bound view fields are null until then; ButterKnife.bind
     * must come first because the lines after it use the views.
     */
    private void init(){
        ButterKnife.bind(this);
        bindBluetoothService();
        connectProgress.getIndeterminateDrawable().setColorFilter(0xffffffff, PorterDuff.Mode.MULTIPLY);
        connectNowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(hasHeartRateDevice()){
                    runStartConnecting(DeviceTipsActivity.this);
                }else{
                    runOpenHeartRateSensor(DeviceTipsActivity.this);
                }
            }
        });
    }

    public static void startActivity(Context context){
        context.startActivity(new Intent(context, DeviceTipsActivity.class));
    }

    public static void runInit(DeviceTipsActivity deviceTipsActivity){
        deviceTipsActivity.init();
    }

    public void Close(View view) {
        finish();
    }

    @Override
    public void OnUserEvent(UserEvent userEvent) {
        if (userEvent.getType() == 106) {
            exitRequested = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_tips);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runInit(DeviceTipsActivity.this);
            }
        },50);
        // Started once per onCreate; it stops only when isActDestoryed is true at the check after
        // a 2-second sleep.
        new DeviceStatusDetectThread().start();
    }
    @Override
    public void onResume() {
        super.onResume();
        if(exitRequested){
            finish();
        }
    }

    /**
     * Guards onDestroy so unbindService is called only after bindBluetoothService has run; if the
     * activity is destroyed within the first 50 ms, before init, nothing is unbound.
     */
    private boolean serviceBound = false;

    private void bindBluetoothService() {
        BluetoothService.bindBlueToothService(getApplicationContext(), serviceConnection);
        serviceBound = true;
    }

    @Override
    public void onDestroy() {
        if (serviceBound) {
            // Unbinding goes through the application context because that is the context that
            // bound; unbinding through a context that did not bind throws.
            getApplicationContext().unbindService(serviceConnection);
            serviceBound = false;
        }
        super.onDestroy();
    }

    private void openHeartRateSensor(){
        HeartRateSensorActivity.startActivity(this);
    }
    public static void runOpenHeartRateSensor(DeviceTipsActivity deviceTipsActivity){
        deviceTipsActivity.openHeartRateSensor();
    }

            /**
             * Polls on its own thread so the 2-second sleeps never block the main thread, and
             * hands all UI work to handler as message 11; while the status stays at 3, a message
             * goes out every 2 seconds.
             */
            class DeviceStatusDetectThread extends Thread{
            @Override
            public void run() {
                super.run();
                //循环检测设备连接状态
                while (isActDestoryed == false){
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if(bluetoothService != null) {
                        int connStatus = bluetoothService.getBleConnectStatus();
                        if(connStatus == 3){//设备已连接
                            if(handler != null){
                                Message message = handler.obtainMessage();
                                message.what = 11;
                                handler.sendMessage(message);
                            }
                        }
                    }
                }
            }
        }


    /**
     * The disabled button is what checkDevicePaired tests for, so a status of 3 closes the screen
     * only between this call and its timeout; each call posts its own 30000 ms timeout runnable.
     */
    private void startConnecting(){
        // 显示连接中状态，30秒后超时
        connectNowLayout.setEnabled(false);
        connectProgress.setVisibility(View.VISIBLE);
        connectTextView.setText(R.string.connecting);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runConnectTimeout(DeviceTipsActivity.this);
            }
        },30000);
    }

    /**
     * Goes through checkBluetoothAndConnect rather than straight to startConnecting, so the
     * connecting state begins only when Bluetooth is found on.
     */
    public static void runStartConnecting(DeviceTipsActivity deviceTipsActivity){
        deviceTipsActivity.checkBluetoothAndConnect();
    }

    /**
     * BluetoothManager is only used from API level 18, so below that this does nothing. A missing
     * or disabled adapter shows a dialog whose supplied listener dismisses it and opens the system
     * Bluetooth settings; no attempt starts then, so the user must tap again.
     */
    private void checkBluetoothAndConnect(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            final BluetoothManager bluetoothManager =
                    (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
            if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
                DialogUtil.createTwoButtonAlert(this, "",
                        getString(R.string.open_bluetooth), getString(R.string.ok),
                        getString(R.string.action_settings),
                        null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                startActivityForResult(
                                        new Intent(
                                                Settings.ACTION_BLUETOOTH_SETTINGS), BLUETOOTH_SETTINGS_REQUEST_CODE);
                            }
                        });
            } else {
                startConnecting();
            }
        }
    }
    /**
     * Takes the service instance from the binder, and the cast assumes the bound service returns a
     * BluetoothService.BluetoothBinder; on disconnect only a log line is written and
     * bluetoothService keeps its reference.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Logger.debug("dsfs7", "mBlueToothService onServiceConnected");
            BluetoothService.BluetoothBinder binder = (BluetoothService.BluetoothBinder) iBinder;
            bluetoothService = binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Logger.debug("dsfs7", "mBlueToothService disconnected");
        }
    };

    /**
     * Acts only while an attempt runs, which is when the button is disabled; the null check covers
     * the first 50 ms before binding. Example: status 3 seen while idle leaves the screen open,
     * but seen 5 s after tapping it toasts and finishes.
     */
    private void checkDevicePaired(){
        if(connectNowLayout != null && !connectNowLayout.isEnabled()){
            ToastUtils.showResourceToast(this, R.string.device_hr_paired);
            finish();
        }
    }
    public static void runCheckDevicePaired(DeviceTipsActivity deviceTipsActivity){
        deviceTipsActivity.checkDevicePaired();
    }

    /**
     * Any non-null saved device for the current user id counts; its contents are not checked.
     */
    public boolean hasHeartRateDevice() {
        DeviceInfo deviceInfo = DeviceInfo.getMyHeartDevice(MyApplication.getUserInfo().getUser_id());
        return deviceInfo != null;
    }

}
