/*
 * Progress message for a device sync: which kind of data is syncing, a status and a progress
 * number. SyncType's toString gives a Chinese label for each kind instead of the constant name, so
 * logs and UI text show that label.
 */
package net.tortara.runtopia.app.accessory.base.bean;

/**
 *
 * 同步数据进度类
 */

public class SyncDataProgress {

    public SyncType type;

    /**
     * The constructor does not set status, so it stays null until assigned.
     */
    public SyncStatus status;

    public int progress = 0;

    public enum SyncType {
        DATA,
        AGPS,
        STEP,
        SLEEP,
        SPORT,
        HEART,
        SWIM;

        @Override
        public String toString() {
            String result;
            if (this == DATA) {
                result = "数据";
            } else if (this == AGPS) {
                result = "AGPS";
            } else if (this == STEP) {
                result = "计步数据";
            } else if (this == SLEEP) {
                result = "睡眠数据";
            } else if (this == SPORT) {
                result = "运动数据";
            } else if (this == HEART) {
                result = "心率数据";
            } else if (this == SWIM) {
                result = "游泳数据";
            } else {
                result = "数据";
            }
            return result;
        }
    }

    public enum SyncStatus {
        SYNCING,
        SUCCESS,
        FAILED,
        CANCEL;
    }

    public SyncDataProgress(SyncType type, int progress) {
        this.type = type;
        this.progress = progress;
    }

    @Override
    public String toString() {
        return "[ SyncDataProgress type="+type+",progress="+progress+" ]";
    }
}
