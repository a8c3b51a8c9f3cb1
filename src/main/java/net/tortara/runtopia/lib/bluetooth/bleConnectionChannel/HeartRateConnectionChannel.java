/*
 * Listens through one shared instance to the standard Bluetooth Heart Rate service (0x180D), its
 * Heart Rate Measurement characteristic (0x2A37) and the Client Characteristic Configuration
 * descriptor (0x2902). It has no writer thread and no write path, since writeDataToDevice always
 * returns false.
 */
package net.tortara.runtopia.lib.bluetooth.bleConnectionChannel;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

/**
 * 服务BLE连接
 */
public class HeartRateConnectionChannel extends BleConnectionChannel {
    /**
     * Shared instance, filled by whichever getInstance overload runs first.
     */
    public static HeartRateConnectionChannel mBleConnectionChannel;

    public HeartRateConnectionChannel() {
        setServiceUUID("0000180d-0000-1000-8000-00805f9b34fb");
        setCharacteristicUUID("00002a37-0000-1000-8000-00805f9b34fb");
        setDescriptorUUID("00002902-0000-1000-8000-00805f9b34fb");
    }

    public HeartRateConnectionChannel(BluetoothAdapter bluetoothAdapter) {
        this();
        mBluetoothAdapter = bluetoothAdapter;
    }

    public HeartRateConnectionChannel(BluetoothAdapter bluetoothAdapter, Context context) {
        this(bluetoothAdapter);
        mContext = context;
    }

    /**
     * Builds the instance with no adapter or context. If this overload runs first, the context
     * overload later returns that same instance without setting either one.
     */
    public synchronized static HeartRateConnectionChannel getInstance() {
        if (mBleConnectionChannel == null) {
            synchronized (HeartRateConnectionChannel.class) {
                if (mBleConnectionChannel == null) {
                    mBleConnectionChannel = new HeartRateConnectionChannel();
                }

            }
        }

        return mBleConnectionChannel;
    }

    /**
     * The context is stored as its application context.
     */
    public synchronized static HeartRateConnectionChannel getInstance(Context context) {
        if (mBleConnectionChannel == null) {
            synchronized (HeartRateConnectionChannel.class) {
                if (mBleConnectionChannel == null) {
                    mBleConnectionChannel = new HeartRateConnectionChannel(BleConnectionChannel.getBluetoothAdapter(context), context.getApplicationContext());
                }
            }
        }
        return mBleConnectionChannel;
    }


    @Override
    public int getWriteType() {
        return 2;
    }

    @Override
    public boolean writeDataToDevice(byte[] data) {
        return false;
    }

}
