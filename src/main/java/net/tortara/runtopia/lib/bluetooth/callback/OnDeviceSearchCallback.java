/*
 * Receives each found device with its raw scan record, and the scan timeout; both calls return a
 * boolean.
 */
package net.tortara.runtopia.lib.bluetooth.callback;

import net.tortara.runtopia.lib.bluetooth.model.ElmetraHealthDevice;

/**
 * 扫描回调类
 */
public interface OnDeviceSearchCallback {
    boolean onSearch(ElmetraHealthDevice device, byte[] scanRecord);
    boolean onSearchTimeOut();
}
