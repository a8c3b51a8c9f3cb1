/*
 * Mutable summary of a heart-rate session: average, maximum and current rate, running totals, and
 * counters named by thresholds 95 to 190. It also holds a map from integer keys to float
 * percentages.
 */
package net.tortara.runtopia.app.accessory.base.bean;

import java.util.HashMap;

/**
 *
 * 心率的总bean
 */

public class HeartRateTotal {

    public int averageRate;

    public int maxRate;

    public HashMap<Integer, Float> ratePercentHashMap = new HashMap<>();

    /**
     * 持续多长时间 s
     */
    public long computeTotalCount;
    public int computeCount95;
    public int computeCount114;
    public int computeCount133;
    public int computeCount152;
    public int computeCount171;
    public int computeCount190;

    public int currentRate;

    public int totalCount;

    public int totalRate;

}
