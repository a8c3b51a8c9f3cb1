/*
 * Manages one Bluetooth LE GATT link for subclasses that supply the write type and their own data
 * writing. It scans with a timed LE scan and connects through a version-specific connectGatt call.
 * A handler-driven runnable retries the connection and gives up after a set count. After service
 * discovery it enables notifications on every characteristic of the configured service, writing
 * one descriptor at a time. Incoming data and connection events go to every registered
 * ConnectionCallback. Outgoing commands are queued on a main-looper handler, so only one
 * characteristic write is outstanding until its write callback or a 14-second timeout. Shared
 * state is mState, mBluetoothGatt and mBluetoothDeviceAddress. connect needs mBluetoothAdapter and
 * mContext set, and without setHandler the scan timeout and connection retries are never posted.
 */
package net.tortara.runtopia.lib.bluetooth.bleConnectionChannel;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.tencent.mars.xlog.L2F;

import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

import net.tortara.runtopia.app.accessory.AccessorySyncManager;
import net.tortara.runtopia.app.accessory.base.utils.PrintUtils;
import net.tortara.runtopia.lib.bluetooth.callback.ConnectionCallback;
import net.tortara.runtopia.lib.bluetooth.model.BLueConnectionState;
import net.tortara.runtopia.lib.bluetooth.model.ElmetraProfile;
import net.tortara.runtopia.lib.common.file_log.GenieLogRecorder;
import net.tortara.runtopia.lib.common.file_log.WatchLogRecorder;
import net.tortara.runtopia.lib.common.util.Logger;

public abstract class BleConnectionChannel {

    /**
     * The what of the Message sent to mHandler from onLeScan, with the found BluetoothDevice in
     * obj, each time a device differs from the previous one reported.
     */
    public static final int SCN_BLUE_NEW_DEVICE = 520;
    /**
     * Sent to mHandler by mScanRunable once SCAN_PERIOD has passed and the scan has been stopped.
     */
    public static final int SCAN_BLUE_DEVICE_TIMEOUT_FLAG = 521;
    public static UUID mUuidCharRead = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb");
    /**
     * initCharacteristic queues only descriptors whose UUID equals this one; any other descriptor
     * of a characteristic is skipped.
     */
    public static UUID mUuidDescriptor = UUID
            .fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Delay in milliseconds between scanLeDevice(..., true) and mScanRunable stopping the scan; it
     * is static, so setScanPeriod changes it for every instance.
     */
    public static long SCAN_PERIOD = 30000;//30秒
    public static final String TAG = "BleCmd";
    /**
     * Receives the scan messages and hosts both the scan timeout and the connection retry
     * runnable; when it is null these are skipped without error.
     */
    public Handler mHandler;
    public BluetoothAdapter.LeScanCallback mLeScanCallback;
    public Context mContext;
    public BluetoothAdapter mBluetoothAdapter;
    //设备连接状态
    public int mState;
    public BluetoothGattCallback mGattCallback;
    /**
     * Current GATT client; each new connect closes and replaces it, and close() sets it to null.
     */
    public BluetoothGatt mBluetoothGatt;
    /**
     * Address of the last connect call; the retry runnable acts only while it is non-empty, and
     * close() clears it to stop further retries.
     */
    public String mBluetoothDeviceAddress;
    /**
     * A set is used, so a callback registered twice is notified once.
     */
    public Set<ConnectionCallback> connectionCallback;
    public RunnableTimeoutGATT runnableTimeoutGATT;
    public boolean mScanning;
    /**
     * Last device passed on by onLeScan; only a device different from this one is reported, so the
     * same device seen repeatedly in a row is reported once. Stopping the scan sets it back to
     * null.
     */
    public BluetoothDevice mScanedBleDevice;
    /**
     * Posted SCAN_PERIOD after a scan starts; it stops the scan first and only then sends
     * SCAN_BLUE_DEVICE_TIMEOUT_FLAG.
     */
    public Runnable mScanRunable = new Runnable() {
        @Override
        public void run() {
            mScanning = false;
            if (VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN_MR2) {
                scanLeDevice(null, false);
            }
            if (null != mHandler) {
                Logger.info(TAG, "scan time up");
                mHandler.sendEmptyMessage(SCAN_BLUE_DEVICE_TIMEOUT_FLAG);
            }
        }
    };
    /**
     * 该线程是用来写命令到蓝牙中
     */
    public Thread mWriterThread;
    /**
     * Set back to false after a successful write, after a rejected writeCharacteristic and on
     * connect; on write success it is changed while holding the mWriterThread monitor.
     */
    public Boolean mDeviceBusy = false;
    /**
     * Becomes true as soon as the link reports connected, before service discovery, so it can be
     * true while mState is still 2; volatile so threads other than the GATT callback see the
     * change.
     */
    public volatile boolean isConnect = false;
    // 服务UUID
    public String mBleServiceUUID = ElmetraProfile.ElmetraReadServiceUUID;

    // 特征UUID
    public String mCharacteristicUUID = ElmetraProfile.ElmetraReadCharacteristicUUID;

    // 描述UUID
    public String mDescriptorUUID = ElmetraProfile.ElmetraDescriptorUUID;

