/*
 * Integer codes for a live run's state, from -1 (not started) to 3 (ended for cheating), stored in
 * GpsLiveDetailItem.state.
 */
package net.tortara.runtopia.app.feed.model;

public interface GpsLiveStatus {
    /**
     * 用户还未开始跑步
     */
    int NOT_START = -1;

    /**
     * 跑步正常
     */
    int RUNNING = 0;
    /**
     * 作弊中
     */
    int RUNNING_CHEAT = 1;
    /**
     * 跑步正常结束
     */
    int OVER = 2;
    /**
     * 用户作弊结束
     */
    int OVER_CHEAT = 3;
}
