/*
 * Base class for step counters. Subclasses implement init, start, stop and checkSupport, and
 * report through the OnChangedCallback. The usual lifecycle is NO_INIT, then INIT after init,
 * RUNNING after start, and back to INIT after stop. mLastCount serves as the baseline raw total
 * from which deltas are computed, and support is checked once and cached.
 */
package net.tortara.pedometer.count;

import android.content.Context;

public abstract class PedometerObject {
    public boolean ISCALLBACK = false;
    protected Context mContext = null;
    public  long TOTALCOUNT=0;
    public  int ACTAULRATE=0;
    public static String LAST_RECORD_TIME="lastrecordtime";
    public static String LAST_RECORD_COUNTER_STEPS="lastrecordcountersteps";
    public static String FIRST_USAGE_TIME="firstusagetime";
    /**
     * The type flags are distinct bits so they can be combined; ALL is 1|2|4|8 = 15.
     */
    public static final int GSENSOR = 1;
    public static final int DETECTOR = 1 << 1;
    public static final int COUNTER = 1 << 2;
    public static final int SAMSUNG = 1 << 3;
    public static final int ALL = GSENSOR | DETECTOR | COUNTER | SAMSUNG;
    /**
     * Maximum report latency in microseconds, ten seconds, used when registering in batch mode.
     */
    protected static final int BATCH_LATENCY = 10000000;
    protected OnChangedCallback mOnChangedCallback;

    public enum SportStatus {
        STATIONARY, WALK, RUN
    }

    public interface OnChangedCallback {
        /**
         * Receives the number of new steps since the previous report, not a running total.
         */
        void onCount(long newCount);

        void onStatus(PedometerObject.SportStatus status);
    }

    /** 运行状态 */
    protected enum RunStatus {
        NO_INIT, INIT, RUNNING
    }

    /** 检查状态 */
    private enum CheckStatus {
        NO_CHECK, SUPPORT, NOT_SUPPORT
    }

    protected RunStatus mRunStatus = RunStatus.NO_INIT;
    private CheckStatus mStatus = CheckStatus.NO_CHECK;

    public int sensorType = GSENSOR;

    protected boolean isBatchMode = true;

    /** 上次的步数 */
    protected long mLastCount = 0;
    protected long sensorhubCount = 0;
    protected boolean mIsScreenLight = true;

    public PedometerObject() {
        mStatus = CheckStatus.NO_CHECK;
    }

    public void setOnChangedCallback(OnChangedCallback mOnChangedCallback) {
        this.mOnChangedCallback = mOnChangedCallback;
    }

    public void setIsScreenLight(boolean isScreenLight) {
        mIsScreenLight = isScreenLight;
    }

    public long getSensorhubCount() {
        return sensorhubCount;
    }

    public abstract boolean init();

    public abstract boolean start();

    public abstract boolean stop();

    protected abstract boolean checkSupport();

    public boolean isSupport() {
        // checkSupport runs only on the first call, and its answer is kept for the life of the
        // object.
        if (mStatus == CheckStatus.NO_CHECK) {
            if (checkSupport()) {
                mStatus = CheckStatus.SUPPORT;
            } else {
                mStatus = CheckStatus.NOT_SUPPORT;
            }
        }

        return mStatus == CheckStatus.SUPPORT;
    }

    /**
     * Does nothing by default; subclasses call it from stop.
     */
    public void resetData() {
    }
     

     /**
      * ISCALLBACK marks that a sample arrived, ACTAULRATE counts calls, and TOTALCOUNT sums the
      * steps passed in.
      */
     public void recordGsensorLog(long stepsCount)
     {
        ISCALLBACK=true;
        ACTAULRATE++;
        TOTALCOUNT+=stepsCount;

     }
     
     
}
