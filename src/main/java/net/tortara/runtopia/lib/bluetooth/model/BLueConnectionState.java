/*
 * Defines the connection state codes 0 to 3 and the failure strings used to report why a BLE
 * connection did not happen. getStateDescription maps a state code to a Chinese label for logs and
 * UI. ERROR_CONNECT_FAILED (4) is an int in the same range as the states, yet it has no label of
 * its own.
 */
package net.tortara.runtopia.lib.bluetooth.model;

/**
 * 连接状态
 */
public class BLueConnectionState {
    /**
     * 已断开
     */
    public static final int STATE_DISCONNECTED = 0;
    /**
     * 等待开始
     */
    public static final int STATE_WAITING_TO_CONNECT = 1;
    /**
     * 连接中
     */
    public static final int STATE_CONNECTING = 2;
    /**
     * 已连接
     */
    public static final int STATE_CONNECTED = 3;
    /**
     * 设备地址为空
     */
    public static final String ERROR_EMPTY_ADDRESS = "DeviceAddress is empty";
    /**
     * 蓝牙适配器未初始化或地址未指定
     */
    public static final String ERROR_ADAPTER_NOT_INITIALIZED = "BluetoothAdapter not initialized or unspecified address";
    /**
     * 没有找到蓝牙设备
     */
    public static final String ERROR_DEVICE_NOT_FOUND = "Can not find the ble device";
    /**
     * 连接超时
     */
    public static final String ERROR_CONNECT_TIMEOUT = "Ble connect_timeout";
    /**
     * 无法连接蓝牙设备
     */
    public static final int ERROR_CONNECT_FAILED = 4;
    public static final String ERROR_CONNECT_FAILED_MESSAGE = "Can not connect ble device";

    /**
     * Any value outside 0 to 3, including ERROR_CONNECT_FAILED (4), falls through to "未知".
     */
    public static String getStateDescription(int state){
        String description = "未知";
        if (state == STATE_DISCONNECTED) {
            description = "已断开";
        } else if (state == STATE_WAITING_TO_CONNECT) {
            description = "等待开始";
        } else if (state == STATE_CONNECTING) {
            description = "连接中";
        } else if (state == STATE_CONNECTED) {
            description = "已连接";
        }
        return description;
    }

    /**
     * This is a static overload taking an int, not an override of Object.toString().
     */
    public static String toString(int state){
        return getStateDescription(state);
    }
}
