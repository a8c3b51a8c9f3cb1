/*
 * No-op implementation of ConnectionCallback: every method has an empty body, so a subclass
 * overrides only the events it cares about, and the rest are ignored.
 */
package net.tortara.bluetooth.callback;

/**
 * 规范化的蓝牙心率服务连接回调
 */
public class BleConnectionCallback implements ConnectionCallback {

    @Override
    public void onReadMessage(int value) {

    }


    @Override
    public void onConnected(String deviceAddress, String deviceName) {

    }

    @Override
    public void onConnectStart(String deviceAddress) {

    }

    @Override
    public void onWriteMessage(byte[] data) {

    }

    @Override
    public void onConnectionLost() {
    }


    @Override
    public void onConnectionFailed(String reason) {
    }


}
