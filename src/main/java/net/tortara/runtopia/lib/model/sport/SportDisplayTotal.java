/*
 * Display variant whose data holds three cumulative float totals: distance in m, time in s and
 * calories.
 */
package net.tortara.runtopia.lib.model.sport;

/**
 * 历史
 */

public class SportDisplayTotal extends SportDisplay{

    public Data data;

    /**
     * Non-static inner class, so each instance is tied to an enclosing SportDisplayTotal.
     */
    public class Data{

        /**
         * ─ total_distance:累计距离，单位：m
         */
        public float total_distance;
        /**
         * ─ total_time：累计时长，单位：秒
         */
        public float total_time;
        /**
         * ─ total_calories: 累计消耗得热量，单位：大卡
         */
        public float total_calories;

    }


}
