/*
 * Receives one BfsInfo measurement, plus ISyncCallBack's retry, timeout and connect-success
 * events.
 */
package net.tortara.runtopia.lib.bluetooth.callback;

import net.tortara.runtopia.lib.bluetooth.model.bfs.BfsInfo;

public interface BfsCallback extends ISyncCallBack{
    void onGetMeasureData(BfsInfo measureData);
}
