/*
 * Derives step counts from raw accelerometer samples by feeding them to the external StepCounter
 * library and reporting rises in its running total to the callbacks. start zeroes the library
 * total and registers the accelerometer. Each sample then goes through a smoothed-magnitude
 * movement check, the pause and timing filters and the library update. After that, the sampling
 * rate the library reports may re-register the sensor with a walk or run delay. pause and resume
 * only gate counting; the movement check runs whenever samples arrive. stop always returns false
 * and leaves the sensor registered.
 */
package net.tortara.runtopia.lib.sport.pedometer.count;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;

import com.elmetra.gps.count.StepCounter;

import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.ui.MyApplication;

/**
 * Pedometer's Virtual counter class.
 */
public class PedometerElmetraCheat extends PedometerObject {
    public SensorEventListener sensorListener;

    /**
     * Declared again here, hiding the base field; it holds the last library total read, and
     * getTotalSteps returns it.
     */
    public long mLastCount = 0;
    public boolean sensorRegistered = false;
    public boolean paused = false;
    /**
     * Time in milliseconds of the last sample that passed the 5 ms filter; it starts at 0, so the
     * first interval equals the first timestamp.
     */
    public long lastTimestamp = 0;
    /**
     * Interval of the previous accepted sample, used by the consecutive 12 ms rule; 20 is the
     * value it is reset to.
     */
    public long stepIntervalMs = 20;
    /**
     * Sampling periods in microseconds, equal to 1,000,000 divided by the library rate they are
     * chosen for: 1,000,000 / 50 = 20000 for run and 1,000,000 / 20 = 50000 for walk.
     */
    public static final int RUN_SAMPLING_DELAY = 20000;
    public static final int WALK_SAMPLING_DELAY = 50000;
    public static final int MAX_REPORT_LATENCY = 5000000;
    public int gsensorType = Sensor.TYPE_ACCELEROMETER;
    public int samplingDelay = RUN_SAMPLING_DELAY;
    public SportStatus sportStatus = SportStatus.STATIONARY;
    // 传感器变量
    public SensorManager sensorManager;

    // Smoothed change of the acceleration magnitude
    public float smoothedDelta;
    // 传感器更新相关
    public float magnitude, previousMagnitude;
    /**
     * Lazily created single instance, as in the other pedometer classes.
     */
    public static PedometerElmetraCheat instance = null;
    public Context mContext;

    public PedometerElmetraCheat(Context context) {
        this.mContext = context;
        mLastCount = 0;
        sensorRegistered = false;
        paused = false;

        sensorListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent ev) {
                // Sets a global flag the first time a sample arrives while the cached screen state
                // is off; nothing here clears it.
                if (!MyApplication.specialUserFlag) {
                    if (!CommonUtil.isScreenOnCached(MyApplication.getInstance())) {
                        MyApplication.specialUserFlag = true;
                    }
                }
                if (ev.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                    // Worked example from rest: smoothedDelta 0 and magnitude jumping from 9.8 to
                    // 17 give a delta of 7.2, so onMove fires. If the magnitude then holds, the
                    // value decays to 6.48 (still above 6) and then to 5.83, so onMove fires
                    // twice.
                    final float alpha = 0.9f;

                    float x = ev.values[0];
                    float y = ev.values[1];
                    float z = ev.values[2];

                    // Smoothing that damps high frequency vibrations
                    previousMagnitude = magnitude;
                    magnitude = (float) Math.sqrt(x * x + y * y + z * z);
                    float delta = magnitude - previousMagnitude;

                    smoothedDelta = alpha * smoothedDelta + delta;

                    if (smoothedDelta > 6f) {
                        onMove();
                    }

                    // The movement check above runs even while paused or unregistered; only the
                    // counting below is gated.
                    if (sensorRegistered == false || paused == true) {
                        return;
                    }

                    synchronized (this) {
                        // Event timestamps are in nanoseconds; dividing by 1,000,000 gives
                        // milliseconds.
                        long timestampMs = ev.timestamp / 1000000;

                        long intervalMs = timestampMs - lastTimestamp;

                        // Events closer than 5 ms are ignored; two consecutive intervals
                        // of 12 ms or less are treated as a false step.
                        if (Math.abs(intervalMs) <= 5) {
                            return;
                        }
                        // Updated before the 12 ms check, so a sample rejected there still moves
                        // the reference time. Example: intervals of 10 then 11 ms; the first is
                        // accepted and sets stepIntervalMs to 10, and the second is rejected and
                        // resets it to 20.
                        lastTimestamp = timestampMs;

                        if (stepIntervalMs <= 12 && intervalMs <= 12) {
                            stepIntervalMs = 20;
                            return;
                        }

                        stepIntervalMs = intervalMs;
                        // The library gets every accepted sample, and its total is read back right
                        // away.
                        StepCounter.updateStepCounter(timestampMs, ev.values[0], ev.values[1], ev.values[2]);
                        long stepCounter = StepCounter.readStepCounter();

                        int newSamplingRate = StepCounter.getSamplingRate();
                        updateSamplingRate(newSamplingRate);

                        // Only rises are reported, for example 40 to 43 reports 3; a lower total
                        // is not reported but still becomes the baseline.
                        long steps = stepCounter - mLastCount;
                        if (steps > 0) {
                            runCount(steps);
                        }
                        mLastCount = stepCounter;
                    }
                } else if (ev.sensor.getType() == 18) {
                    mLastCount = ev.values.length;
                }
            }

