package net.tortara.runtopia.app.sports.observer;

import android.content.Context;

import net.tortara.runtopia.lib.model.sport.GpsPoints;
import net.tortara.runtopia.lib.model.sport.SportsState;

/**
 * 运动状态监听器
 */
public interface ISportStateObserver {

    /**
     * 初始化
     *
     * @param ctx c
     */
    void initialize(Context ctx);

    /**
     * 注册ISportUIObserver
     */
    void setUIObserver(ISportUIObserver sportUIObserver);

    /**
     * 取消注册ISportUIObserver
     */
    void removeUIObserver();

    /**
     * 运动开始
     */
    void sportStart();

    /**
     * 运动暂停
     */
    void sportPause();

    /**
     * 运动继续
     */
    void sportResume();

    /**
     * 运动取消
     */
    void sportCancel();

    /**
     * 持久保存当前运动状态
     */
    void commitSportState();

    /**
     * 运动停止
     */
    void sportStop(int id, long startTime, float calories, long duration);

    /**
     * 发生错误，停止任何形式的运动，不保存
     */
    void sportStopWhatever();

    /**
     * 运动时间更新
     *
     * @param durationInMillis 毫秒
     */
    ISportStateObserver durationUpdate(long durationInMillis);

    /**
     * 开始时间发生变化
     */
    ISportStateObserver startTimeUpdate(String startTime);

    /**
     * 运动里程更新
     */
    ISportStateObserver distanceUpdate(int distance);

    /**
     * 瞬时配速变化
     *
     * @param pace 300f -- 5'00''
     */
    ISportStateObserver paceUpdate(float pace);

    /**
     * 平均配速变化
     *
     * @param pace 300f -- 5'00''
     */
    ISportStateObserver avgPaceUpdate(float pace);

    /**
     * 瞬时步频变化
     *
     * @param cadence 步频数
     */
    ISportStateObserver cadenceUpdate(int cadence);

    /**
     * @param stepNumber 步数
     */
    ISportStateObserver stepUpdate(int stepNumber);

    /**
     * 平均速度变化
     *
     * @param avgSpeed 和平均配速互呈倒数关系
     */
    ISportStateObserver avgSpeedUpdate(float avgSpeed);

    /**
     * 获取当前运动状态数据
     */
    public SportsState getSportState();

    /**
     * gps自动恢复
     */
    void gpsAutoResuming();

    /**
     * gsp丢失并运动暂停
     */
    void gpsLostAndPause();

    /**
     * gsp丢失后运动继续
     */
    void gpsLost();

    /**
     * 实时gps数据更新
     */
    ISportStateObserver gpsUpdate(GpsPoints gpsPoints);
    /**
     * 到达整公里里程碑
     *
     * @param distance 公里
     */
    void reach1KMMileStone(int distance, long runDuration, float avgSpeed);

    /**
     * hrate变化
     *
     * @param hrate 心率值
     */
    void hRateUpdate(int hrate);

    /**
     * 销毁
     */
    void destroy();

    /**
     * reload sport state
     *
     * @param ctx context
     */
    void reload(Context ctx);

    //重新加载参数
    public void reloadParam();
}
