/*
 * Rx filter predicate that keeps a TimeInterval only when its gap in milliseconds lies between
 * start and end.
 */
package net.tortara.runtopia.lib.sport.metronome.rx;

import rx.functions.Func1;
import rx.schedulers.TimeInterval;

public class FilterTimeIntervalWindow implements Func1<TimeInterval, Boolean> {
    public final long end;
    public final long start;

    public FilterTimeIntervalWindow(long start, long end) {
        this.start = start;
        this.end = end;
    }

    @Override
    public Boolean call(TimeInterval timeInterval) {
        // Both bounds are inclusive: with start 300 and end 1000, gaps of 300 and 1000 pass and
        // 1001 is dropped.
        boolean inWindow = timeInterval.getIntervalInMilliseconds() >= this.start && timeInterval.getIntervalInMilliseconds() <= this.end;
        return Boolean.valueOf(inWindow);
    }
}
