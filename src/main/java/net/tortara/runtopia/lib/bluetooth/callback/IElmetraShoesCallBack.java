/*
 * Declares shoe events on top of ISyncDataCallback: device state, sync readiness, run records and
 * sync completion or error, run start and stop results, and totals. It also covers foot
 * percentages, stomp counts, raw three-value origin data and accessory results.
 */
package net.tortara.runtopia.lib.bluetooth.callback;

import java.util.List;

import net.tortara.runtopia.lib.bluetooth.model.shoes.ElmetraShoesModel;
import net.tortara.runtopia.lib.bluetooth.model.shoes.ElmetraShoesState;

/**
 * 跑步鞋交互回调类
 */
public interface IElmetraShoesCallBack extends ISyncDataCallback {

    void onGetShoesState(ElmetraShoesState state);
    void onResponse(String type);
    void onShoesDataSyncReady();
    void onSyncRunDataOver();
    void onStartRunResult(int result);
    void onGetRunSports(List<ElmetraShoesModel> elmetraShoesModels);
    void onGetRunSportsError(String currentState);
    void onStopRun(int type);
    void onGetTotalRun(long km);
    void onGetTotalRunFrame(int frame);
    void onOutFootPercentListener(int persent);
    void onBackOnPercentListener(int persent);
    void onGetStompData(int stomp);
    void onGetOriginData(int first, int second, int third);
    void onAccessoryBDSuccess(int index);
}
