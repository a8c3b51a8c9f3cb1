/*
 * Declares what a wearable reports back: bind and connection state, configuration reads and write
 * results, and battery, heart, step, sleep and sports data. It also covers MTU and phone-call
 * control. Because it extends ISyncCallBack, implementers must also handle retry, timeout and
 * connect success.
 */
package net.tortara.runtopia.lib.bluetooth.callback;

import java.util.List;

import net.tortara.runtopia.app.accessory.smartWatch.bean.SportsAndSwimData;
import net.tortara.runtopia.lib.bluetooth.model.AlldayHeartSegment;
import net.tortara.runtopia.lib.bluetooth.model.AlldaySleepSegment;
import net.tortara.runtopia.lib.bluetooth.model.AlldayStepSegment;
import net.tortara.runtopia.lib.bluetooth.model.EquipDeviceInfo;
import net.tortara.runtopia.lib.bluetooth.model.EquipInfo;

/**
 * 移动穿戴设备交互回调
 */
public interface EquipCallback extends ISyncCallBack{
    void onBindDevice(boolean code);
    void connStateChanged(boolean isCon);
    //配置
    void onGetSportsTargets(List<EquipInfo.SportsTarget> sportsTargets);

    /**
     * Configuration comes in pairs: onGet methods deliver the value read from the device, while
     * onSet methods carry only an int result, not the value that was written.
     */
    void onGetSportsBtnFunc(int func);
    void onSetSportsBtnFunc(int result);
    void onGetUnit(EquipInfo.UnintInfo unitInfo);
    void onSetDrinkNotify(int result);
    void onGetDrinkNotify(EquipInfo.DrinkNotifyInfo notifyInfo);
    void onSetMsgPush(int result);
    void onSetSportsAutopause(int result);
    void onGetTouPing(boolean isUp);
    void onSetVibrate(int result);

    void onSetAlarmClock(int result);
    void onGetAlarmClock(List<EquipInfo.AlarmClock> alarmClocks);

    void onSetSitLong(int result);
    /**
     * The sit-long reminders arrive as a start int plus a list of entries rather than as one
     * object.
     */
    void onGetSitLong(int start , List<EquipInfo.SitLongInfo> sitLongInfos);

    void onGetDeviceInfo(EquipDeviceInfo deviceInfo);


    void onSetUnit(int result);

    void onSetSystemSetting(int result);

    void onControlSports(int action);

    void onSetDialPlate(int result);

    void onGetDialPlate(int id, int positionStyle);

    void onGetBattery(EquipInfo.ElectricityInfo electricityInfo);

    void onGetHeartData(List<AlldayHeartSegment> segments);

    /**
     * 心率单次测量结果
     * @param info 结果
     */
    void onGetHeartInfoData( EquipInfo.HeartInfo info);
    /**
     * Sensor data comes as one EquipInfo.SensorData object, while heart, step and sleep history
     * arrive as lists of segments.
     */
    void onGetSensorData(EquipInfo.SensorData sensorData);
    void onSetPhoneCallDelay(int code);
    void onSetRaiseToWake(int code);
    void onConnectTest(boolean help ,int c1 ,int c2);
    void onControlPhoneCall(int type);
    /**
     * Two separate int sizes are reported, one for each write mode named by the parameters.
     */
    void onGetMaxMtu(int mWriteNoRsp , int mWriteRsp);
    void onGetSportsData(SportsAndSwimData data);
    void onGetStepData(List<AlldayStepSegment> stepList);
    void onGetSleepData(List<AlldaySleepSegment> alldaySleepSegments);
    void onCheckAGPS(boolean support, int updateResult);
    void onSetLimitedHeart(int result);
    void onSetEquipSportsNotify(int result);
    void onGetEquipSportsNotify(EquipInfo.SportsNotifyInfo info);
}
