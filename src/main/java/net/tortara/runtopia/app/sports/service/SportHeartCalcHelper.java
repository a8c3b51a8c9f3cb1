package net.tortara.runtopia.app.sports.service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.tortara.runtopia.lib.view.chart.Unit;

/**
 * Turns a workout's heart-rate samples (timestamp to bpm) into the points of the detail screens'
 * heart-rate chart and their average.
 */
public class SportHeartCalcHelper {

    /**
     * One sample; sorts by time.
     */
    public static class TmpUnit implements Comparable<TmpUnit> {
        public final long timestamp;
        public final int bpm;

        public TmpUnit(long timestamp, int bpm) {
            this.timestamp = timestamp;
            this.bpm = bpm;
        }

        @Override
        public int compareTo(TmpUnit other) {
            return Long.compare(timestamp, other.timestamp);
        }
    }

    public static class Result {
        /**
         * Chart points in time order; each label is the minute of the workout the sample fell in.
         */
        public List<Unit> heartUnits = new ArrayList<>();
        /**
         * Average bpm of the points, 0 when there are none.
         */
        public float averageHeartRate;
    }

    /**
     * Samples from start to end inclusive (the same units as the map's keys), in time order. With
     * skipEmpty, samples of 0 bpm or less (no reading) are left out of the points and the average.
     */
    public static Result calcHeartData(long start, long end, Map<Long, Integer> heartRates, boolean skipEmpty) {
        Result result = new Result();
        if (heartRates == null) {
            return result;
        }
        List<TmpUnit> samples = new ArrayList<>();
        for (Map.Entry<Long, Integer> e : heartRates.entrySet()) {
            if (e.getKey() >= start && e.getKey() <= end && e.getValue() != null
                    && !(skipEmpty && e.getValue() <= 0)) {
                samples.add(new TmpUnit(e.getKey(), e.getValue()));
            }
        }
        Collections.sort(samples);
        long sum = 0;
        for (TmpUnit sample : samples) {
            result.heartUnits.add(new Unit(sample.bpm, String.valueOf((sample.timestamp - start) / 60)));
            sum += sample.bpm;
        }
        result.averageHeartRate = samples.isEmpty() ? 0 : (float) sum / samples.size();
        return result;
    }
}
