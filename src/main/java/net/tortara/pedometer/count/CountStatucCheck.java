/*
 * Periodic activity check on the main thread that holds a partial wake lock while the user seems
 * idle. Every checkInterval, checkRunnable compares the elapsed time fed in through recordElapsed
 * against a minimum, then resets the counters. start() begins the loop, and the loop ends on its
 * own after enough idle checks in a row.
 */
package net.tortara.pedometer.count;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import net.tortara.service.PedometerService;

public class CountStatucCheck {
    public enum CheckMode {
        NORMAL, SCREEN_OFF
    }

    private static final long DEFAULT_INTERVAL = 1000;
    /**
     * 最大等待间隔
     */
    private static final long MAX_WAIT = 5000;

    /**
     * 最小活动步数
     */
    private static final int IDLE_STEPS = 15;

    private long stepsSinceCheck = 0;

    private int stepCounter = 0;

    private boolean running = false;
    private long checkInterval = DEFAULT_INTERVAL;

    /**
     * 是否启用
     */
    private boolean enabled = true;

    /**
     * 用户是否活跃
     */
    private boolean userActive = true;

    private CheckMode checkMode = CheckMode.NORMAL;

    public boolean wakeLockEnabled = false;

    private Handler handler = new Handler(Looper.getMainLooper());

    private Context context;

    PowerManager powerManager = null;
    PowerManager.WakeLock wakeLock = null;

    private int idleChecks = 0;

    private int checkCount = 0;

    private static long totalSteps = 0;

    public CountStatucCheck(Context context) {
        this.context = context;
    }

    /**
     * Each tick judges activity from the window just ended. The idle count only grows when a wake
     * lock is already held, so the first idle tick acquires the lock and does not count. Trace:
     * idle ticks give idleChecks 0, 1, 2, 3, and at 3 the loop stops and releases the lock, which
     * is four idle checks in all. An active tick resets the count but releases the lock only when
     * wakeLockEnabled is set.
     */
    private Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            userActive = hasRecentSteps();
            if (!userActive && wakeLock != null) {
                idleChecks++;
            } else {
                idleChecks = 0;
            }
            if (userActive) {
                if (wakeLockEnabled) {
                    releaseWakeLock();
                }
            } else {
                acquireWakeLock();
            }
            // The counters restart every tick, so each decision looks only at the last interval
            // (1000 ms by default).
            resetCounters();

            // The check reschedules while idleChecks is 0 to 2. Otherwise running is cleared, so
            // start() is needed to resume.
            if (idleChecks <= 2) {
                handler.postDelayed(checkRunnable, checkInterval);
            } else {
                running = false;
                releaseWakeLock();
            }
        }
    };

    private void resetCounters() {
        stepsSinceCheck = 0;
        stepCounter = 0;
    }

    private void addElapsedTime(long elapsedTime) {
        if (running)
            stepsSinceCheck += elapsedTime;
    }

    private void addSteps(int value) {
        if (running) {
            stepCounter += value;
        }
    }

    /**
     * Removing any pending callback first keeps start() from scheduling two overlapping check
     * loops when it is called again.
     */
    public void start() {
        this.running = true;
        resetCounters();
        handler.removeCallbacks(checkRunnable);
        handler.postDelayed(checkRunnable, checkInterval);
    }

    /**
     * This only stops recordElapsed from accumulating. The scheduled check keeps running, sees no
     * activity and ends after its idle limit.
     */
    public void stop() {
        this.running = false;
    }

    private void acquireWakeLock() {
        if (wakeLock == null) {
            powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, PedometerService.class.getName());
            wakeLock.acquire();
        }
    }

    private void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
        if (powerManager != null) {
            powerManager = null;
        }
    }

    public void recordElapsed(long elapsedTime) {
        if (this.running)
            addElapsedTime(elapsedTime);
    }

    public void setCheckMode(CheckMode mode) {
        switch (mode) {
            case NORMAL:
                checkMode = CheckMode.NORMAL;
                break;
            case SCREEN_OFF:
                checkMode = CheckMode.SCREEN_OFF;
                break;
        }
    }

    /**
     * Compares accumulated elapsed time, not step events, against IDLE_STEPS (15).
     */
    public boolean hasRecentSteps() {
        return stepsSinceCheck >= IDLE_STEPS;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isUserActive() {
        return userActive;
    }

}
