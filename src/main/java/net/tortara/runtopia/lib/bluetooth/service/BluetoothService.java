/*
 * Setup runs in onCreate, and only when the device supports BLE. It gets the heart-rate channel,
 * wires internalCallback through HeartRateSyncManager, and starts two timers on the handler. The
 * scan cycle scans for 30 seconds and pauses for 60, reconnecting whenever it sees the saved
 * strap. A successful connection ends this cycle. The watchdog runs every 3 seconds and reconnects
 * the saved strap while Bluetooth is on and no link exists or is forming. Per-minute heart-rate
 * recording is a separate switch: restoreHeartRateRecord turns accumulation on,
 * recordMinuteAverage appends averages, and clearHeartRateRecord turns it off.
 */
package net.tortara.runtopia.lib.bluetooth.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.greenrobot.eventbus.EventBus;

import net.tortara.runtopia.lib.bluetooth.bleConnectionChannel.BleConnectionChannel;
import net.tortara.runtopia.lib.bluetooth.bleConnectionChannel.HeartRateConnectionChannel;
import net.tortara.runtopia.lib.bluetooth.callback.BleConnectionCallback;
import net.tortara.runtopia.lib.bluetooth.manager.HeartRateSyncManager;
import net.tortara.runtopia.lib.bluetooth.model.BLueConnectionState;
import net.tortara.runtopia.lib.bluetooth.model.DeviceInfo;
import net.tortara.runtopia.app.accessory.heartRateSensor.activity.HeartRateSensorActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;

/**
 * Sticky service that owns the BLE connection channel and keeps the saved heart-rate device
 * connected. It forwards channel events to up to three outside callbacks and to those added through
 * addBleConnectionCallback. All Bluetooth work is gated on API 18 (JELLY_BEAN_MR2), where the LE
 * scan calls used here are available.
 */
