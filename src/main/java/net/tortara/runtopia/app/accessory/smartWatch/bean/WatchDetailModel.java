/*
 * Stores one watch's settings as a LitePal row, keyed by the current app user id and a product id.
 * The static lookups filter on MyApplication.getUserId(), and getWatchDetail creates and saves a
 * row with the defaults below when none exists. Alarms are stored as a JSON string in
 * alarmClockInfoString and read into alarmClockInfoList. Call getAlarmList before reading the
 * list. To store changes, call toAlarmString and then save().
 */
package net.tortara.runtopia.app.accessory.smartWatch.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tortara.runtopia.lib.bluetooth.model.EquipInfo;
import net.tortara.runtopia.lib.common.util.StringUtil;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.litepal.crud.DataSupport;

/**
 * 智能手表的相关设置数据存储
 */
public class WatchDetailModel extends DataSupport implements Serializable {

    //设备ID
    public String productId;
    //所属用户
    public long userId;
    // table status
    public String equipsMark;
    //表盘
    public int dialPlate = 1;
    //运动暂停开关
    public boolean isAutoPause = true;
    //按键功能
    public int sportBtnFunc = 1;
    //km提醒
    public int perKilometerNotify = 1000;
    //分钟 提醒
    public int perMinuteNotify;
    // 是否打开提醒
    public boolean isOpenPerNotify = true;
    // 开启消息通知
    public boolean isOpenMsgSwitch = false;
    // 短信开关
    public boolean isOpenPhoneMsg = true;
    // 微信开关
    public boolean isOpenWxMsg = true;
    //Facebook开关
    public boolean isOpenFacebookMsg = true;
    // messenger开关
    public boolean isOpenMessengerMsg = true;
    // whatsapp 开关
    public boolean isOpenWhatsappMsg = true;
    // twitter 开关
    public boolean isOpenTwitterMsg = true;
    // Instagram 开关
    public boolean isOpenInsMsg = true;
    // 来电提醒
    public boolean isOpenPhoneCallNotify = false;
    //来电提醒延迟时间(秒)
    public int phoneCallDelayTime;
    //闹钟列表
    public String alarmClockInfoString;
    // 久坐提醒
    public boolean isOpenSitLongSwitch = true;
    // 久坐循环时长
    public int sitLongIntervalTime = 60;
    // 每日起始时间
    public int sitLongStartTime = 8;
    // 每日结束时间
    public int sitLongEndTime = 18;
    // 午休
    public boolean isOpenNoonBreakDND = true;
    // 循环模式
    public int sitLongRepeat;
    // 久坐提醒最大步数
    public int sitLongStepCount;
    // 抬腕亮屏
    public boolean isOpenRaiseToWakeSwitch = true;
    /**
     * Hours of day when raise-to-wake begins and ends; an end at or before the start means the
     * window runs into the next day.
     */
    public int raiseToWakeStartTime = 6;
    public int raiseToWakeEndTime = 24;
    // 喝水
    public boolean isOpenDrinkSwitch = true;
    // 每日开始时间
    public int drinkStartHour = 8;
    /**
     * Minute parts paired with drinkStartHour and drinkEndHour.
     */
    public int drinkStartMin = 0;
    // 每日结束时间
    public int drinkEndHour = 18;
    public int drinkEndMin = 0;
    // 间隔时长
    public int drinkIntervalTime = 60;
    // 循环模式
    public byte drinkRepeat;
    // 午休－－不提醒
    public boolean isOpenDrinkNoonBreakDND = true;

    /**
     * In-memory form of alarmClockInfoString, filled by getAlarmList.
     */
    public List<EquipInfo.AlarmClock> alarmClockInfoList;
    // agps更新时间
    public String agpsUpdateTime = "";

    /**
     * 删除当前数据
     *
     * @param productId
     */
    public static void deleteWatchDetail(String productId) {
        // Only the first row matching the current user and this product id is deleted; nothing
        // happens when there is none.
        WatchDetailModel model = DataSupport.where("userId = ? and productId = ?", String.valueOf(MyApplication.getUserId()), productId).findFirst(WatchDetailModel.class);
        if (model != null) {
            model.delete();
        }
    }

    /**
     * Returns the stored row for this user and product, or creates one with the field defaults,
     * stamps user and product, and saves it at once so the next lookup finds it.
     */
    public static WatchDetailModel getWatchDetail(String productId) {
        WatchDetailModel model = DataSupport.where("userId = ? and productId = ?", String.valueOf(MyApplication.getUserId()), productId).findFirst(WatchDetailModel.class);
        if (model == null) {
            model = new WatchDetailModel();
            model.userId = MyApplication.getUserId();
            model.productId = productId;
            model.save();
        }
        return model;
    }

    /**
     * Parses the JSON with Gson; an empty string keeps the current list, and any result
     * StringUtil.isEmptyList reports empty becomes a new ArrayList.
     */
    public void getAlarmList() {
        if (!StringUtil.isEmpty(alarmClockInfoString)) {
            alarmClockInfoList = new Gson().fromJson(alarmClockInfoString, new TypeToken<List<EquipInfo.AlarmClock>>() {
            }.getType());
        }
        if (StringUtil.isEmptyList(alarmClockInfoList)) {
            alarmClockInfoList = new ArrayList<>();
        }
    }

    /**
     * Only updates the string; save() is still needed for it to reach the database.
     */
    public void toAlarmString(List<EquipInfo.AlarmClock> alarmClocks) {
        alarmClockInfoString = new Gson().toJson(alarmClocks);
    }

    /**
     * Length of the raise-to-wake window in hours, wrapping past midnight: start 6, end 24 gives
     * 18; start 22, end 6 gives 6+24-22 = 8; equal start and end gives 24.
     */
    public int getRaiseToWakeContinueTime() {
        int endTime = raiseToWakeEndTime <= raiseToWakeStartTime ? (raiseToWakeEndTime + 24)
                : raiseToWakeEndTime;
        return endTime - raiseToWakeStartTime;
    }

    @Override
    public String toString() {
        // Prints only some fields; drink, raise-to-wake, per-app message and agps settings are
        // left out.
        return "[WatchDetailModel  productId=" + productId + ",userId=" + userId + ",dialPlate=" + dialPlate + ",isAutoPause=" + isAutoPause + ",isOpenPerNotify="
                + isOpenPerNotify + ",perKilometerNotify=" + perKilometerNotify + ",perMinuteNotify=" + perMinuteNotify + ",sportBtnFunc=" + sportBtnFunc + ",isOpenMsgSwitch="
                + isOpenMsgSwitch + ",isOpenPhoneMsg=" + isOpenPhoneMsg + ",isOpenPhoneCallNotify=" + isOpenPhoneCallNotify + ",phoneCallDelayTime=" + phoneCallDelayTime
                + ",isOpenSitLongSwitch=" + isOpenSitLongSwitch + ",sitLongIntervalTime=" + sitLongIntervalTime
                + ",sitLongStepCount=" + sitLongStepCount
                + ",sitLongStartTime=" + sitLongStartTime + ",sitLongEndTime=" + sitLongEndTime + ",isOpenNoonBreakDND=" + isOpenNoonBreakDND
                + ",sitLongRepeat=" + sitLongRepeat + ",alarmClockInfoString=" + alarmClockInfoString + " ]";
    }
}
