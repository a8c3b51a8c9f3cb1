/*
 * Declares link-level events: scan hits with signal strength and the raw scan record, connect
 * start, success, failure and loss, and incoming and outgoing payloads. It also inherits the write
 * success and failure events from OnBleWriteCallBack.
 */
package net.tortara.runtopia.lib.bluetooth.callback;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;

/**
 * 连接状态回调类
 */
public interface ConnectionCallback extends OnBleWriteCallBack{
    void onBleDeviceFinded(BluetoothDevice device, int rssi, byte[] scanRecord);
    void onConnected(String type, String mac);
    void onConnectionFailed(String code);
    void onConnectionLost();
    void onReadMessage(int mmessage);
    void onReadMessage(byte[] data, BluetoothGattCharacteristic characteristic);
    void onWriteMessage(byte[] message);
    void onConnectStart(String address);
}
