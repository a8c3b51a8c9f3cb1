package net.tortara.runtopia.lib.bluetooth.callback;

import java.util.List;

/**
 * What a shoe connection reports besides the link events: command answers and sync progress.
 */
public interface ISyncDataCallback extends ConnectionCallback {
    void onClearDataSuccessed();

    void onGetDeviceID(String devideId);

    void onGetDeviceTime(String time);

    void onNullData();

    void onBattery(int battery);

    void onSyncDataProgress(int percent);

    void onUpdateUserinfoSuccessed();

    void onBindSucess();

    void onUnbindSucess();

    void onTimeOut();

    void onConnectSuccessed();

    void onUpdateHeartWarningSuccess();

    void onUpdateTimeSuccessed();

    void onUpdateAlarmReminderSuccessed();

    void onGetUserInfo(int first, int second, int third, int fourth, int fifth, int sixth, int seventh, int eighth);

    void onSetFrindSwitchOver();

    void onFriedWarningSuccess();

    void onSetTargetStepOver();

    void onGetVersion(String version);

    void onGetOtherDatas(List<Integer> numbers);
}