    /**
     * Starts in state 0 with a fresh retry runnable; mContext, mBluetoothAdapter and mHandler stay
     * null until set elsewhere.
     */
    public BleConnectionChannel() {
        connectionCallback = new CopyOnWriteArraySet<>();
        mState = 0;
        runnableTimeoutGATT = new RunnableTimeoutGATT();
    }

    /**
     * @return 通过反射以 LE 方式连接 GATT，反射失败时直接普通连接
     */
    @RequiresApi(api = VERSION_CODES.JELLY_BEAN_MR2)
    public static BluetoothGatt connectGattApi21(final Context context,
            final BluetoothDevice device, boolean autoConnect,
            final BluetoothGattCallback callback) {
        // Looks up the four-argument connectGatt overload by reflection; any exception from lookup
        // or invocation falls through to the plain three-argument call below.
        try {
            Method connectGatt = device.getClass().getMethod("connectGatt", Context.class, Boolean.TYPE, BluetoothGattCallback.class, Integer.TYPE);
            if (connectGatt != null) {
                return (BluetoothGatt) connectGatt.invoke(device, context, autoConnect, callback, 2);
            }
        } catch (Exception ex) {
            Logger.error(TAG, "connect(): reflect 21 failed, do normal-conn directly");
        }
        return device.connectGatt(context, autoConnect, callback);
    }

    /**
     * @return connect to API23
     */
    @RequiresApi(api = VERSION_CODES.M)
    public static BluetoothGatt connectGattApiM(final Context context,
            final BluetoothDevice device, boolean autoConnect,
            final BluetoothGattCallback callback) {
        // Passing TRANSPORT_LE keeps the platform from choosing the classic transport for a
        // dual-mode device.
        return device.connectGatt(context, autoConnect, callback, BluetoothDevice.TRANSPORT_LE);
    }

