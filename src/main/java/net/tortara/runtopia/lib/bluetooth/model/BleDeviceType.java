package net.tortara.runtopia.lib.bluetooth.model;

/**
 * Values stored in DeviceInfo.type. Heart-rate records are looked up by HEART_RATE, so changing a
 * value orphans rows already saved.
 */
public class BleDeviceType {

    public  static  final  int HEART_RATE=1;

    public  static  final  int THIRD_PARTY=2;

    public  static  final  int OTHER=3;

    /**
     * Maps a watch product type to the DeviceInfo type it is saved under: 192 (X3) to 8, 199 (F3)
     * to 9, any other watch to 4.
     */
    public static int convertFromProductType(int productType){
        if (productType == 192) {
            return 8;
        } else if (productType == 199) {
            return 9;
        }
        return 4;
    }
}
