/*
 * Tracks counting state for a step check. start turns counting on, clears the accumulated time and
 * steps, and posts checkTask to the main-thread handler after checkDelay. stop only clears the
 * counting flag. While counting, recorded time adds up in activeTime, which isThresholdReached
 * compares with 15. The enabled, ready and mode flags are kept for callers to read or set.
 */
package net.tortara.runtopia.lib.sport.pedometer.count;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

public class CountStatucCheck {
    public static final long LONG_INTERVAL = 5000;
    public static final long SHORT_INTERVAL = 1000;
    public static final int THRESHOLD = 15;
    public static long lastTime;
    public Context context;
    public PowerManager powerManager = null;
    public PowerManager.WakeLock wakeLock = null;
    public long activeTime = 0;
    public int pendingCount = 0;
    public int stepCount = 0;
    public int errorCount = 0;
    public boolean counting = false;
    public long checkDelay = 1000;
    public boolean enabled = true;
    public boolean ready = true;
    public CheckMode mode = CheckMode.NORMAL;
    public boolean paused = false;
    /**
     * Bound to the main looper, so checkTask runs on the UI thread whichever thread calls start.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public Runnable checkTask = new Runnable() {
        @Override
        public void run() {
        }
    };

    public enum CheckMode {
        NORMAL,
        SCREEN_OFF
    }

    public CountStatucCheck(Context context) {
        this.context = context;
    }

    /**
     * Steps offered while not counting are discarded.
     */
    private void addSteps(int steps) {
        if (this.counting) {
            this.stepCount += steps;
        }
    }

    private void addTime(long time) {
        if (this.counting) {
            this.activeTime += time;
        }
    }

    private void checkSensor() {
    }

    private void handleCheck() {
    }

    private void reset() {
        this.activeTime = 0L;
        this.stepCount = 0;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isReady() {
        return this.ready;
    }

    /**
     * Compares in whatever unit recordTime was given: recorded times of 10 and 5 reach the
     * threshold, and 10 alone does not.
     */
    public boolean isThresholdReached() {
        return this.activeTime >= 15;
    }

    /**
     * Time recorded while not counting is discarded, and reset by start clears what was gathered
     * before.
     */
    public void recordTime(long time) {
        if (this.counting) {
            addTime(time);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Stores the matching constant; a null argument throws NullPointerException at the switch.
     */
    public void setMode(CheckMode checkMode) {
        switch (checkMode) {
            case NORMAL:
                this.mode = CheckMode.NORMAL;
                return;
            case SCREEN_OFF:
                this.mode = CheckMode.SCREEN_OFF;
                return;
            default:
                return;
        }
    }

    /**
     * reset runs after counting is turned on, so each start begins from zero. checkDelay is read
     * at each start and is 1000 ms unless changed.
     */
    public void start() {
        this.counting = true;
        reset();
        this.handler.postDelayed(this.checkTask, this.checkDelay);
    }

    public void stop() {
        this.counting = false;
    }
}
