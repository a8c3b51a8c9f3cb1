/*
 * Groups plain data holders for a paired device's settings and readings as static nested classes
 * with public mutable fields. The readings cover battery, screen, alarms, reminders,
 * do-not-disturb, health measurements, sensor samples and capabilities. None of them shares state
 * or needs a call order. Callers fill and read the fields directly; a few classes add a
 * constructor or a toString for logging.
 */
package net.tortara.runtopia.lib.bluetooth.model;

import android.util.SparseIntArray;

import java.io.Serializable;

/**
 * Acts only as a namespace: it has no members of its own, and every nested class is static, so
 * each can be created without an EquipInfo instance.
 */
public class EquipInfo {

    public static class IDAndTypeInfo {
        public long id;
        public int type;
    }

    //电池信息
    public static class ElectricityInfo {
        public int status;
        public int battery;
    }

    //抬手亮屏
    public static class LightScreen {
        /**
         * This is the only constructor, so every LightScreen gets explicit values, and the field
         * initializers below are overwritten by these arguments once the body runs.
         */
        public LightScreen(boolean isOpen, int startTime, int coninueTime) {
            this.isOpen = isOpen;
            this.startTime = startTime;
            this.coninueTime = coninueTime;
        }

        public boolean isOpen = true;
        public int startTime = 18;
        public int coninueTime = 13;
    }

    //横竖屏
    public static class LandscapePortraitScreen {
        public int screeType;
        public int time;
    }

    //震动设置
    public static class VibrateInfo {
        public int time;
        public int isOpen;
    }

    //时间同步
    public static class TimeInfo {
        public int timeType;
        public int timeZone;
        public int year;
        public int month;
        public int day;
        public int hour;
        public int minute;
        public int second;
        public int week;
    }

    public static class UnintInfo {
        public int teperatureUnit;
        public int distanceUnit;
    }

    /**
     * Implements Serializable, and every field is a primitive or a String, so no field stops Java
     * object serialization.
     */
    public static class AlarmClock implements Serializable {
        public int hours;
        public int minite;
        public int repeat;
        public int type;
        public int id;
        public int isOpen;
        public String label;

        @Override
        public String toString() {
            return "[ AlarmClock  hours=" + hours + ",minite=" + minite + ",repeat=" + repeat + ",id=" + id + ",isOpen=" + isOpen + " ]";
        }
    }

    public static class SportsTarget {
        public int sportsType;
        public int targetType;
        public int targetValue;
    }

    //久坐
    public static class SitLongInfo {
        @Override
        public String toString() {
            // A byte appended to a string prints as signed decimal, so a weekIsRepeat mask with
            // its top bit set, such as 0x80, shows as -128.
            return "[ SitLongInfo startTime=" + startTime + ",endTime=" + endTime + ",sitTime=" + sitTime + ",stepCount=" + stepCount + ",weekIsRepeat=" + weekIsRepeat + ",isOpen=" + isOpen + ",isOpenNoonBreakDND=" + isOpenNoonBreakDND;
        }

        public int startTime;
        public int endTime;
        public int sitTime;
        /**
         * New instances start at 200 here, while the other ints start at 0 and isOpenNoonBreakDND
         * at false.
         */
        public int stepCount = 200;
        public byte weekIsRepeat;//周期，一个星期7天，因此这里用一个字节来标识
        public int isOpen;
        public boolean isOpenNoonBreakDND;//是否设置中午勿扰
    }

    //喝水提醒
    public static class DrinkNotifyInfo {
        @Override
        public String toString() {
            // Hours and minutes print without zero padding, so 9 and 5 show as 9:5.
            return "[ DrinkNotifyInfo startHour=" + startHour + ":" + startMinute + ",endHour=" + endHour + ":" + endMinute + ",isRepeat=" + isRepeat + ",intervalTime=" + intervalTime + ",isOpen=" + isOpen + ",isOpenNoonBreakDND=" + isOpenNoonBreakDND;
        }

        public int startHour;
        public int startMinute;
        public int endHour;
        public int endMinute;
        public byte isRepeat;//周期，一个星期7天，因此这里用一个字节来标识
        public int intervalTime;//间隔
        public int isOpen;
        public boolean isOpenNoonBreakDND;//是否设置中午勿扰
    }

    //系统设置（语言、时间）
    public static class SysInfo {
        public int languageSetting;
        public int timeSetting;
    }

    //免打扰
    public static class DNDInfo {
        public int startHour;
        public int startMinute;
        public int endHour;
        public int endMinute;
        public int isOpen;
    }

    public static class SleepInfo {
        public int startTime;
        public int endTime;
        public int isOpen;
    }

    //防丢
    public static class AntiLostInfo {
        public int type;
        public int isOpen;
    }

    //紫外线
    public static class UltravioletLightInfo {
        public int level;
        public int dataCount;
    }

    //心率、血压、血氧
    public static class HeartInfo {
        public int heartRate;
        public int bloodPressureMin;
        public int bloodPressureMax;
        public int bloodOxygen;
    }

    //气压
    public static class AirPressureInfo {
        public int hight;
        public int airPressure;
    }

    //勿扰设设置
    public static class DNDNotifySettingInfo {
        public int notifyMode;
        public int startHour;
        public int startMinute;
        public int endHour;
        public int endMinute;
        public int isOpen;
    }

    //推送开关（通知消息）
    public static class MsgPushInfo {
        public int msgType;
        public int isOpen;
    }

    //运动提醒
    public static class SportsNotifyInfo {
        public int kilometor;
        public int time;
        /**
         * Starts as true for each new instance, unlike the int isOpen flags in the other classes,
         * which start at 0.
         */
        public boolean isOpen = true;
    }

    //手势控制
    public static class GestureControllInfo {
        public int rightOrLeftHand;
        public int upDownOpenClose;
        public int palmOpenClose;
    }

    public static class SensorData {
        public int sequenceId;//数据序号
        public int[] heartData;//心率数据

        public float[][] acceleratedData;//三轴加速度传感器数据
        public float[][] gyroscopeData;
    }

    public static class NotifyInfo {
        public int type;
        public String data;
    }

    public static class AfterCaculateSportsData {
        public int calories;
        public int distance;
        public int stepCount;
    }

    public static class SensorCapability {
        public int feature;
        /**
         * Maps an int type key to an int maximum. It is created eagerly, so it is never null on a
         * new instance. SparseIntArray keeps its keys in ascending order, so iteration follows key
         * order rather than insertion order.
         */
        public SparseIntArray capability = new SparseIntArray();

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("sensor capability:[ feature=").append(feature);
            // Walks the map by index with keyAt/valueAt. For example, feature 3 with entries
            // {1:100, 2:50} gives "sensor capability:[ feature=3, type=1, max=100, type=2,
            // max=50]".
            for (int i = 0;
                 i < capability.size();
                 i++) {
                int key = capability.keyAt(i);
                int value = capability.valueAt(i);
                builder.append(", type=").append(key).append(", max=").append(value);
            }
            builder.append("]");
            return builder.toString();
        }
    }

}
