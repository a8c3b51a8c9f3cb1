/*
 * Counts steps from the hardware step counter, which reports a cumulative total, and passes each
 * increase to onCount. mRunStatus orders the calls: init moves NO_INIT to INIT, start moves INIT
 * to RUNNING and registers the listener, stop returns to INIT, unregisters and calls resetData.
 * The listener drops events unless the status is RUNNING, and with mLastCount at zero the first
 * positive reading only sets the baseline.
 */
package net.tortara.runtopia.lib.step.pedometer;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;

import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.sport.pedometer.count.Common;
import net.tortara.runtopia.lib.sport.pedometer.count.PedometerObject;

/**
 * 采用Sensorhub计步的计数对象
 */
public class PedometerStepCounter extends PedometerObject {
    /**
     * Passed to registerListener as the sampling period in microseconds.
     */
    public static final int SAMPLING_RATE_1HZ = 5000000;
    /**
     * Shared instance from getInstance; later calls get it whatever context they pass.
     */
    public static PedometerStepCounter pedometerStepCounter = null;
    public SensorManager mSensorManager;
    public SensorEventListener mSensorEventListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            Logger.debug("pedodev11", "onAccuracyChanged: " + accuracy);
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (mRunStatus != RunStatus.RUNNING) {
                return;
            }
            if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
                Logger.debug("pedodev11", "onSensorChanged TYPE_STEP_COUNTER");
                // Locks the anonymous listener, not the enclosing PedometerStepCounter.
                synchronized (this) {
                    // For TYPE_STEP_COUNTER, values[0] is the step total since the last reboot,
                    // delivered as a float and cast to long.
                    sensorhubCount = (long) event.values[0];
                    Logger.debug("pedodev11", "sensorhubCount: " + sensorhubCount + "; lastCount:" + mLastCount);
                    if (sensorhubCount <= 0) {
                        Logger.error("fixData", "sdkCount<=0 return ");
                        return;
                    }
                    // With no baseline the first reading becomes it, so steps counted before
                    // registration are not reported; a first total of 5230 reports nothing, a
                    // following 5235 reports 5.
                    if (mLastCount == 0) {
                        mLastCount = sensorhubCount;
                        Logger.error("fixData", "mLastCount=0 need fixdata counterCount= " + sensorhubCount);
                    }
                    long count_ = sensorhubCount - mLastCount;
                    // A total at or below the baseline returns without moving the baseline, so
                    // reporting resumes only once the total rises above it.
                    if (count_ <= 0) {
                        return;
                    }

                    if (null != mOnChangedCallback) {
                        if (count_ > 0) {
                            mOnChangedCallback.onCount(count_);
                        }
                    }
                    Logger.debug("pedodev11", "com.example.sample.shakerdemo.count: " + count_ + "; totalCount: " + sensorhubCount);
                    mLastCount = sensorhubCount;
                }
            }
        }
    };

    public PedometerStepCounter(Context context) {
        mContext = context;
        mLastCount = 0;
    }

    public static PedometerStepCounter getInstance(Context context) {
        if (pedometerStepCounter == null) {
            pedometerStepCounter = new PedometerStepCounter(context);
        }

        return pedometerStepCounter;
    }


    @Override
    public boolean checkSupport() {
        return Common.isStepCounterAvailable(mContext);
    }

    @Override
    public boolean init() {
        Logger.debug("pedodev11", "Pedomtere Counter init ");

        // Only the first init changes anything; calling it again in INIT or RUNNING keeps the
        // status and baseline.
        if (mRunStatus == RunStatus.NO_INIT) {
            mRunStatus = RunStatus.INIT;
            sensorType = 4;
            mLastCount = 0;
        }

        return true;
    }

    public void registGSensor() {
        mSensorManager = (SensorManager) mContext
                .getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);

        Logger.debug("pedodev", "reg sensor: sensortype:TYPE_STEP_COUNTER");
        // With no step counter sensor nothing is registered, and start, which ignores this
        // method's outcome, still moves to RUNNING and returns true.
        if (sensor != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                Logger.debug("pedodev11", "reg sensor 3");
                mSensorManager.registerListener(mSensorEventListener, sensor,
                        SensorManager.SENSOR_DELAY_GAME);
            } else {
                Logger.debug("pedodev11", "reg sensor 4");
                // In batch mode the 10,000,000 µs maximum report latency lets the system hold
                // events and deliver them together.
                if (isBatchMode) {
                    mSensorManager.registerListener(mSensorEventListener, sensor,
                            SAMPLING_RATE_1HZ,
                            10000000);

                } else {
                    mSensorManager.registerListener(mSensorEventListener, sensor,
                            SAMPLING_RATE_1HZ);
                }

            }
        }

    }

    @Override
    public boolean start() {
        Logger.debug("pedodev11", "Pedomtere Counter start ");
        // From NO_INIT this returns false, so init must run first; a second start while running is
        // a no-op returning true.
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
        Logger.debug("pedodev11", "Pedomtere Counter stop ");
        if (mRunStatus == RunStatus.RUNNING) {
            mRunStatus = RunStatus.INIT;
            unRegistGSensor();
            resetData();
        }

        // Returns true whether or not anything was running.
        return true;
    }

    public void unRegistGSensor() {
        if (null != mSensorManager && null != mSensorEventListener) {
            mSensorManager.unregisterListener(mSensorEventListener);
            // Nulling the manager makes repeated calls no-ops; registGSensor fetches it again.
            mSensorManager = null;
        }
    }

}
