package net.tortara.runtopia.app.sports.observer;

public interface ISportUIObserver {
    /**
     * 心率跟新
     *
     * @param heartRate 心率值
     */
    void onHeartRateUpdate(int heartRate);

    /**
     * 进度信息
     *
     * @param current        当前进度
     * @param total          目标值
     * @param exerciseGoalId 锻炼目标id
     */
    void onProgress(int current, int total, int exerciseGoalId);

    /**
     * Interface fields are implicitly public static final. These two values must stay distinct
     * from each other.
     */
    public static final int TYPE_GOAL = 0;// 锻炼目标
    public static final int TYPE_TRAIN_PLAN = 1;// 锻炼计划
}
