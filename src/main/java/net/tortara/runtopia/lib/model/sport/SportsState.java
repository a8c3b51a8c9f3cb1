package net.tortara.runtopia.lib.model.sport;

/**
 * 正在运动的数据
 */

public class SportsState {

    //默认值
    public static final int DEAFULT_VALUE = -999;

    //运动状态
    public static final int STATE_START = 1;
    public static final int STATE_RESUME = 2;
    public static final int STATE_PAUSE = 3;
    public static final int STATE_STOP = 4;

    //目标运动状态
    public static final int GOAL_STATE_HALF = 1;
    /**
     * Goal progress values. The progress field separately uses 0, 1 and 2.
     */
    public static final int GOAL_STATE_DONE = 2;

    /**
     * 室内或室外
     */
    public int indoorOrOut;

    /**
     * 运动状态，取值见 STATE_*
     */
    public int state;

    /**
     * 运动类型
     */
    public SportsDataType sportsType;

    /**
     * NONE\DISTANCE\TIME\CAL
     * 无（开放模式）        0
     * 时间                1
     * 距离                2
     * 卡路里              3
     */

    public int goalType;

    /**
     * Its meaning follows goalType. In open mode (goalType 0) there is no target.
     */
    public int goalValue;

    /**
     * 0,1,2 当前进度
     */

    public int progress;

    /**
     * 1 once half the goal is reached, 2 once all of it is.
     */
    public int goalState;

    /**
     * 时长 /s
     */

    public long duration;

    /**
     * 距离 /m
     */

    public int distance;

    /**
     * 当前配速 /m /s*60
     */

    public float currentPace;

    /**
     * 平均配速 /m /s*60
     */

    public float avgPace;

    /**
     * 平均速度/公里/小时
     */

    public float avgSpeed;

    /**
     * 步频 /分钟
     */

    public int cadence;

    /**
     * 步数
     */

    public int step;

    /**
     * 当前心率
     */

    public int heartRate = DEAFULT_VALUE;

    /**
     * 卡路里 /大卡
     */

    public float calories;

    /**
     * 开始时间
     */
    public String startTime;

    public boolean isJoinTp;

    public int altitude;//海拔

    public int differenceAltitude; //落差

    /**
     * Defaults to true, so the smart coach is on unless turned off.
     */
    public boolean enableSmartCoach=true;

    /**
     * True only for STATE_START and STATE_RESUME. STATE_PAUSE, STATE_STOP and any other value,
     * including the initial 0, count as not running.
     */
    public boolean isRunning() {
        if(state==STATE_START|| state==STATE_RESUME)
            return true;
        else
            return false;
    }

    @Override
    public String toString() {
        // sportsType, startTime, isJoinTp and enableSmartCoach are not printed.
        return "[ SportsState indoorOrOut=" + indoorOrOut + ",state=" + state + ",goalType=" + goalType + ",goalValue=" + goalValue + ",progress=" + progress + ",duration=" + duration + ",distance=" + distance + ",currentPace=" + currentPace + ",avgPace=" + avgPace + ",avgSpeed=" + avgSpeed + ",cadence=" + cadence + " ,step=" + step + ",heartRate=" + heartRate + ",calories=" + calories + "，altitude=" + altitude + ",differenceAltitude=" + differenceAltitude + " ]";
    }
}
