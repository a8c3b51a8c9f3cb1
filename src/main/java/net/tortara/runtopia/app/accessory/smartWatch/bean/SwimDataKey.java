/*
 * Assigns keys 0 to 13 to single swim summary fields and 128 to ARRAYS. That value sits above
 * every field key and equals the 0x80 start of the sports group keys.
 */
package net.tortara.runtopia.app.accessory.smartWatch.bean;

/**
 * 体泳数据
 */
public class SwimDataKey {

    public static final int ID = 0;
    public static final int SWIMTYPE = 1;//SWIMTYPE
    public static final int STARTTIME = 2;//STARTTIME
    public static final int ENDTIME = 3;//ENDTIME
    public static final int TOTALTIME = 4;//TOTALTIME
    public static final int DISTANCE = 5;//DISTANCE
    public static final int TOTALCALORIES =6;//TOTALCALORIES
    public static final int POSTURE = 7;//POSTURE
    public static final int LAPS = 8;//LAPS
    public static final int SWIMPOOLLENGTH=9;//SwimPoolLength
    public static final int ARMPULLCOUNT=10;//ArmPullCount
    public static final int ARMPULLFREQUENCY=11;//ArmPull Frequency
    public static final int AVERAGESPEED=12;//AverageSpeed
    public static final int AVERAGSWOLF=13;//AverageSwolf

    /**
     * 128 is 0x80, the same value that SportsDataKey uses for GPS_GROUP.
     */
    public static final int ARRAYS=128;//arrays

}
