/*
 * Keeps a repeating beat on an injected scheduler and publishes its state through Rx subjects:
 * beatSubject carries the beat number within the bar, intervalSubject the tick period in
 * milliseconds, and runningSubject whether ticking is on. start subscribes an interval observable
 * that ends when stopSubject emits. stop and restart push to stopSubject to end the current
 * subscription, and restart then subscribes again so a new interval or bar length takes effect.
 * Step settings are read from and saved to shared preferences through SharePreUtil.
 */
package net.tortara.runtopia.lib.sport.metronome;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import net.tortara.runtopia.lib.common.util.SharePreUtil;
import net.tortara.runtopia.lib.ui.MyApplication;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

@Singleton
public class Metronome {
    public static final int DEFAULT_BEATS_PER_BAR = 4;
    public static final int DEFAULT_INTERVAL = 500;
    /**
     * Last beat emitted, from 1 to beatsPerBar, and reset to 0 after the last beat of a bar and on
     * stop.
     */
    public int beatCount;
    public int beatsPerBar;
    public BehaviorSubject<Integer> beatSubject;
    public int interval;
    public BehaviorSubject<Integer> intervalSubject;

    @Inject
    @Named("newThread")
    public Scheduler scheduler;
    /**
     * Starts with no value, which isRunning reads as stopped, so setInterval in the constructor
     * does not restart anything.
     */
    public BehaviorSubject<Boolean> runningSubject = BehaviorSubject.create();
    /**
     * Each emission ends every interval subscription made so far, since each one uses takeUntil on
     * this subject.
     */
    public PublishSubject<Object> stopSubject = PublishSubject.create();

    @Inject
    public Metronome() {
        this.beatsPerBar = 4;
        this.beatCount = 0;
        this.intervalSubject = BehaviorSubject.create();
        this.beatSubject = BehaviorSubject.create();
        setInterval(500);
    }

    private void restart() {
        if (isRunning()) {
            this.stopSubject.onNext(1);
            start();
        }
    }

    private void start() {
        // Emits the beat number within the bar on every tick until stopSubject fires
        Observable.interval(this.interval, TimeUnit.MILLISECONDS, this.scheduler).takeUntil(this.stopSubject).subscribe(new Action1<Long>() {
            @Override
            public void call(Long l) {
                // stop is synchronized on the same monitor, so its reset of beatCount cannot
                // interleave with this increment.
                synchronized (Metronome.this) {
                    // Drops a tick already in flight when stop has run.
                    if (!isRunning()) {
                        return;
                    }
                    // Handles a bar shortened by setBeatsPerBar while beatCount was higher: with a
                    // count of 3 and the bar set to 2, the next beat is 1.
                    if (Metronome.this.beatCount >= Metronome.this.beatsPerBar) {
                        Metronome.this.beatCount = 0;
                    }
                    Metronome.this.beatCount++;
                    Metronome.this.beatSubject.onNext(Integer.valueOf(Metronome.this.beatCount));
                    // With 4 beats per bar, ticks emit 1, 2, 3 and 4, then this reset makes the
                    // next tick emit 1.
                    if (Metronome.this.beatCount >= Metronome.this.beatsPerBar) {
                        Metronome.this.beatCount = 0;
                    }
                }
            }
        });
        // Marked running only after subscribing, and any tick that fires before this is dropped by
        // the isRunning check.
        this.runningSubject.onNext(true);
    }

    private boolean isRunning() {
        return Boolean.TRUE.equals(this.runningSubject.getValue());
    }

    private synchronized void stop() {
        this.stopSubject.onNext(1);
        this.beatCount = 0;
        this.runningSubject.onNext(false);
    }

    /**
     * Converts saved steps per minute into milliseconds per beat with integer division: 180 steps
     * per minute at 2 steps per beat gives 90 beats, so 60000 / 90 = 666 ms. If steps per minute
     * is smaller than steps per beat, the quotient is 0 and 500 ms is returned.
     */
    public int getBeatIntervalMillis() {
        int stepsPerMinute = getStepsPerMinute() / getStepsPerBeat();
        if (stepsPerMinute == 0) {
            return 500;
        }
        return 60000 / stepsPerMinute;
    }

    public Observable<Integer> getBeatStream() {
        return this.beatSubject;
    }

    public Observable<Integer> getIntervalStream() {
        return this.intervalSubject;
    }

    public int getStepsPerBeat() {
        return SharePreUtil.getInstance(MyApplication.getInstance()).getStepPB();
    }

    public int getStepsPerMinute() {
        return SharePreUtil.getInstance(MyApplication.getInstance()).getStepPM();
    }

    public void saveStepsPerBeat(int stepsPerBeat) {
        SharePreUtil.getInstance(MyApplication.getInstance()).saveStepPB(stepsPerBeat);
    }

    public void saveStepsPerMinute(int stepsPerMinute) {
        SharePreUtil.getInstance(MyApplication.getInstance()).saveStepPM(stepsPerMinute);
    }

    public void setBeatsPerBar(int beatsPerBar) {
        this.beatsPerBar = beatsPerBar;
        restart();
    }

    /**
     * The new period is published even while stopped, and only a running metronome is restarted
     * with it.
     */
    public void setInterval(int interval) {
        this.interval = interval;
        this.intervalSubject.onNext(Integer.valueOf(interval));
        restart();
    }

    public void startIfStopped() {
        if (isRunning()) {
            return;
        }
        start();
    }

    public void stopIfRunning() {
        if (isRunning()) {
            stop();
        }
    }

    public Observable<Boolean> getRunning() {
        return this.runningSubject;
    }

    public void toggle() {
        if (isRunning()) {
            stop();
        } else {
            start();
        }
    }
}
