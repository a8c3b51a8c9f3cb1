/*
 * Reports whether a write succeeded; a failure passes back a byte array.
 */
package net.tortara.runtopia.lib.bluetooth.callback;

public interface OnBleWriteCallBack {
    void onWriteSuccess();
    void onWriteFailed(byte[] mmessage);

}
