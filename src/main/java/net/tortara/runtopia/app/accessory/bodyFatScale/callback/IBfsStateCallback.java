/*
 * Lists the events a scale client is told of: search, connection, binding and weight readings.
 */
package net.tortara.runtopia.app.accessory.bodyFatScale.callback;

import net.tortara.runtopia.lib.bluetooth.model.bfs.BfsInfo;

public interface IBfsStateCallback {
    void onSearchSucceed();

    void onConnSucceed();

    void onGetWeightData(BfsInfo info);

    void onSearchFailed();

    void onConnFailed();

    void onBinding();

}
