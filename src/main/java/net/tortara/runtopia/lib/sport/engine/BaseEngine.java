/*
 * Declares the callbacks each sport engine receives: connection changes, new sport data, start,
 * stop, pause, continue and elapsed-time ticks.
 */
package net.tortara.runtopia.lib.sport.engine;

import net.tortara.runtopia.lib.model.sport.SportsState;

public interface BaseEngine {
    final String TAG = "BaseEngine" ;
    /** 连接状态发生了变化 */
    void connectStatusChange(boolean status);
    /** 数据可用 */
    void getData(SportsState state);

    void startSport();
    void stopSport();
    void pauseSport();
    void continueSport();
    /** 时间变化 */
    void onTimeCount(long timeSeconds);
}
