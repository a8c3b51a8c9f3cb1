package net.tortara.bluetooth.callback;

/**
 * Events that a connection channel reports to its registered listeners. onReadMessage receives a
 * value that is already parsed, not raw bytes.
 */
public interface ConnectionCallback {

    /**
     * 收到蓝牙设备给的数据
     *
     * @param value 解析出的数据
     */
    void onReadMessage(int value);

    /**
     * 蓝牙已连接，可监听设备数据
     *
     * @param address 设备地址
     * @param name    设备名称
     */
    void onConnected(String address,String name);

    /**
     * 开始连接设备
     */
    void onConnectStart(String deviceaddress);

    /**
     * 给蓝牙设备发送数据
     *
     * @param data 数据
     */
    void onWriteMessage(byte[] data);
    /**
     * 蓝牙连接意外断开
     */
    void onConnectionLost();

    /**
     * 蓝牙连接失败
     *
     * @param reason 失败原因
     */
    void onConnectionFailed(String reason);
}