    /**
     * Returns null for a null context; from API 18 the adapter comes from BluetoothManager, and
     * below that from the default adapter.
     */
    public static BluetoothAdapter getBluetoothAdapter(final Context context) {
        if (context == null) {
            return null;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            final BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            return bluetoothManager.getAdapter();
        }

        return BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Built once, lazily, by connect; the same callback object, with its descriptor queue, is
     * reused for every later connection.
     */
    @RequiresApi(api = VERSION_CODES.JELLY_BEAN_MR2)
    private void initGattCallback() {
        mGattCallback = new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status,
                    int newState) {
                Logger.debug(TAG, "onConnectionStateChan˝ge：status ＝＝ " + status);
                // Any connection state change, whatever the status, empties the command queue
                // through the handler, so commands queued before a reconnect are dropped and the
                // write timeout is cancelled.
                queueCommandHandler.sendEmptyMessage(COD_RESET);
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    // The link is up, so the retry timer stops; mState stays unchanged until
                    // onServicesDiscovered succeeds.
                    runnableTimeoutGATT.clear();
                    Logger.debug(TAG, "Connected to GATT server.");
                    // discoverServices() is called inside the log argument, so deleting this log
                    // line would also stop service discovery.
                    Logger.debug(TAG,"Attempting to start service discovery:"+ mBluetoothGatt.discoverServices());
                    isConnect = true;

                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    Logger.error(TAG, "Disconnected from GATT server.");
                    Logger.info("hh", "   当前的蓝牙状态  断开连接 " + this);
                    isConnect = false;
                    // raiseOnDisconnected notifies only when mState is not already 0, so a
                    // disconnect after a failure or close produces no onConnectionLost.
                    raiseOnDisconnected();
                }
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                super.onDescriptorWrite(gatt, descriptor, status);
                Logger.info("hero", " onDescriptorWrite 从蓝牙通道读取到了数据 status:" + status);
                // Each completed descriptor write starts the next queued one, because the GATT
                // client accepts only one outstanding operation and a second write issued at once
                // would be rejected.
                writeNextDescriptor();
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                Logger.debug(TAG, "onServicesDiscovered. " + status);

                if (status == BluetoothGatt.GATT_SUCCESS) {

                    try {
                        // initCharacteristic throws NullPointerException when mBluetoothGatt or
                        // the service is missing; that is turned into a connection failure with
                        // state 0.
                        initCharacteristic();
                    } catch (NullPointerException e) {
                        Log.w(TAG, "initCharacteristic failed");
                        raiseOnFailure("Connect ble device failed");
                        return;
                    }
                    if (VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN_MR2) {
                        // A connected device no longer needs the scan, and
                        // removeHandlerCallbacks(false) cancels the scan timeout and pending scan
                        // messages while leaving other handler work queued.
                        scanLeDevice(null, false);
                    }
                    removeHandlerCallbacks(false);
                    // 通知连接成功了
                    raiseOnConnected(gatt.getDevice());

                } else {
                    Log.w(TAG, "onServicesDiscovered received: " + status);
                    raiseOnFailure("Connect ble device failed");
                }
            }

            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                Logger.info("hero", " onCharacteristicChanged 从蓝牙通道读取到了数据 ");
                // 从蓝牙中读取数据
                dealWithCharacteristicChanged(characteristic);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt,
                    BluetoothGattCharacteristic characteristic, int status) {
                // COD_CHECK is posted for success and failure alike, which cancels the 14-second
                // timeout and lets the queue send its next command.
                queueCommandHandler.sendEmptyMessage(COD_CHECK);

                if (status == BluetoothGatt.GATT_SUCCESS) {
                    Logger.debug(TAG, "onCharacteristicWrite() success ");
                    if (null != mWriterThread) {
                        // notify() needs the mWriterThread monitor held, and it is called only
                        // when that thread is in WAITING state, which lets the writer thread
                        // continue after this write.
                        synchronized (mWriterThread) {
                            mDeviceBusy = false;
                            Logger.debug(TAG,"base_channel thread state == " + mWriterThread.getState().ordinal());
                            if (mWriterThread.getState() == Thread.State.WAITING) {
                                mWriterThread.notify();
                            }
                        }
                    }
                    for (ConnectionCallback callback : getConnectionCallback()) {
                        callback.onWriteSuccess();
                    }

                } else {
                    Logger.info(TAG, "onCharacteristicWrite() failed --------------------");
                    // The value reported to onWriteFailed is the characteristic's current value,
                    // that is, the bytes that were just written.
                    byte[] value = characteristic.getValue();
                    for (ConnectionCallback callback : getConnectionCallback()) {
                        callback.onWriteFailed(value);
                    }
                }
            }

            // Enables local notification on every characteristic of the configured service, queues
            // each matching descriptor and starts the first write. It synchronizes on the callback
            // object together with writeNextDescriptor.
            private synchronized void initCharacteristic() {

                if (null == mBluetoothGatt) {
                    throw new NullPointerException();
                }

                // UUID.fromString throws IllegalArgumentException for a malformed string, and this
                // method does not catch it.
                UUID serviceUUID = UUID.fromString(getServiceUUID());
                UUID characterUUID = UUID.fromString(getCharacteristicUUID());
                UUID descriptorUUID = UUID.fromString(getDescriptorUUID());

                BluetoothGattService mIasService = mBluetoothGatt.getService(serviceUUID);
                if (null == mIasService) {
                    throw new NullPointerException();
                }

                List<BluetoothGattCharacteristic> characteristics = mIasService.getCharacteristics();
                // The queue belongs to the reused callback object, so entries left over from an
                // earlier discovery are dropped here.
                pendingDescriptorWrites.clear();

                if (null == mBluetoothGatt) {
                    throw new NullPointerException();
                }

                for (BluetoothGattCharacteristic bluetoothGattCharacteristic : characteristics) {
                    mBluetoothGatt.setCharacteristicNotification(bluetoothGattCharacteristic, true);
                    List<BluetoothGattDescriptor> descriptors = bluetoothGattCharacteristic.getDescriptors();
                    for (BluetoothGattDescriptor descriptor : descriptors) {
                        if (null == descriptor) {
                            continue;
                        }
                        if (!mUuidDescriptor.equals(descriptor.getUuid())) {
                            continue;
                        }
                        // NOTIFY wins when a characteristic has both properties; with neither, the
                        // descriptor is still queued and written with whatever value it already
                        // holds.
                        if ((bluetoothGattCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        } else if ((bluetoothGattCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
                            descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                        }
                        pendingDescriptorWrites.add(descriptor);
                    }

                }
                writeNextDescriptor();
            }

            // Descriptors waiting to be written; it is filled by initCharacteristic and drained
            // one item per onDescriptorWrite.
            private final Queue<BluetoothGattDescriptor> pendingDescriptorWrites = new ArrayDeque<>();

            private synchronized void writeNextDescriptor() {
                BluetoothGattDescriptor next;
                // Takes descriptors until one write is accepted; rejected ones are dropped.
                // Example: with three queued and the first rejected, the second is submitted and
                // the third waits for its onDescriptorWrite. The loop also stops when the queue is
                // empty or mBluetoothGatt is null.
                while ((next = pendingDescriptorWrites.poll()) != null && mBluetoothGatt != null) {
                    if (mBluetoothGatt.writeDescriptor(next)) {
                        return;
                    }
                }
            }
        };
    }

    /**
     * 发现设备的回调
     */
    private void raiseOnBleDeviceFinded(BluetoothDevice device, int rssi, byte[] scanRecord) {

        if (getConnectionCallback() == null) {
            return;
        }
        for (ConnectionCallback callback : getConnectionCallback()) {
            callback.onBleDeviceFinded(device, rssi, scanRecord);
        }
    }

    /**
     * Moves to state 2 and tells callbacks once; further calls while already 2, such as those from
     * the retry runnable, return without a second onConnectStart.
     */
    private void raiseOnConnectStart(String deviceAddress) {
        if (getState() == 2) {
            return;
        }

        setState(2);

        if (getConnectionCallback() == null) {
            return;
        }

        for (ConnectionCallback callback : getConnectionCallback()) {
            callback.onConnectStart(deviceAddress);
        }
    }

    /**
     * Busy flag and retry timer are cleared even when the state is already 3; only the state
     * change and the notifications are skipped.
     */
    private void raiseOnConnected(BluetoothDevice device) {
        mDeviceBusy = false;
        runnableTimeoutGATT.clear();

        if (getState() == 3) {
            return;
        }

        setState(3);

        if (getConnectionCallback() == null) {
            return;
        }

        Logger.debug(TAG, " BleConnectionChannel raiseOnConnected  " + device
                + "  callback  " + getConnectionCallback().size());
        for (ConnectionCallback callback : getConnectionCallback()) {
            callback.onConnected(device.getAddress(), device.getName());
        }
    }

    /**
     * This method and raiseOnFailure both move to 0, so whichever runs first notifies and the
     * other returns. Example: a failed discovery sets 0, and the later disconnect event then sends
     * no onConnectionLost.
     */
    private void raiseOnDisconnected() {
        Log.d(TAG, "## raiseOnDisconnected state=" + getState());
        if (getState() == 0) {
            return;
        }

        setState(0);

        if (getConnectionCallback() == null) {
            return;
        }

        for (ConnectionCallback callback : getConnectionCallback()) {
            callback.onConnectionLost();
        }
    }

    private void raiseOnFailure(String errMsg) {
        if (getState() == 0) {
            return;
        }

        setState(0);

        if (getConnectionCallback() == null) {
            return;
        }

        for (ConnectionCallback callback : getConnectionCallback()) {
            callback.onConnectionFailed(errMsg);
        }
    }

    /**
     * 该方法用于调试输出蓝牙命令数据
     */
    public static String DebugPrint(String tolog, byte[] data) {
        // A null array returns null and logs nothing.
        if (data == null) {
            return null;
        }
        String hexText = "";
        for (int i = 0; i < data.length; i++) {
            // Masking with 0xFF turns the signed byte into 0..255, so -1 prints as ff instead of
            // ffffffff; single digits get a leading zero. Example: {0x0A, (byte) 0xFF} gives "0a
            // ff ".
            String hex = Integer.toHexString(data[i] & 0xFF);
            if (hex.length() == 1) {
                hex = "0" + hex;
            }
            hexText = hexText + hex + " ";
        }
        Logger.debug(tolog, hexText + "   lenth:" + data.length);
        WatchLogRecorder.getInstance().recordLog(" 蓝牙 " + tolog + " 命令： " + hexText, false);
        GenieLogRecorder.getInstance().recordLog(" 蓝牙 " + tolog + " 命令： " + hexText + "\n", false);
        return hexText;
    }

    /**
     * Applied to each characteristic in writeIasAlertLevel just before writeCharacteristic.
     */
    public abstract int getWriteType();

    public abstract boolean writeDataToDevice(byte[] data);

    public void addConnectionCallback(ConnectionCallback connectionCallback) {
        Logger.info("hero", "  添加链接的callback  " + connectionCallback);
        this.connectionCallback.add(connectionCallback);
    }

    /**
     * Clears every message and runnable on mHandler, including pending retries and the scan
     * timeout, even when there is no GATT. With a GATT it also clears the address and the retry
     * count, disconnects, closes, and sets state 0 without telling callbacks.
     */
    @RequiresApi(api = VERSION_CODES.JELLY_BEAN_MR2)
    public synchronized void close(boolean clearCallbacks) {

        //清理消息队列
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        Log.w(TAG, "## close gatt");
        if (mBluetoothGatt == null) {
            return;
        }
        mBluetoothDeviceAddress = null;
        runnableTimeoutGATT.clear();

        //清理注册
        if (getConnectionCallback() != null && clearCallbacks) {
            Log.i(TAG, "## 清掉 蓝牙链接的回调哟");
            getConnectionCallback().clear();
        }

        mBluetoothGatt.disconnect();
        mBluetoothGatt.close();
        mBluetoothGatt = null;
        isConnect = false;
        if (getState() != 0) {
            setState(0);
        }
    }

    /**
     * 根据所给的蓝牙ID，链接特定的蓝牙设备 device 设备地址
     * device - 远程蓝牙设备地址
     *
     * @param autoConnectOnSystem 是否由硬件层来实现重连
     */
    @RequiresApi(api = VERSION_CODES.JELLY_BEAN_MR2)
    public synchronized void connect(final String deviceAddress, boolean autoConnectOnSystem) {
        if (!AccessorySyncManager.isBleEnable()) {
            //没有蓝牙功能
            return;
        }
        Logger.debug(TAG, "## 准备连接到 " + deviceAddress + " 是否自动重连  " + autoConnectOnSystem);
        if (TextUtils.isEmpty(deviceAddress)) {
            Logger.error(TAG, "## deviceAddress is empty");
            if (runnableTimeoutGATT != null) {
                runnableTimeoutGATT.clear();
            }

            raiseOnFailure("DeviceAddress is empty");
            return;
        }
        if (mBluetoothAdapter == null) {
            Logger.error(TAG, "## BluetoothAdapter not initialized or unspecified address.");
            raiseOnFailure("BluetoothAdapter not initialized or unspecified address");
            return;
        }
        // While a connect is in progress, any new request is ignored, even one for a different
        // address.
        if (getState() == 2) {
            Logger.error(TAG, "## 蓝牙连接中，无需再次连接,中止连接");
            return;
        }
        // At state 3 only an EquipConnectionChannel goes on to reconnect; other subclasses return
        // here. For the same address the existing GATT is closed first.
        if (getState() == 3) {
            Logger.error(TAG, "## 蓝牙已连接，无需再次连接");
            //增加是手环
            if (this instanceof EquipConnectionChannel) {
            } else {
                return;
            }

            if (!TextUtils.isEmpty(mBluetoothDeviceAddress)
                    && mBluetoothDeviceAddress.equals(deviceAddress)
                    && mBluetoothGatt != null) {
                mBluetoothGatt.close();
                mBluetoothGatt = null;
            }
        }
        // State becomes 2 before the device lookup, so a lookup failure below moves it back to 0
        // through raiseOnFailure.
        raiseOnConnectStart(deviceAddress);

        //判断是否 重连
        if (!TextUtils.isEmpty(this.mBluetoothDeviceAddress)
                && this.mBluetoothDeviceAddress.equals(deviceAddress)
                && mBluetoothGatt != null) {
            Logger.debug(TAG, "## 已经存在了一个 mBluetoothGatt 断开原来的mBluetoothGatt 使用新的gatt进行蓝牙链接");
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
        // getRemoteDevice throws IllegalArgumentException for a malformed address string instead
        // of returning null.
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(deviceAddress);
        if (device == null) {
            Logger.debug(TAG, "## 未找到指定的设备:" + deviceAddress);
            raiseOnFailure("Can not find the ble device");
            return;
        }

        Logger.debug(TAG, "## 尝试创建一个新的 mBluetoothGatt 连接.");
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
        if (mGattCallback == null) {
            Logger.debug(TAG, "##  初始化mGattCallback  ");
            initGattCallback();
        }
        Logger.debug(TAG, "## 连接到蓝牙 connectGattApi21 watch " + autoConnectOnSystem);
        // API 23 and up uses connectGattApiM, API 21 and 22 use the reflection path, and anything
        // older uses the plain three-argument call.
        if (Build.VERSION.SDK_INT >= VERSION_CODES.M) {
            mBluetoothGatt = connectGattApiM(mContext, device, autoConnectOnSystem, mGattCallback);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBluetoothGatt = connectGattApi21(mContext, device, autoConnectOnSystem, mGattCallback);
        } else {
            mBluetoothGatt = device.connectGatt(mContext, autoConnectOnSystem, mGattCallback);
        }
        this.mBluetoothDeviceAddress = deviceAddress;

        // The timer is reset before it is posted, so the first retry runs INTENAL milliseconds
        // (10000 by default) after this call, with the count starting at 1.
        runnableTimeoutGATT.clear();
        runnableTimeoutGATT.delayRetryConnectionAagin();
        Logger.debug(TAG, "## 启动 gattTimoutTimer");
    }

    @RequiresApi(api = VERSION_CODES.JELLY_BEAN_MR2)
    public void dealWithCharacteristicChanged(BluetoothGattCharacteristic characteristic) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Logger.debug(TAG, "## BluetoothAdapter not initialized");
            return;
        }
        byte[] data = characteristic.getValue();
        DebugPrint("BleCmd_receive: ", data);
        L2F.a("hero", " 蓝牙接受到的数据  " + PrintUtils.getString(data));
        if (null != data && getConnectionCallback() != null) {
            for (ConnectionCallback callback : getConnectionCallback()) {
                Logger.debug(TAG, "## callback onReadMessage  " + callback);
                callback.onReadMessage(data, characteristic);
            }
        } else {
            Logger.debug(TAG, "no call back");
        }
    }

    @RequiresApi(api = VERSION_CODES.JELLY_BEAN_MR2)
    public synchronized void disconnect() {
        isConnect = false;
        runnableTimeoutGATT.clear();
        if (mHandler != null) {
            mHandler.removeMessages(SCN_BLUE_NEW_DEVICE);
            mHandler.removeMessages(SCAN_BLUE_DEVICE_TIMEOUT_FLAG);
            mHandler.removeMessages(522);
            mHandler.removeMessages(523);
        }

        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
        }
        setState(4);
    }

    /**
     * Falls back to a lookup through mContext on each call without storing the result in
     * mBluetoothAdapter.
     */
    public BluetoothAdapter getBleAdapter() {
        if (mBluetoothAdapter == null) {
            return getBluetoothAdapter(mContext);
        } else {
            return mBluetoothAdapter;
        }
    }

    public String getBluetoothDeviceAddress() {
        return mBluetoothDeviceAddress;
    }

    public String getCharacteristicUUID() {
        return mCharacteristicUUID;
    }

    public Set<ConnectionCallback> getConnectionCallback() {
        return connectionCallback;
    }

    public String getDescriptorUUID() {
        return mDescriptorUUID;
    }

    public String getServiceUUID() {
        return mBleServiceUUID;
    }

    /**
     * @return -- 返回蓝牙连接状态
     */
    public synchronized int getState() {
        return mState;
    }

    /**
     * True only at state 3, which is set after service discovery succeeds, not on the raw link-up.
     */
    public boolean isBleConnected() {
        return getState() == 3;
    }

    public void removeConnectionCallback(ConnectionCallback connectionCallback) {
        Logger.info("hero", "  ！！！！！！移除链接的callback  " + connectionCallback);
        this.connectionCallback.remove(connectionCallback);
    }

    /**
     * 移除消息队列里面的任务
     *
     * @param allMessage 是否全部移除
     */
    public void removeHandlerCallbacks(boolean allMessage) {
        if (null != mHandler) {
            mHandler.removeCallbacks(mScanRunable);
            mHandler.removeMessages(SCN_BLUE_NEW_DEVICE);
            mHandler.removeMessages(SCAN_BLUE_DEVICE_TIMEOUT_FLAG);
            mHandler.removeMessages(522);
            mHandler.removeMessages(523);
            if (allMessage) {
                mHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    @RequiresApi(api = VERSION_CODES.JELLY_BEAN_MR2)
    public void scanLeDevice(final UUID[] services, boolean status) {

        if (mLeScanCallback == null) {
            mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                    if (device != null) {
                        Logger.info(TAG, " 搜索到的设备 onLeScan " + " " + device.getName() + "  rssi  " + rssi);
                        // With mHandler null, found devices are not passed to callbacks either,
                        // because reporting sits inside this check.
                        if (null != mHandler && !device.equals(mScanedBleDevice)) {
                            //存储搜索到的蓝牙设备
                            mScanedBleDevice = device;

                            Logger.info(TAG, "新设备: " + mScanedBleDevice.getAddress() + "rssi == " + rssi + "" + " name == " + device.getName() + " ");
                            raiseOnBleDeviceFinded(device, rssi, scanRecord);
                            //发现手环的设备通知
                            Message msg = Message.obtain();
                            msg.obj = device;
                            msg.what = SCN_BLUE_NEW_DEVICE;
                            mHandler.sendMessage(msg);
                        }
                    }
                }
            };
        }

        if (status) {
            if (null != mHandler) {
                // 扫描超时后停止扫描
                mHandler.postDelayed(mScanRunable, SCAN_PERIOD);
            }
            mScanning = true;
            if (services != null) {
                mBluetoothAdapter.startLeScan(services, mLeScanCallback);
            } else {
                mBluetoothAdapter.startLeScan(mLeScanCallback);
            }
        } else {
            mScanning = false;
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
            mScanedBleDevice = null;
        }
    }

    public void setCharacteristicUUID(String characteristicUUID) {
        this.mCharacteristicUUID = characteristicUUID;
    }

    /**
     * timeout sets the retry limit and interval the delay in milliseconds. Example: (3, 10000)
     * makes retries at 10 s and 20 s and reports failure at 30 s after connect.
     */
    public void setConnectTimeout(int timeout, int interval) {
        if (runnableTimeoutGATT != null) {
            runnableTimeoutGATT.setInterval(interval);
            runnableTimeoutGATT.setMaxRetry(timeout);
        }

    }

    public void setDescriptorUUID(String descriptorUUID) {
        this.mDescriptorUUID = descriptorUUID;
    }

    public static void setScanPeriod(long period) {
        SCAN_PERIOD = period;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public void setServiceUUID(String bleServiceUUID) {
        this.mBleServiceUUID = bleServiceUUID;
    }

    /**
     * Same-value calls return early, so only real transitions are logged; synchronized together
     * with getState.
     */
    public synchronized void setState(int state) {
        if (mState == state) {
            return;
        }
        Log.i(TAG, "setState() " + BLueConnectionState.toString(mState) + " -> " + BLueConnectionState.toString(state));
        mState = state;
    }

    /**
     * 增加写入消息到蓝牙设别的方法，最新哥消息放在队列的最尾部
     */
    public synchronized boolean writeDataToBle(String service, String character, byte[] command) {
        if (isBleConnected()) {
            //只要是蓝牙链接上的.就将消息进行入栈
            Bundle bundle = new Bundle();
            bundle.putString("SERVICE", service);
            bundle.putString("CHARACTER", character);
            bundle.putByteArray("COMMAND", command);
            queueCommandHandler.sendMessage(Message.obtain(queueCommandHandler, COD_SEND, bundle));
            return true;
        } else {
            return false;
        }
    }

    /**
     * 根据所给的蓝牙地址链接蓝牙设备，已存在同一地址的 mBluetoothGatt 时先尝试直接重连
     *
     * @param autoConnectOnSystem 是否由硬件层来实现重连
     * @param startTimeoutTimer   新建连接后是否启动连接超时计时
     */
    @RequiresApi(api = VERSION_CODES.JELLY_BEAN_MR2)
    public synchronized void connect(final String deviceAddress, boolean autoConnectOnSystem, boolean startTimeoutTimer) {
        if (!AccessorySyncManager.isBleEnable()) {
            //没有蓝牙功能
            return;
        }
        Logger.debug(TAG, "## 准备连接到 " + deviceAddress);
        if (TextUtils.isEmpty(deviceAddress)) {
            Logger.debug(TAG, "## deviceAddress is empty");
            if (runnableTimeoutGATT != null) {
                runnableTimeoutGATT.clear();
            }

            raiseOnFailure("DeviceAddress is empty");
            return;
        }
        if (mBluetoothAdapter == null) {
            Logger.debug(TAG, "## BluetoothAdapter not initialized or unspecified address.");
            raiseOnFailure("BluetoothAdapter not initialized or unspecified address");
            return;
        }
        if (getState() == 2) {
            Logger.debug(TAG, "## 蓝牙连接中，无需再次连接,中止连接");
            return;
        }
        if (getState() == 3) {
            Logger.debug(TAG, "## 蓝牙已连接，无需再次连接");
            return;
        }
        raiseOnConnectStart(deviceAddress);

        //判断是否 重连
        if (!TextUtils.isEmpty(this.mBluetoothDeviceAddress)
                && this.mBluetoothDeviceAddress.equals(deviceAddress)
                && mBluetoothGatt != null) {
            Logger.debug(TAG, "## 尝试使用一个已经存在的 mBluetoothGatt 进行连接.");
            // When reconnecting the existing client is accepted, the retry timer is posted without
            // a reset and without checking startTimeoutTimer.
            if (mBluetoothGatt.connect()) {
                runnableTimeoutGATT.delayRetryConnectionAagin();
                Logger.debug(TAG, "## 尝试使用一个已经存在的 mBluetoothGatt 进行连接.执行完成");
                return;
            }
            // Falls through to building a new client; the old one is closed below.
            Logger.debug(TAG, "## 尝试使用一个已经存在的 mBluetoothGatt 进行连接.执行失败");
        }
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(deviceAddress);
        if (device == null) {
            Logger.debug(TAG, "## 未找到指定的设备:" + deviceAddress);
            raiseOnFailure("Can not find the ble device");
            return;
        }

        Logger.debug(TAG, "## 尝试创建一个新的 mBluetoothGatt 连接.");
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
        if (mGattCallback == null) {
            initGattCallback();
        }
        if (Build.VERSION.SDK_INT >= VERSION_CODES.M) {
            Logger.debug(TAG, "## 连接到蓝牙 connectGattApiM  " + autoConnectOnSystem);
            mBluetoothGatt = connectGattApiM(mContext, device, autoConnectOnSystem, mGattCallback);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Logger.debug(TAG, "## 连接到蓝牙 connectGattApi21 " + autoConnectOnSystem);
            mBluetoothGatt = connectGattApi21(mContext, device, autoConnectOnSystem, mGattCallback);
        } else {
            Logger.debug(TAG, "## 连接到蓝牙 connectGatt " + autoConnectOnSystem);
            mBluetoothGatt = device.connectGatt(mContext, autoConnectOnSystem, mGattCallback);
        }
        this.mBluetoothDeviceAddress = deviceAddress;

        runnableTimeoutGATT.clear();
        // With false, the timer stays cleared and a connection that never completes is not retried
        // or reported as failed by the timer.
        if (startTimeoutTimer) {
            runnableTimeoutGATT.delayRetryConnectionAagin();
            Logger.debug(TAG, "## 启动 gattTimoutTimer");
        }
    }

    /**
     * 将命令写入指定服务的特征值
     */
    @RequiresApi(api = VERSION_CODES.JELLY_BEAN_MR2)
    private boolean writeIasAlertLevel(String serviceUUID,
            String characteristicUUID, byte[] command) {
        if (mBluetoothGatt == null) return false;
        DebugPrint("BleCmd_write", command);
        L2F.a(TAG, "writeIasAlertLevel, " + PrintUtils.getString(command));
        BluetoothGattService mIasService = mBluetoothGatt.getService(UUID
                .fromString(serviceUUID));
        if (null == mIasService) {
            return false;
        }
        BluetoothGattCharacteristic mCharacter = mIasService
                .getCharacteristic(UUID.fromString(characteristicUUID));
        if (null == mCharacter) {
            return false;
        }
        mCharacter.setValue(command);
        mCharacter.setWriteType(getWriteType());
        Logger.debug(TAG, "  mCharacter properties   " + mCharacter.getProperties());
        boolean ret = mBluetoothGatt.writeCharacteristic(mCharacter);
        Logger.debug(TAG, "write status:" + ret);
        if (!ret) {
            // 写失败，很可能是没有回调，蓝牙状态异常，返回false，重置状态
            mDeviceBusy = false;
        }

        return ret;
    }

    /**
     * Posted on mHandler every INTENAL milliseconds while connecting; timeout_frequency counts
     * runs starting from 1. Example with MAX_RETRY 3: runs 1 and 2 call connect() again and
     * repost, and run 3 reports "Ble connect_timeout", closes the GATT while keeping callbacks,
     * and stops.
     */
    private class RunnableTimeoutGATT implements Runnable {

        public int timeout_frequency = 1;
        public int MAX_RETRY = 3;
        public int INTENAL = 10000;

        /**
         * Resets the count and removes any pending run, so the next connect starts counting from 1
         * again.
         */
        public void clear() {
            Logger.debug(TAG, "## 中止 gattTimoutTimer");
            timeout_frequency = 1;
            if (null != mHandler) {
                mHandler.removeCallbacks(runnableTimeoutGATT);
            }
        }

        public void delayRetryConnectionAagin() {
            Logger.info(TAG, "mHandler == " + mHandler);
            if (mHandler != null) {
                // Posts the field instance, the same object that clear() and run() remove.
                mHandler.postDelayed(runnableTimeoutGATT, INTENAL);
            }
        }

        @Override
        synchronized public void run() {
            if (mHandler != null) {
                // Drops any other pending copy, so only the repost below stays scheduled.
                mHandler.removeCallbacks(runnableTimeoutGATT);
            }
            // With no address, for example after close(), nothing runs and nothing is reposted,
            // ending the chain.
            if (TextUtils.isEmpty(mBluetoothDeviceAddress)) {

            } else {
                Logger.debug(TAG, String.format("## 触发第%s次超时 gattTimoutTimer", timeout_frequency));
                if (timeout_frequency < MAX_RETRY) {
                    if (mBluetoothGatt != null) {
                        // State is usually already 2 here, so this mostly just makes sure the
                        // state reads connecting while connect() is retried.
                        raiseOnConnectStart(mBluetoothDeviceAddress);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            mBluetoothGatt.connect();
                        }
                    }
                    timeout_frequency++;
                    delayRetryConnectionAagin();
                } else {
                    Logger.debug(TAG, String.format("##       到达最大重试次数%s", MAX_RETRY));
                    raiseOnFailure("Ble connect_timeout");
                    if (VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        // close(false) clears the address and all mHandler messages but keeps the
                        // registered callbacks.
                        close(false);
                    }
                    clear();
                }
            }
        }

        public void setInterval(int interval) {
            INTENAL = interval;
        }

        public void setMaxRetry(int retry) {
            MAX_RETRY = retry;
        }
    }

    /**
     * 蓝牙指令处理如下：
     */
    public final int COD_SEND = 1;
    public final int COD_CHECK = 2;
    public final int COD_WRITE = 3;
    public final int COD_TIMEOUT = 4;
    public final int COD_RESET = 5;
    /**
     * Runs on the main looper, so canSendNext and commands are only touched from that thread and
     * need no locking. canSendNext is false while a write is outstanding.
     */
    public Handler queueCommandHandler = new Handler(Looper.getMainLooper()) {
        public boolean canSendNext = true;
        public Queue<Bundle> commands = new ArrayDeque<>();

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case COD_SEND:
                    Logger.error(TAG, "handleMessage COD_SEND");
                    commands.add((Bundle)msg.obj);
                    // Only an idle queue starts a write at once; otherwise the command waits for
                    // the COD_CHECK from onCharacteristicWrite or from the timeout.
                    if (canSendNext) {
                        canSendNext = false;
                        sendEmptyMessage(COD_WRITE);
                    } else {
                        Logger.debug(TAG, "queueCommandHandler: can not send, just wait. maybe last command hasn't callback yet");
                    }
                    break;
                case COD_CHECK:
                    Logger.error(TAG, "handleMessage COD_CHECK");
                    // Cancels the write timeout, then either sends the next command or marks the
                    // queue idle when it is empty.
                    removeMessages(COD_TIMEOUT);
                    Bundle check = commands.peek();
                    if (check != null) {
                        Logger.debug(TAG, "queueCommandHandler: exist " + commands.size() + "-cache-commands, do send");
                        sendEmptyMessage(COD_WRITE);
                    } else {
                        canSendNext = true;
                    }
                    break;
                case COD_WRITE:
                    Logger.debug(TAG, "handleMessage COD_WRITE");
                    canSendNext = true;
                    Bundle bundle = commands.poll();
                    if (bundle != null) {
                        canSendNext = false;
                        removeMessages(COD_TIMEOUT);
                        // Each write gets 14000 ms; if onCharacteristicWrite never arrives,
                        // COD_TIMEOUT posts COD_CHECK and the queue moves on.
                        sendEmptyMessageDelayed(COD_TIMEOUT, 14000);
                        if (Build.VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN_MR2) {
                            writeIasAlertLevel(bundle.getString("SERVICE"), bundle.getString("CHARACTER"), bundle.getByteArray("COMMAND"));
                        } else {
                            // Below API 18 this throws on the main looper.
                            throw new IllegalArgumentException(" 不支持 4.3以下的手机");
                        }
                    } else {
                        canSendNext = true;
                        return;
                    }
                    break;
                case COD_TIMEOUT:
                    Logger.debug(TAG, "handleMessage COD_TIMEOUT");
                    Logger.debug(TAG, "queueCommandHandler: timeout comes, last command's success not callback yet, so do next step forcibly");
                    sendEmptyMessage(COD_CHECK);
                    break;
                case COD_RESET:
                    Logger.debug(TAG, "handleMessage COD_RESET");
                    removeMessages(COD_TIMEOUT);
                    // Drops the queued commands and marks the queue idle; a write already handed
                    // to the GATT client is not recalled.
                    commands.clear();
                    canSendNext = true;
                    break;
            }
        }
    };
}
