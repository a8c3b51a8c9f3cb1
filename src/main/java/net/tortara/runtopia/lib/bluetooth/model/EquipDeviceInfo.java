/*
 * Holds the hardware and software version strings and type code of a device.
 */
package net.tortara.runtopia.lib.bluetooth.model;

/**
 * 设备相关信息
 */

public class EquipDeviceInfo {

    public String hardWareVersion;
    //制式
    public int deviceType;

    public String softWareVersion;

}
