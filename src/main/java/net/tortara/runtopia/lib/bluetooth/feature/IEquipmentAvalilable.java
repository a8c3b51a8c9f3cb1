/*
 * Declares the device operations a caller can request, such as time, unit, binding, battery,
 * upgrade, AGPS, notification, reminder, display and sports settings, and data sync. Every method
 * is void, so results must come back another way. Several methods take an isSimpleUdate flag
 * beside the value to send. The list-based ones take EquipInfo entries such as alarms, sit-long
 * and drink reminders.
 */
package net.tortara.runtopia.lib.bluetooth.feature;

import java.util.List;

import net.tortara.runtopia.app.accessory.smartWatch.screendata.WatchScreenData;
import net.tortara.runtopia.lib.bluetooth.model.EquipInfo;

public interface IEquipmentAvalilable {

    void doSetTime();

    void doSetUnit(int unit);

    void doSetBindInfo();

    void doGetBattery();

    void doUpgrade();

    void doToupingData(WatchScreenData watchScreenData);

    void doPushMsgInfo(boolean isSimpleUdate, EquipInfo.MsgPushInfo info);

    void doSynchronizedData(int type);

    void doExtremHeartInfo(int type);

    void doNotifySetting(EquipInfo.NotifyInfo info);

    void doUpdateAGPS(String path);

    void doRealTimeData(int oper, int type);

    void doDeleteBindInfo();

    void doAlarmClock(boolean isSimpleUdate, List<EquipInfo.AlarmClock> alarmClockList);

    void doUserInfo(boolean isSync);

    void doSitLong(boolean isSimpleUdate, List<EquipInfo.SitLongInfo> sitLongInfoList);

    void doSystemSetting(int type);

    void doDrinkInfo(boolean isSimpleUdate, List<EquipInfo.DrinkNotifyInfo> list);

    void doVirator(boolean isSimpleUdate, int type);

    void doDialPlate(boolean isSimpleUdate, int type);

    void doSportsAutoPause(boolean isSimpleUdate, int type);

    void doSportsKilometorTimeNotify(boolean isSimpleUdate, EquipInfo.SportsNotifyInfo info);

    void doSportsButtonFunc(boolean isSimpleUdate, int type);

    void doSetStepCountTarget(int step);

    void doPhoneCallDelay(int time);

    void doUpArmLightScreen(EquipInfo.LightScreen info);

    void doSendPhoneStatus(int status);
}
