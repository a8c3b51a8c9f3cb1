/*
 * Carries a Bluetooth on or off change as one of the TYPE_BL_ constants in mType.
 */
package net.tortara.runtopia.lib.bluetooth;

public class BluetoothChangeEvent {
    public static final int TYPE_BL_ON = 0x01;
    public static final int TYPE_BL_OFF = 0x02;

    public int mType = 0;

    public BluetoothChangeEvent(int type){
        mType = type;
    }
}
