/*
 * Turns the platform's cumulative step-counter sensor into per-event step increments and delivers
 * them to the registered callbacks. Callers share one instance from getInstance. init moves it
 * from NO_INIT to INIT, start moves it to RUNNING and registers the listener, and stop returns it
 * to INIT and unregisters unless callbacks remain. The listener keeps mLastCount as the last total
 * it saw, so each event yields only the difference since the previous one. init and stop zero
 * mLastCount, so the first event afterwards only sets a new baseline and reports nothing.
 */
package net.tortara.runtopia.lib.sport.pedometer.count;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;

import java.util.Arrays;

import net.tortara.runtopia.lib.common.util.Logger;

/**
 * Pedometer's Android counter class.
 */
public class PedometerCounter extends PedometerObject {
    /**
     * Set when the listener is registered and nulled when it is unregistered, which is how
     * unRegistGSensor tells whether a registration is active.
     */
    public SensorManager sensorManager;
    public SensorEventListener sensorListener;

    /**
     * Created lazily and shared by every caller of getInstance; only the Context from the first
     * call is kept.
     */
    public static PedometerCounter instance = null;

    /**
     * Five seconds in microseconds, passed as the sampling period; batched registration passes
     * twice this, ten seconds, as the maximum report latency.
     */
    public final static int SENSOR_DELAY_US = 5000000;

    public PedometerCounter(Context context) {
        this.mContext = context;
        mLastCount = 0;

        sensorListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent ev) {
                // Events from other sensors are dropped here, which matters for subclasses that
                // register the accelerometer on the same listener.
                if(mRunStatus != RunStatus.RUNNING || ev.sensor.getType() != Sensor.TYPE_STEP_COUNTER){
                    return;
                }
                // the step counter reports a cumulative total
                synchronized (this) {
                    // Worked example: totals of 1000 and then 1012 arrive; the first sets the
                    // baseline to 1000 and reports nothing, and the second reports 12.
                    sensorhubCount = (long) ev.values[0];

                    Logger.error("step", " values   " + Arrays.toString(ev.values));
                    // Non-positive totals are dropped before the baseline is touched.
                    if (sensorhubCount <= 0) {
                        return;
                    }

                    if (mLastCount == 0) {
                        mLastCount = sensorhubCount;
                    }

                    long steps = sensorhubCount - mLastCount;

                    // A total below the baseline is clamped to zero and returns before the
                    // baseline moves, so later totals are still measured against the older, higher
                    // baseline until they pass it.
                    steps = (steps > 0) ? steps : 0;
                    if (steps == 0) {
                        return;
                    }

                    // The baseline advances only after the callbacks have received the increment.
                    runCount(steps);

                    mLastCount = sensorhubCount;
                }
            }

            @Override
            public void onAccuracyChanged(Sensor s, int accuracy) {
                Logger.debug("stepdev11","onAccuracyChanged: "+accuracy);
            }

        };
    }


    /**
     * The null check is not synchronized, so the single instance relies on callers not racing the
     * first call.
     */
    public static PedometerCounter getInstance(Context context) {
        if (instance == null) {
            instance = new PedometerCounter(context);
        }
        return instance;
    }

    @Override
    public boolean checkSupport() {
        // The base class isSupport caches this result, so the check runs only once per instance.
        return Common.isStepCounterAvailable(mContext);
    }

    @Override
    public boolean init() {
        Logger.debug("stepdev11","Pedomtere Counter init ");
        // Only the first call resets state and baseline; later calls change nothing and still
        // return true.
        if (mRunStatus == RunStatus.NO_INIT) {
            mRunStatus = RunStatus.INIT;
            sensorType = COUNTER;

            mLastCount = 0;
        }
        return true;
    }


    /**
     * If the device has no step-counter sensor, nothing is registered and no failure is reported,
     * so start still returns true.
     */
    public void registGSensor() {

        sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);

        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (accelerometer != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
            } else {
                if (isBatchMode == true) {
                    sensorManager.registerListener(sensorListener, accelerometer, SENSOR_DELAY_US, 2 * SENSOR_DELAY_US);
                } else {
                    sensorManager.registerListener(sensorListener, accelerometer, SENSOR_DELAY_US);
                }

            }
        }
    }


    @Override
    public boolean start() {
        Logger.debug("stepdev11","Pedomtere Counter start ");
        // A start before init (NO_INIT) returns false and registers nothing.
        if (mRunStatus == RunStatus.INIT) {
            mRunStatus = RunStatus.RUNNING;
            registGSensor();
            return true;
        } else if (mRunStatus == RunStatus.RUNNING) {
            return true;
        }
        return false;
    }


    @Override
    public boolean stop() {
        Logger.debug("stepdev11","Pedomtere Counter stop ");
        // The counter is shared (sport session and all-day steps), so it keeps counting while
        // another user's callback is left. Otherwise stopping removes the listener and returns to
        // INIT so start can register again.
        if (!mCallBackList.isEmpty()) {
            return true;
        }
        if (mRunStatus == RunStatus.RUNNING) {
            mRunStatus = RunStatus.INIT;
        }
        // Unregisters even when the state was not RUNNING; zeroing mLastCount makes the next start
        // take a fresh baseline.
        unRegistGSensor();
        mLastCount = 0;
        return true;
    }


    public void unRegistGSensor() {
        // A second call finds sensorManager null and does nothing.
        if (sensorManager != null && sensorListener != null) {
            sensorManager.unregisterListener(sensorListener);
            sensorManager = null;
        }
    }
}
