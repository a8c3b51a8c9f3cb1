/*
 * Adapts a BleConnectionChannel's ConnectionCallback events to one optional BleConnectionCallback
 * for heart rate. It registers itself on the channel at construction and unregisters in
 * clearListener. Most events are forwarded unchanged when a listener is set. Reads of the standard
 * Heart Rate Measurement characteristic are also parsed into a beats-per-minute value, which is
 * sent as a second int read event.
 */
package net.tortara.runtopia.lib.bluetooth.manager;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Build;
import android.util.Log;

import java.util.UUID;

import net.tortara.runtopia.lib.bluetooth.bleConnectionChannel.BleConnectionChannel;
import net.tortara.runtopia.lib.bluetooth.callback.BleConnectionCallback;
import net.tortara.runtopia.lib.bluetooth.callback.ConnectionCallback;

public class HeartRateSyncManager implements ConnectionCallback {
    public static final String TAG = "HeartRateSyncManager";
    /**
     * The Bluetooth SIG Heart Rate Measurement characteristic. Only reads from it are parsed for
     * heart rate.
     */
    public static final UUID HEART_RATE_UUID = UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb");

    public BleConnectionChannel mHeartRateChannel;
    public BleConnectionCallback mCallback;

    public HeartRateSyncManager(BleConnectionChannel channel) {
        mHeartRateChannel = channel;
        // Registration happens at once, so events can arrive before a listener is set. Until then
        // they are dropped by the null checks.
        initManager();
    }

    private void initManager() {
        mHeartRateChannel.addConnectionCallback(this);
    }

    public void clearListener() {
        if (null == mHeartRateChannel)
            return;

        // The listener is also cleared, so any event that still arrives is ignored.
        mHeartRateChannel.removeConnectionCallback(this);
        setHrConnectionCallback(null);
    }

    public BleConnectionCallback getHrConnectionCallback() {
        return this.mCallback;
    }

    @Override
    public void onBleDeviceFinded(BluetoothDevice d, int rssi, byte[] scanParsedData) {

    }

    @Override
    public void onConnectStart(String value) {
        // Every forwarding method returns early with no listener, so nothing is queued for a
        // listener set later.
        if (null == mCallback)
            return;
        mCallback.onConnectStart(value);
    }

    @Override
    public void onConnected(String device_address, String device_name) {
        if (null == mCallback)
            return;
        mCallback.onConnected(device_address, device_name);
    }

    @Override
    public void onConnectionFailed(String message) {
        if (null == mCallback)
            return;
        mCallback.onConnectionFailed(message);
    }

    @Override
    public void onConnectionLost() {
        if (null == mCallback)
            return;
        mCallback.onConnectionLost();
    }

    @Override
    public void onReadMessage(int message) {
        if (null == mCallback)
            return;
        mCallback.onReadMessage(message);
    }

    @Override
    public void onWriteFailed(byte[] value) {

    }

    @Override
    public void onWriteMessage(byte[] value) {
        if (null == mCallback)
            return;
        mCallback.onWriteMessage(value);
    }

    @Override
    public void onWriteSuccess() {

    }

    public void setHrConnectionCallback(BleConnectionCallback callback) {
        this.mCallback = callback;
    }

    @Override
    public void onReadMessage(byte[] message, BluetoothGattCharacteristic characteristic) {
        if (null == mCallback)
            return;
        mCallback.onReadMessage(message, characteristic);
        // Raw bytes go to the listener first. The parsed rate follows only for this
        // characteristic, and other characteristics get the raw event alone.
        if (Build.VERSION.SDK_INT >= 18 && HEART_RATE_UUID.equals(characteristic.getUuid()))
        {
            // the value format is given by bit 0 of the first (flags) byte of the value
            int flag = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
            int format = -1;
            // Bit 0 of the flags picks the width. For bytes 00 48 the flag is 0, so a UINT8 at
            // offset 1 gives 72.
            if ((flag & 0x01) != 0) {

                format = BluetoothGattCharacteristic.FORMAT_UINT16;
                Log.i(TAG, "Heart rate format UINT16.");
            } else {
                format = BluetoothGattCharacteristic.FORMAT_UINT8;
                Log.i(TAG, "Heart rate format UINT8.");
            }
            // The rate always starts at offset 1, after the flags byte. For 01 48 00 it reads a
            // little-endian UINT16 of 72.
            final int heartRate = characteristic.getIntValue(format, 1);
            Log.e(TAG, String.format("Received heart rate: %d", heartRate));
            // The parsed rate reuses the int read event, so the listener cannot tell it apart from
            // other int messages by type.
            mCallback.onReadMessage(heartRate);
        }
    }
}
