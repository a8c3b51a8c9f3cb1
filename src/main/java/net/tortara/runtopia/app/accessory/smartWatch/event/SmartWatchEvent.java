/*
 * Event with a status and product type passed to AccessoryBaseEvent; the constants from 11 to 22
 * name which watch setting changed, and WatchAlarmClockFragment posts TYPE_WATCH_CHANGE_CLOCK
 * after saving alarms.
 */
package net.tortara.runtopia.app.accessory.smartWatch.event;

import net.tortara.runtopia.app.accessory.base.event.AccessoryBaseEvent;

public class SmartWatchEvent extends AccessoryBaseEvent {

    public static final int TYPE_WATCH_CHANGE_PLATE = 11;// 切换表盘
    public static final int TYPE_WATCH_CHANGE_SPORT_BTN = 12;// 切换运动功能键设置
    public static final int TYPE_WATCH_CHANGE_KL = 13;// KM/分钟 提醒
    public static final int TYPE_WATCH_CHANGE_MSG = 14;// 改变消息通知状态
    public static final int TYPE_WATCH_CHANGE_PHONE_CALL = 15;// 改变来电通知 状态
    public static final int TYPE_WATCH_CHANGE_LONG_SIT = 16;// 久坐提醒
    public static final int TYPE_WATCH_CHANGE_CLOCK = 17;// 闹钟
    public static final int TYPE_WATCH_CHANGE_UNIT = 18;// 单位切换
    public static final int TYPE_WATCH_SMART_VOICE = 19;// 声音提醒
    public static final int TYPE_WATCH_CHANGE_DRINK = 20;// 喝水
    public static final int TYPE_WATCH_AGPS = 21;//agps 同步状态
    public static final int TYPE_WATCH_RAISE_TO_WAKE = 22;//抬腕亮屏


    /**
     * Both values go unchanged to the base; the alarm fragment passes a TYPE_ constant as status.
     */
    public SmartWatchEvent(int status, int productType) {
        super(status, productType);
    }

}
