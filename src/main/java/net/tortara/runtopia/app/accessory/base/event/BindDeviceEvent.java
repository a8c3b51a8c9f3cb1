/*
 * Event that reports which kind of device changed binding state, as one of the DEVICE_ codes 1 to
 * 6.
 */
package net.tortara.runtopia.app.accessory.base.event;

/**
 * 设备绑定状态 event
 */

public class BindDeviceEvent {
    public static final int DEVICE_WATCH_S1 = 1;
    public static final int DEVICE_BODY_FAT_SCALE = 2;
    public static final int DEVICE_SHOES = 3;
    public static final int DEVICE_GENIE = 4;
    public static final int DEVICE_SUUNTO = 5;
    public static final int DEVICE_WATCH_X3 = 6;

    public int deviceType;

    /**
     * The value is not checked against the DEVICE_ constants, so any int is accepted.
     */
    public BindDeviceEvent(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getDeviceType() {
        return deviceType;
    }
}
