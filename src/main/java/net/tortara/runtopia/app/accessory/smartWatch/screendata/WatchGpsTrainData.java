/*
 * Screen data for a GPS training run. It adds six current-stage fields and six matching next-stage
 * fields (name, time, distance, heart rate, step frequency and pace) to the base sport fields. The
 * twelve fields line up by name with the GpsTrainKey constants 0x0E to 0x19.
 */
package net.tortara.runtopia.app.accessory.smartWatch.screendata;

public class WatchGpsTrainData extends WatchSportsBaseData {
    /**
     * 当前阶段名称
     */
    public String currentActionName;
    /**
     * 当前阶段耗时
     */
    public int currentActionTime;
    /**
     * 当前阶段距离
     */
    public int currentActionDistance;
    /**
     * 当前阶段心率
     */
    public int currentActionHeart;
    /**
     * 当前阶段步频
     */
    public int currentActionStepFre;
    /**
     * 当前阶段配速
     */
    public int currentActionPace;

    /**
     * 下一阶段名称
     */
    public String nextActionName;
    /**
     * 下一阶段耗时
     */
    public int nextActionTime;
    /**
     * 下一阶段距离
     */
    public int nextActionDistance;
    /**
     * 下一阶段心率
     */
    public int nextActionHeart;
    /**
     * 下一阶段步频
     */
    public int nextActionStepFre;
    /**
     * 下一阶段配速
     */
    public int nextActionPace;

}