            @Override
            public void onAccuracyChanged(Sensor s, int accuracy) {
            }

        };
    }

    public static PedometerElmetraCheat getInstance(Context context) {
        if (instance == null) {
            instance = new PedometerElmetraCheat(context);
        }
        return instance;
    }

    @Override
    public boolean checkSupport() {
        return true;
    }

    @Override
    public boolean stop() {
        return false;
    }

    @Override
    public boolean init() {
        // Only the first call resets anything; later calls return true unchanged.
        if (mRunStatus != RunStatus.NO_INIT) {
            return true;
        }
        mRunStatus = RunStatus.INIT;

        mLastCount = 0;
        sensorRegistered = false;
        paused = false;

        unRegistGSensor();
        // Zeroing the library total makes counting restart from 0, matching the zeroed mLastCount.
        StepCounter.writeStepCounter(0);

        smoothedDelta = 0f;
        // Seeding both magnitudes with standard gravity makes the first sample at rest give a
        // delta near zero, with no spike into the movement check.
        magnitude = 9.80665f;
        previousMagnitude = 9.80665f;

        return true;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    /**
     * Works without a prior init. When the sensor is already registered but the state is not
     * RUNNING, it only sets RUNNING. If registration fails, the previous state is restored and
     * false is returned.
     */
    @Override
    public boolean start() {
        boolean check = true;
        if (mRunStatus == RunStatus.RUNNING) {
            return true;
        }

        RunStatus previousStatus = mRunStatus;
        mRunStatus = RunStatus.RUNNING;
        if (sensorRegistered == false) {
            paused = false;

            mLastCount = 0;
            StepCounter.writeStepCounter(0);

            boolean registered = registGSensor();
            if (registered) {
                sensorRegistered = true;
                check = true;
            } else {
                mRunStatus = previousStatus;
                check = false;
            }
        }
        return check;
    }

    /**
     * Rate 20 selects the walk delay and 50 the run delay. Rate 0 only sets STATIONARY and keeps
     * the current delay, and any other rate changes nothing. The sensor is re-registered only when
     * registered and the delay actually changed.
     */
    public void updateSamplingRate(int rate) {
        int currentDelay = samplingDelay;

        // sampling rate reported by StepCounter
        switch (rate) {
            case 0:
                sportStatus = SportStatus.STATIONARY;
                break;
            case 20:
                samplingDelay = WALK_SAMPLING_DELAY;
                sportStatus = SportStatus.WALK;
                break;
            case 50:
                samplingDelay = RUN_SAMPLING_DELAY;
                sportStatus = SportStatus.RUN;
                break;
        }
        if (sensorRegistered && (currentDelay != samplingDelay)) {
            registGSensor();
        }
    }

    /**
     * Unregisters first, so a rate change replaces the earlier registration. Returns false only
     * when the device has no accelerometer.
     */
    private boolean registGSensor() {
        unRegistGSensor();
        sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        gsensorType = Sensor.TYPE_ACCELEROMETER;
        Sensor rotation = sensorManager.getDefaultSensor(gsensorType);

        if (rotation != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                sensorManager.registerListener(sensorListener, rotation, SensorManager.SENSOR_DELAY_GAME);
            else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                sensorManager.registerListener(sensorListener, rotation, samplingDelay);
            } else {
                sensorManager.registerListener(sensorListener, rotation, samplingDelay);
            }
        } else {
            return false;
        }

        return true;
    }

    private void unRegistGSensor() {
        if (sensorManager != null && sensorListener != null) {
            sensorManager.unregisterListener(sensorListener);
            sensorManager = null;
        }
    }

    /**
     * The library total as last read, counted from the most recent start or init.
     */
    public long getTotalSteps() {
        return mLastCount;
    }

    /**
     * Declared again here, so SportStatus inside this class, including the sportStatus field,
     * means this enum and not the base one.
     */
    public enum SportStatus{
        STATIONARY,
        WALK,
        RUN,
    }
}
