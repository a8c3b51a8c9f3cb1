/*
 * Holds one integer Bluetooth code, set when the object is built and readable or replaceable
 * afterwards.
 */
package net.tortara.runtopia.app.event;

public class BluetoothEvent {
    public int bluetoothCode;

    public BluetoothEvent(int bluetoothCode){
        this.bluetoothCode = bluetoothCode;
    }

    public int getBluetoothCode() {
        return bluetoothCode;
    }

    public void setBluetoothCode(int bluetoothCode) {
        this.bluetoothCode = bluetoothCode;
    }
}
