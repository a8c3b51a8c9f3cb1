/*
 * Base sport screen data extended with one target condition, given as a type code and a value.
 */
package net.tortara.runtopia.app.accessory.smartWatch.screendata;

public class WatchTargetRunData extends WatchSportsBaseData {

    /**
     * 目标条件类型
     * 1 - 配速
     * 2 - 心率
     * 3 - 步频
     */
    public int targetType;

    /**
     * 目标条件值
     */
    public int targetValue;

}
