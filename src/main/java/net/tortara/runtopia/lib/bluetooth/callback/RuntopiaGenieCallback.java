/*
 * Declares what a genie device reports on top of IElmetraSyncDataCallback: connection changes,
 * live sensor frames, foot assignment, run state and records, and sport start, stop and reset. It
 * also covers totals, MTU tests, sensor capabilities and unhandled commands.
 */
package net.tortara.runtopia.lib.bluetooth.callback;

import java.util.List;

import net.tortara.runtopia.lib.bluetooth.model.EquipInfo;
import net.tortara.runtopia.lib.bluetooth.model.shoes.ElmetraShoesMinuteModel;
import net.tortara.runtopia.lib.bluetooth.model.shoes.ElmetraShoesModel;
import net.tortara.runtopia.lib.bluetooth.model.shoes.ElmetraShoesState;

/**
 * 精灵设备交互回调类
 */
public interface RuntopiaGenieCallback extends IElmetraSyncDataCallback {
    void connStateChanged(boolean isCon);

    void onRealSensorData(EquipInfo.SensorData sensorData);

    void onConfigChanged(boolean isNeed);

    void onGetLeftRightFoot(int footId);

    /**
     * isSuccess is an int, not a boolean, so it must be compared against a value rather than
     * tested as a flag.
     */
    void onSetLeftRightFoot(boolean isLeft, int isSuccess);

    void onGetShoesState(ElmetraShoesState state);

    void onGetRunState(ElmetraShoesMinuteModel state);

    void onShoesDataSyncReady();

    void onSyncRunDataOver();

    void onGetRunSports(List<ElmetraShoesModel> elmetraShoesModels);

    /**
     * Start reports an int result while stop reports a boolean, so the two outcomes are checked
     * differently.
     */
    void onStartSportResult(int result);

    void onStopSport(boolean isSuccess);

    void onResetSportData();

    void onGetTotalRun(long km);

    void onGetStompData(int stomp);

    /**
     * Six origin values here, versus three in IElmetraShoesCallBack, so handlers for one device
     * type do not fit the other.
     */
    void onGetOriginData(int first, int second, int third, int fourth, int fifth, int sixth);

    void onAccessoryBDSuccess(int index);

    void onTxMtuTest(int mtu);

    void onRxMtuTest(int mtu);

    void onSetMtu(int mtuSate, int status);

    void onGetSensorCapability(EquipInfo.SensorCapability sensorCapability);

    /**
     * Receives the raw bytes of a command that none of the other callbacks here carries.
     */
    void onNoHandledCmd(byte[] cmd);
}