public class BluetoothService extends Service {
    private static final String TAG = "BluetoothService";
    /**
     * Watchdog period in milliseconds; the first pass also runs this long after onCreate.
     */
    private static final long connectCheckInterval = 3000;
    /**
     * Latest value passed to internalCallback.onReadMessage. Because it is static, it can be read
     * without a bound service instance.
     */
    public static int lastReadValue=0;
    /**
     * Debug switch from the settings screen: when set, training steps count as done at once.
     */
    public static boolean FAKE = false;
    /**
     * Outside callbacks added through addBleConnectionCallback; each gets every channel event.
     */
    private static final Set<BleConnectionCallback> bleConnectionCallbacks = new CopyOnWriteArraySet<>();
    /**
     * Handler message codes. scanStopMessage doubles as the arg1 marker for a stop that ends the
     * cycle.
     */
    private final int scanStartMessage = 201;
    private final int scanStopMessage = 202;
    /**
     * Cycle timing from onCreate at t=0: the scan stops at 30 s, restarts at 90 s, stops at 120 s,
     * and so on.
     */
    private int scanDurationMillis = 30 * 1000;
    private int scanIntervalMillis = 60 * 1000;
    /**
     * Clients that bind get this binder and call getService for direct access to this instance.
     */
    private final IBinder binder=new BluetoothService.BluetoothBinder();
    /**
     * Built once in registerInternalCallback and then reused.
     */
    BleConnectionCallback internalCallback;
    /**
     * Registered on the channel; passes its events on to internalCallback.
     */
    private HeartRateSyncManager heartRateSyncManager;
    /**
     * primaryCallback and secondaryCallback receive every event that internalCallback forwards.
     */
    BleConnectionCallback primaryCallback;
    BleConnectionCallback secondaryCallback;
    /**
     * tertiaryCallback receives every forwarded event except onReadMessage.
     */
    BleConnectionCallback tertiaryCallback;
    /**
     * Created lazily on the first scan start and then kept, so stopLeScan is given the same
     * instance that startLeScan registered.
     */
    private BluetoothAdapter.LeScanCallback scanCallback;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the service, so scan
     * messages and watchdog runs execute there.
     */
    private Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case scanStartMessage:
                    Logger.debug(TAG,"SCAN_CONNECTED_BLE_DEVICE");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
                        if (scanCallback==null){
                            scanCallback=new BluetoothAdapter.LeScanCallback() {
                                @Override
                                public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                                    if (device!=null){//正常的蓝牙设备
                                        // Scan results from any device other than the saved
                                        // heart-rate device are ignored. A match triggers a
                                        // disconnect followed by a connect, unless a link exists
                                        // or is being set up.
                                        DeviceInfo deviceInfo=DeviceInfo.getMyHeartDevice(MyApplication.getUserId());
                                        // The state is read once, so both comparisons below see
                                        // the same value.
                                        int state=getConnectionState();
                                        if (deviceInfo!=null&&device.getAddress().equals(deviceInfo.getDeviceaddress())
                                                &&state!=BLueConnectionState.STATE_CONNECTED&&state!=BLueConnectionState.STATE_CONNECTING){
                                            Logger.debug("dsfs7","搜索到了一样的蓝牙设备 "+deviceInfo);
                                            reconnectDevice(deviceInfo.getDeviceaddress());
                                        }
                                    }

                                }
                            };
                        }
                        // Without an adapter no scan starts, but the stop below is still
                        // scheduled, so the cycle keeps running.
                        if (connectionChannel.getBleAdapter()!=null){
                            // The scan is filtered by the service UUIDs in
                            // HeartRateSensorActivity.mSensorUUIDArray.
                            connectionChannel.getBleAdapter().startLeScan(HeartRateSensorActivity.mSensorUUIDArray, scanCallback);
                        }

                        handler.sendEmptyMessageDelayed(scanStopMessage, scanDurationMillis);
                    }

                    break;
                case scanStopMessage:
                    Logger.debug(TAG,"STOP_SCAN_CONNECTED_BLE_DEVICE");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
                        if (connectionChannel.getBleAdapter()!=null){
                            connectionChannel.getBleAdapter().stopLeScan(scanCallback);
                        }

                        // Only onConnected sends a stop with arg1 set. The timed stops from the
                        // start branch have arg1 0, so they schedule the next start. Clearing both
                        // codes ends the cycle for good, since only onCreate and this branch ever
                        // send a start.
                        if (msg.arg1==scanStopMessage){//手制停止
                            handler.removeMessages(scanStartMessage);
                            handler.removeMessages(scanStopMessage);
                        }else {
                            handler.sendEmptyMessageDelayed(scanStartMessage, scanIntervalMillis);
                        }

                    }
                    break;
            }
        }
    };
    private BleConnectionChannel connectionChannel;
    /**
     * Reschedules itself on every pass, whatever the state, until onDestroy removes it.
     */
    Runnable connectionWatchdog= new Runnable() {
        @Override
        public void run() {
            // With Bluetooth off, nothing is attempted, but the next check is still scheduled.
            if (isBluetoothEnabled()){
                Logger.debug("dsfs7","当前连接状态 "+getConnectionState());
                // Connected or connecting: leave the link alone.
                if (getConnectionState()==BLueConnectionState.STATE_CONNECTED||getConnectionState()==BLueConnectionState.STATE_CONNECTING){

                }else {
                    Logger.debug("dsfs7","重连设备 "+getConnectionState());
                    // Puts heartRateSyncManager back on the channel's callback list if it is
                    // missing, so reads reach internalCallback after the reconnect.
                    if (connectionChannel!=null){
                        //检查internalCallback是否已注册
                        if (heartRateSyncManager!=null&&!connectionChannel.getConnectionCallback().contains(heartRateSyncManager)) connectionChannel.addConnectionCallback(heartRateSyncManager);
                    }
                    connectSavedHeartDevice();
                }
            }
            handler.postDelayed(this, connectCheckInterval);
        }
    };
    /**
     * Set only when BLE is supported.
     */
    private Context context;
    //当前分钟心率总和
    private int heartRateSum = 0;
    //当前分钟心率数量
    private int heartRateCount = 0;
    //每分钟平均心率，逗号分隔
    private String heartRateRecord;
    /**
     * Doubles as the recording switch: while it is null, readings are not summed and
     * recordMinuteAverage does nothing.
     */
    private List<Integer> heartRates;

    public BluetoothService() {
    }

    public BleConnectionChannel getConnectionChannel() {
        return connectionChannel;
    }

    public static void stopBluetoothService(Context context){
        Logger.debug("auto","停止BluetoothService ：");
        context.stopService(new Intent(context, BluetoothService.class));
    }

    /**
     * 启动蓝牙服务
     */
    public static void startBluetoothService(Context context){
        Logger.debug("auto","启动BluetoothService ：");

        // Motorola devices are skipped here. bindBlueToothService has no such check, and
        // BIND_AUTO_CREATE still creates the service on bind.
        if (!CommonUtil.isMotorolaDevice()){
            context.startService(new Intent(context, BluetoothService.class));
        }
    }

    public static void bindBlueToothService(Context context, ServiceConnection connection){
        context.bindService(new Intent(context, BluetoothService.class), connection, Context.BIND_AUTO_CREATE);
    }

    public static void addBleConnectionCallback(BleConnectionCallback callback) {
        // CopyOnWriteArraySet ignores duplicates, and dispatch loops iterate over a snapshot, so
        // adding or removing during an event doesn't throw.
        if (callback != null) bleConnectionCallbacks.add(callback);
    }

    public static void removeBleConnectionCallback(BleConnectionCallback callback) {
        if (callback != null) bleConnectionCallbacks.remove(callback);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    public boolean isBluetoothEnabled() {
        boolean ret=false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
            BluetoothAdapter bluetoothAdapter = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();
            if (bluetoothAdapter!=null) Logger.debug("dsfs7","当前蓝牙设备 enable "+bluetoothAdapter.isEnabled());
            // Returns false below API 18 or when there is no adapter.
            ret=bluetoothAdapter != null && bluetoothAdapter.isEnabled();
        }

        return ret;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Without the BLE feature, connectionChannel stays null and neither the scan nor the
        // watchdog starts.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            context=this;
            connectionChannel = HeartRateConnectionChannel.getInstance(context);
            // registerInternalCallback registers on the channel, so the channel must be
            // created first.
            registerInternalCallback();
            // Scanning starts at once; the first watchdog pass follows 3 seconds later.
            handler.sendEmptyMessage(scanStartMessage);
            handler.postDelayed(connectionWatchdog, connectCheckInterval);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system recreate the service after killing it, which runs
        // onCreate's setup again.
        return START_STICKY;
    }

    private void connectSavedHeartDevice() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            //获取我的设备记录信息
            DeviceInfo deviceInfo = DeviceInfo.getMyHeartDevice(MyApplication.getUserId());

            Logger.debug("dsfs7", "蓝牙设备记录 "+deviceInfo);
            if (deviceInfo != null) {//当前绑定了设备，且为心率手环设备
                Logger.debug("dsfs7", "BluetoothService 开始连设备");

                reconnectDevice(deviceInfo.getDeviceaddress());//先断开再重新连接

            }
        }
    }

    public boolean hasHeartDevice(){
        DeviceInfo deviceInfo = DeviceInfo.getMyHeartDevice(MyApplication.getUserId());
        return deviceInfo!=null;
    }

    /**
     * 记录截至当前分钟的当前分钟的平均心率
     *
     * @param timePass 秒
     */
    public void recordMinuteAverage(long timePass) {
        if (heartRates != null) {
            // Example: timePass 125 gives pastMinute 2. With one stored entry, one average is
            // appended. Only one entry is added per call, however many minutes have passed.
            int pastMinute = (int) (timePass / 60);
            if (pastMinute > heartRates.size()) {
                heartRates.add(consumeAverageHeartRate());
                buildHeartRateRecord();
            }
        }
    }

    /**
     * Each value gets a trailing comma, so [72, 80] becomes "72,80,".
     */
    private void buildHeartRateRecord() {
        if (heartRates != null) {
            StringBuilder recordBuilder = new StringBuilder();
            for (int i = 0; i < heartRates.size(); i++) {
                recordBuilder.append(heartRates.get(i) + "");
                recordBuilder.append(",");
            }
            heartRateRecord = recordBuilder.toString();
        }
    }

    public String getHeartRateRecord() {
        return heartRateRecord;
    }

    private Integer consumeAverageHeartRate() {
        //计算本分钟平均心率并存储，重置累加值
        int lastMinuteSum = 0;
        if (heartRateCount != 0) {
            // Integer division truncates: a sum of 301 over 4 readings gives 75. A minute with no
            // readings yields 0.
            int averageHeartRate = heartRateSum / heartRateCount;
            heartRateSum = 0;
            heartRateCount = 0;
            lastMinuteSum = averageHeartRate;
        }
        return lastMinuteSum;
    }

    /**
     * Must be called, even with null or "", before readings accumulate; an empty record starts an
     * empty list.
     */
    public void restoreHeartRateRecord(String heartRateRecord){
        this.heartRateRecord = heartRateRecord;
        heartRates=new ArrayList<>();
        parseHeartRateRecord();
    }

    private void parseHeartRateRecord(){
        if (!TextUtils.isEmpty(heartRateRecord)) {
            // split drops trailing empty strings, so "72,80," gives ["72","80"]. Any non-numeric
            // token makes parseInt throw NumberFormatException.
            String[] heartRateRecords = heartRateRecord.split(",");
            if (heartRateRecords != null && heartRateRecords.length > 0) {
                for (int i = 0; i < heartRateRecords.length; i++) {
                    heartRates.add(Integer.parseInt(heartRateRecords[i]));
                }
            }
        }
    }

    /**
     * heartRateSum and heartRateCount are left untouched here.
     */
    public void clearHeartRateRecord(){
        heartRateRecord=null;
        heartRates=null;
    }

    public void setPrimaryCallback(BleConnectionCallback callback) {
        this.primaryCallback = callback;
    }

    public void setSecondaryCallback(BleConnectionCallback callback) {
        this.secondaryCallback = callback;
    }

    public void clearSecondaryCallback(){
        this.secondaryCallback =null;
    }

    public void clearPrimaryCallback(){
        this.primaryCallback =null;
    }
    public void setTertiaryCallback(BleConnectionCallback callback){
        this.tertiaryCallback =callback;
    }
    public void clearTertiaryCallback(){
        this.tertiaryCallback =null;
    }

    private void registerInternalCallback() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (internalCallback == null)
                internalCallback = new BleConnectionCallback() {

                    @Override
                    public void onReadMessage(int value) {
                        lastReadValue=value;
                        Log.e(TAG, "onReadMessage: " + value);
                        // Order per reading: the registered set first, then the minute sum, then
                        // primary and secondary.
                        for (BleConnectionCallback callback : bleConnectionCallbacks)
                            callback.onReadMessage(value);
                        if (heartRates != null) {
                            heartRateSum += value;
                            heartRateCount++;
                        }
                        if (primaryCallback != null)
                            primaryCallback.onReadMessage(value);
                        if (secondaryCallback != null)
                            secondaryCallback.onReadMessage(value);
                    }

                    @Override
                    public void onConnected(String deviceAddress,String deviceName) {
                        Log.e(TAG, "onConnected: " + deviceAddress+" deviceName: " + deviceName);
                        for (BleConnectionCallback callback : bleConnectionCallbacks)
                            callback.onConnected(deviceAddress,deviceName);
                        if (primaryCallback != null)
                            primaryCallback.onConnected(deviceAddress,deviceName);
                        if (secondaryCallback != null)
                            secondaryCallback.onConnected(deviceAddress,deviceName);
                        if (tertiaryCallback !=null){
                            tertiaryCallback.onConnected(deviceAddress,deviceName);
                        }
                        // The sensor screen waits for this to save the strap it connected.
                        EventBus.getDefault().post(new UserEvent(2000, deviceAddress, deviceName));

                        // arg1 equal to scanStopMessage makes the handler stop scanning and cancel
                        // the pending start and stop.
                        Message msg=Message.obtain();
                        msg.what=scanStopMessage;
                        msg.arg1=scanStopMessage;
                        handler.sendMessage(msg);

                    }

                    @Override
                    public void onConnectStart(String deviceAddress) {
                        Log.e(TAG, "onConnectStart: " + deviceAddress);
                        for (BleConnectionCallback callback : bleConnectionCallbacks)
                            callback.onConnectStart(deviceAddress);
                        if (primaryCallback != null)
                            primaryCallback.onConnectStart(deviceAddress);
                        if (secondaryCallback != null)
                            secondaryCallback.onConnectStart(deviceAddress);
                        if (tertiaryCallback !=null){
                            tertiaryCallback.onConnectStart(deviceAddress);
                        }
                    }

                    @Override
                    public void onConnectionLost() {
                        Log.e(TAG, "onConnectionLost: ");
                        for (BleConnectionCallback callback : bleConnectionCallbacks)
                            callback.onConnectionLost();
                        if (primaryCallback != null)
                            primaryCallback.onConnectionLost();
                        if (secondaryCallback != null)
                            secondaryCallback.onConnectionLost();
                        if (tertiaryCallback !=null){
                            tertiaryCallback.onConnectionLost();
                        }
                    }

                    @Override
                    public void onConnectionFailed(String reason) {
                        Log.e(TAG, "onConnectionFailed: " + reason);
                        for (BleConnectionCallback callback : bleConnectionCallbacks)
                            callback.onConnectionFailed(reason);
                        if (primaryCallback != null)
                            primaryCallback.onConnectionFailed(reason);
                        if (secondaryCallback != null)
                            secondaryCallback.onConnectionFailed(reason);
                        if (tertiaryCallback !=null){
                            tertiaryCallback.onConnectionFailed(reason);
                        }
                    }
                };
            if (heartRateSyncManager == null) {
                // The sync manager wraps the channel, so onCreate must have created the channel
                // before this runs.
                heartRateSyncManager = new HeartRateSyncManager(connectionChannel);
            }
            // The sync manager passes channel events on to internalCallback.
            heartRateSyncManager.setHrConnectionCallback(internalCallback);
        }
    }

    public void connectDevice(String deviceAddress) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
            connectionChannel.connect(deviceAddress, true);
    }

    public void reconnectDevice(String deviceAddress) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // The current link is dropped before connecting, so the new connect starts from a
            // disconnected channel.
            connectionChannel.disconnect();
            connectionChannel.connect(deviceAddress, true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels both scan messages and the watchdog so nothing reschedules once the scan is
        // stopped and the channel closed.
        handler.removeCallbacksAndMessages(null);
        if (null != connectionChannel) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                if (scanCallback != null && connectionChannel.getBleAdapter() != null)
                    connectionChannel.getBleAdapter().stopLeScan(scanCallback);
                connectionChannel.close(true);
            }
        }
    }

    public int getConnectionState() {
        // Below API 18 the service reports disconnected without touching the channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
            return connectionChannel.getState();
        else return BLueConnectionState.STATE_DISCONNECTED;
    }

    /**
     * The heart-rate channel this service connects through; null when the device has no BLE.
     */
    public HeartRateConnectionChannel getHeartBleConnectChannel() {
        // The cast holds because onCreate only ever assigns a HeartRateConnectionChannel.
        return (HeartRateConnectionChannel) connectionChannel;
    }

    public int getBleConnectStatus() {
        return getConnectionState();
    }

    /**
     * getService returns this instance itself, so it is only usable by clients bound from the same
     * process.
     */
    public class BluetoothBinder extends Binder {
        public BluetoothService getService(){
            return BluetoothService.this;
        }
    }
}
