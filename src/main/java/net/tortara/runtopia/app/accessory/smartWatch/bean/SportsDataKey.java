/*
 * Assigns integer keys to the fields of a sports record. Keys 0 to 17 name single summary values,
 * while keys from 0x80 up name the repeating groups that their comments describe: GPS speed,
 * per-kilometre pace, 1 Hz heart rate and step count.
 */
package net.tortara.runtopia.app.accessory.smartWatch.bean;

public class SportsDataKey {
    public static final int ID = 0;
    public static final int SPORT_TYPE = 1;
    public static final int START_SPORT_TIME = 2;
    public static final int END_SPORT_TIME = 3;
    public static final int SPORT_TOTAL_TIME = 4;
    public static final int SPORTS_TOTAL_DISTANCE = 5;
    public static final int SPORTS_TOTAL_CALORIES = 6;
    public static final int SPORTS_MAX_SPEED = 7;
    public static final int SPORTS_AVERAGE_SPEED = 8;
    public static final int HALF_MARATHON_TIME = 9;
    public static final int MARATHON_TIME = 10;
    public static final int MAX_OXYGEN_UPTAKE = 11;
    public static final int HARD_VERSION = 12;
    public static final int AGPS_UPDATE_TIME = 13;
    public static final int TOTAL_STEP = 14;
    public static final int AVG_HEART= 15;
    public static final int CLIMB_ATTITUDE = 16;
    public static final int CLIMB_DISTANCE = 17;


    /**
     * Group keys start at 0x80 (128), above every single-field key, so the two ranges cannot
     * collide.
     */
    public static final int GPS_GROUP = 0x80;//循环块gps 速度
    public static final int PER_KILOMITER_GROUP = 0x81;//循环块 每一千米配速
    public static final int HEARTRATE_GROUP = 0x82;//循环便渥 1hz心率
    public static final int STEP_COUNT_GROUP =0x83;
}
