/*
 * Declares three operations: reading live data by type, stopping that read, and doCleanLockData.
 */
package net.tortara.runtopia.lib.bluetooth.feature;

public interface IBfsAvalilable {
    /**
     * 获取实时数据
     */
    void doGetRealTimeData(int type);

    /**
     * 停止实时数据
     */
    void doStopReadRealTimeData();

    void doCleanLockData();

}
