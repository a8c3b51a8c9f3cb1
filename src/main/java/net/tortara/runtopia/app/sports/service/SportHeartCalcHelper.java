package net.tortara.runtopia.app.sports.service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.tortara.runtopia.lib.view.chart.Unit;

/**
 * Turns a workout's heart rate samples (time to bpm) into the points of its heart rate chart.
 */
public class SportHeartCalcHelper {

    /**
     * One sample; sorts by time.
     */
    public static class TmpUnit implements Comparable<TmpUnit> {
        public long timestamp;
        public int bpm;

        public TmpUnit(long timestamp, int bpm) {
            this.timestamp = timestamp;
            this.bpm = bpm;
        }

        @Override
        public int compareTo(TmpUnit o) {
            return Long.compare(timestamp, o.timestamp);
        }
    }

    /**
     * The chart points, each plotted as bpm minus baseValue, and that base: ten below the lowest
     * sample (never below 0), so the line keeps off the chart's floor.
     */
    public static class Result {
        public List<Unit> units = new ArrayList<>();
        public float baseValue;
    }

    /**
     * Samples from start to end (both included), in time order; skipZero leaves out 0 readings.
     */
    public static Result calculate(long start, long end, Map<Long, Integer> heartRateMap, boolean skipZero) {
        Result result = new Result();
        List<TmpUnit> samples = new ArrayList<>();
        if (heartRateMap != null) {
            for (Map.Entry<Long, Integer> entry : heartRateMap.entrySet()) {
                Integer bpm = entry.getValue();
                if (entry.getKey() < start || entry.getKey() > end || bpm == null || (skipZero && bpm == 0)) {
                    continue;
                }
                samples.add(new TmpUnit(entry.getKey(), bpm));
            }
        }
        if (samples.isEmpty()) {
            return result;
        }
        Collections.sort(samples);
        int min = Integer.MAX_VALUE;
        for (TmpUnit sample : samples) {
            min = Math.min(min, sample.bpm);
        }
        result.baseValue = Math.max(0, min - 10);
        for (TmpUnit sample : samples) {
            result.units.add(new Unit(sample.bpm - result.baseValue));
        }
        return result;
    }
}
