/*
 * Supplies fixed 11-byte command frames for the body-fat scale. There are two frames to start
 * real-time reading, chosen by a flag, plus one to stop reading and one to clear data after a
 * locked measurement.
 */
package net.tortara.runtopia.lib.bluetooth.model.helper;

/**
 * description : 蓝牙体脂秤
 */

public class BfsCommandHelper extends BaseCommandHelper {


    /**
     * 开始实时读取数据（默认也算是消除锁定）
     */
    public byte[] readRealTimeDataCommand(boolean isUnlockType) {
        if (isUnlockType) {
            return new byte[]{-3, 55, 0, 0, 0, 0, 0, 0, 0, 0, -54};
        } else {
            return new byte[]{-3, 55, 1, 0, 0, 0, 0, 0, 0, 0, -53};
        }

    }

    /**
     * 停止实时读取数据
     */
    public byte[] stopReadTimeDataCommand() {
        return new byte[]{-3, 55, 0, 11, 0, 0, 0, 0, 0, 0, -63};
    }

    /**
     * 锁定后清除数据
     */
    public byte[] cleanLockMeasureDataCommand() {
        return new byte[]{-3, 55, 0, 10, 0, 0, 0, 0, 0, 0, -64};
    }

}
