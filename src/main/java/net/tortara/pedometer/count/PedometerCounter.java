/*
 * Turns the platform's cumulative step-counter sensor into per-event step increments for the
 * registered callback. One shared instance moves through the base class states: init takes NO_INIT
 * to INIT, start takes INIT to RUNNING and registers the listener, and stop returns to INIT,
 * unregisters and calls resetData. The listener keeps the previous raw reading in mLastCount and
 * reports only the positive difference, so the first reading after init only sets the baseline.
 * Registration happens only in start, so init must run first; start from NO_INIT returns false.
 */
package net.tortara.pedometer.count;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;

import net.tortara.util.Logger;

public class PedometerCounter extends PedometerObject {

    private static PedometerCounter instance;

    /**
     * Sampling period in microseconds passed to registerListener; 5000000 µs is five seconds
     * between updates.
     */
    protected static final int SAMPLING_INTERVAL = 5000000;

    protected PedometerCounter(Context context) {
        this.mContext = context;

        mLastCount = 0;
    }

    protected SensorManager sensorManager;
    protected SensorEventListener sensorListener = new SensorEventListener() {

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            Logger.info("pedocount11", "onAccuracyChanged: " + accuracy);
        }

        @Override
        public void onSensorChanged(SensorEvent event) {

            // Events that arrive when the state is not RUNNING are ignored, such as ones still
            // queued when stop ran.
            if (mRunStatus == RunStatus.RUNNING
                    && event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {

                Logger.info("pedocount11", "onSensorChanged TYPE_STEP_COUNTER");

                synchronized (this) {
                    // The step counter reports a running total as a float in values[0]. It is kept
                    // in sensorhubCount so that getSensorhubCount can return it.
                    sensorhubCount = (long) event.values[0];
                    Logger.info("pedocount11", "sensorhubCount: " + sensorhubCount
                            + "; lastCount:" + mLastCount);
                    if (sensorhubCount <= 0) {
                        Logger.warn("fixData", "sdkCount<=0 return ");
                        return;
                    }
                    // A zero baseline means there has been no reading since init or construction.
                    // The first positive reading becomes the baseline and yields a delta of zero,
                    // which returns below without a callback. Example: a first event of 1200 sets
                    // mLastCount to 1200, and a next event of 1205 calls onCount(5).
                    if (mLastCount == 0) {
                        mLastCount = sensorhubCount;
                        Logger.warn("fixData", "mLastCount=0 need fixdata counterCount= "
                                + sensorhubCount);
                    }
                    long stepCount = sensorhubCount - mLastCount;

                    System.out.println("ewrw sensorhubCount   " + sensorhubCount);

                    // Equal or lower readings return before mLastCount is updated, so the baseline
                    // stays at the last reported value.
                    if (stepCount <= 0) {
                        return;
                    }

                    if (mOnChangedCallback != null && stepCount > 0) {
                        mOnChangedCallback.onCount(stepCount);
                    }

                    Logger.info("pedocount11",
                            "com.example.a0h7nvc.shakerdemo.count: " + stepCount
                                    + "; totalCount: " + sensorhubCount);

                    // The baseline moves only after the callback, so each step is reported once.
                    mLastCount = sensorhubCount;
                }

            }
        }

    };

    /**
     * Creates the instance lazily. The Context from the first call is kept and later arguments are
     * ignored.
     */
    public static PedometerCounter getInstance(Context mContext) {
        if (null == instance) {
            instance = new PedometerCounter(mContext);
        }

        return instance;
    }

    @Override
    public boolean init() {
        Logger.info("pedocount11", "Pedomtere Counter init ");
        // Repeated init calls after the first leave the state and the baseline untouched.
        if (mRunStatus == RunStatus.NO_INIT) {
            mRunStatus = RunStatus.INIT;
            sensorType = Sensor.TYPE_STEP_COUNTER;

            mLastCount = 0;
        }

        return true;
    }

    @Override
    public boolean start() {

        Logger.info("pedocount11", "Pedomtere Counter start ");

        boolean result = true;
        // Calling start while already RUNNING returns true without registering again. From NO_INIT
        // it returns false.
        if (mRunStatus == RunStatus.INIT) {
            mRunStatus = RunStatus.RUNNING;
            registerSensor();
        } else if (mRunStatus != RunStatus.RUNNING) {
            result = false;
        }

        return result;
    }

    @Override
    public boolean stop() {
        Logger.info("pedocount11", "Pedomtere Counter stop ");

        if (mRunStatus == RunStatus.RUNNING) {
            mRunStatus = RunStatus.INIT;
            unregisterSensor();
            resetData();
        }

        return true;
    }

    @Override
    protected boolean checkSupport() {
        return Common.isStepCounterAvailable(mContext);
    }

    protected void registerSensor() {

        sensorManager = (SensorManager) mContext
                .getSystemService(Context.SENSOR_SERVICE);

        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        Logger.info("pedocount", "reg sensor: sensortype:TYPE_STEP_COUNTER");

        if (sensor != null) {
            // The overloads that take a period in microseconds are used from API 19 on. Older
            // versions fall back to the SENSOR_DELAY_GAME constant.
            if (Build.VERSION.SDK_INT < 19) {
                Logger.info("pedocount11", "reg sensor 3");
                sensorManager.registerListener(sensorListener, sensor,
                        SensorManager.SENSOR_DELAY_GAME);
            } else {
                Logger.info("pedocount11", "reg sensor 4");
                // In batch mode events may be held back up to BATCH_LATENCY microseconds and
                // delivered together. The delta logic copes with this because readings are
                // cumulative.
                if (isBatchMode) {
                    sensorManager.registerListener(sensorListener, sensor,
                            SAMPLING_INTERVAL, BATCH_LATENCY);
                } else {
                    sensorManager.registerListener(sensorListener, sensor,
                            SAMPLING_INTERVAL);
                }

            }
        }
    }

    protected void unregisterSensor() {
        if (sensorManager != null && sensorListener != null) {
            sensorManager.unregisterListener(sensorListener);

            // Clearing the manager makes a repeated unregister do nothing.
            sensorManager = null;
        }
    }

}
