package net.tortara.bluetooth.model;

/**
 * Values stored in DeviceInfo.type. Heart-rate records are looked up by HEART_RATE, so changing a
 * value orphans rows already saved.
 */
public class BleDeviceType {

    public  static  final  int HEART_RATE=1;

    public  static  final  int THIRD_PARTY=2;

    public  static  final  int OTHER=3;


}
