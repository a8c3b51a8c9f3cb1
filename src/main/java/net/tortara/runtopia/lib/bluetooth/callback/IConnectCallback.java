/*
 * Receives per-device connection state changes, raw byte values, single int states and notify
 * success.
 */
package net.tortara.runtopia.lib.bluetooth.callback;

import android.bluetooth.BluetoothDevice;

public interface IConnectCallback {
    void connectState(BluetoothDevice device, int status, int newState);

    void getValues(byte[] values);

    void getValue(int state);

    void onNotifySuccess();
}
