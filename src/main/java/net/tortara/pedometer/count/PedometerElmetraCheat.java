/*
 * Counts steps from accelerometer samples through the static StepCounter1 library, thinning out
 * samples that arrive too close together before feeding them in. It tracks its lifecycle with its
 * own isRunning and isPaused flags rather than mRunStatus. stepCount holds the library total last
 * reported, which getStepCount exposes. start and stop both zero that value and the library total,
 * while pause drops samples without unregistering. Each processed sample passes the library
 * sampling rate to updateSportStatus, which re-registers at a new period when the rate changes; no
 * status is sent to the callback.
 */
package net.tortara.pedometer.count;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;

import com.elmetra.gps.count.StepCounter1;

import net.tortara.ui.MyApplication;
import net.tortara.util.CommonUtil;

public class PedometerElmetraCheat extends PedometerObject {

    private static PedometerElmetraCheat instance;

    private static final int DEFAULT_DELAY = 5000000;
    /**
     * Sensor periods are in microseconds: 50000 µs for walking and 20000 µs for running.
     */
    private static final int WALK_SAMPLING_RATE = 50000;
    private static final int RUN_SAMPLING_RATE = 20000;

    /**
     * A nested enum separate from PedometerObject.SportStatus; it is only stored in sportStatus.
     */
    public enum SportStatus {
        STATIONARY, WALK, RUN
    }

    private SensorManager sensorManager;
    private Context context = null;

    private long stepCount = 0l;
    private boolean isRunning = false;
    private boolean isPaused = false;
    /**
     * Time in milliseconds of the last sample that passed the 5 ms filter.
     */
    private long lastTimestamp = 0;
    /**
     * Interval in milliseconds of the last processed sample. It starts at 20, so the first short
     * interval is not dropped.
     */
    private long lastInterval = 20;

    private int sensorType = Sensor.TYPE_ACCELEROMETER;
    private int samplingRate = RUN_SAMPLING_RATE;

    private SportStatus sportStatus = SportStatus.STATIONARY;

    private SensorEventListener sensorListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Records the first accelerometer event seen while the screen is off by setting the
            // shared flag.
            if (!MyApplication.screenOffDetected) {
                if (!CommonUtil
                        .isScreenOn(MyApplication
                                .getInstance())) {
                    MyApplication.screenOffDetected = true;
                }
            }
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // Samples are dropped while stopped or paused, so the library does not see
                // movement during a pause.
                if (!isRunning || isPaused) {
                    return;
                }
                synchronized (this) {

                    long timestamp = event.timestamp / (1000 * 1000);
                    long tempInterval = timestamp - lastTimestamp;

                    // Samples within 5 ms of the last accepted one are ignored and do not move
                    // lastTimestamp.
                    if (Math.abs(tempInterval) > 5) {
                        lastTimestamp = timestamp;

                        // skip a sample when two consecutive intervals are both very short
                        if ((lastInterval <= 12 && tempInterval <= 12)) {
                            // Resetting to 20 makes sure the next short interval is processed.
                            // Example: intervals of 10, 11 and 10 ms are processed, skipped and
                            // processed. lastTimestamp still advances for the skipped sample.
                            lastInterval = 20;
                        } else {
                            lastInterval = tempInterval;

                            StepCounter1.updateStepCounter(timestamp, event.values[0], event.values[1], event.values[2]);
                            long totalCount = StepCounter1.readStepCounter();

                            updateSportStatus(StepCounter1.getSamplingRate());

                            // stepCount holds the last library total, so this is the number of new
                            // steps. For example, totals of 40 then 43 call onCount(3).
                            long stepNum = totalCount - stepCount;

                            if (mOnChangedCallback != null && stepNum > 0) {
                                mOnChangedCallback.onCount(stepNum);
                            }

                            stepCount = totalCount;
                        }
                    }
                }
            } else if (event.sensor.getType() == Sensor.TYPE_STEP_DETECTOR) {
                stepCount = event.values.length;
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public PedometerElmetraCheat(Context context) {
        this.context = context;
        stepCount = 0l;
        isRunning = false;
        isPaused = false;
    }

    public long getStepCount() {
        return stepCount;
    }

    @Override
    public boolean init() {
        stepCount = 0l;
        isRunning = false;
        isPaused = false;
        unregisterSensor();

        StepCounter1.writeStepCounter(0);
        return true;
    }

    @Override
    public boolean start() {
        boolean result = true;
        // A second start while running returns true and changes nothing.
        if (!isRunning) {
            isPaused = false;
            stepCount = 0l;

            StepCounter1.writeStepCounter(0);
            // isRunning is set only if an accelerometer was found and registered; otherwise start
            // returns false.
            result = registerSensor();
            if (result) {
                isRunning = true;
            }
        }

        return result;
    }

    @Override
    public boolean stop() {
        // Returns false when the counter is not running.
        boolean result = false;
        if (isRunning) {
            stepCount = 0l;
            isPaused = false;

            StepCounter1.writeStepCounter(0);

            unregisterSensor();

            result = true;
            isRunning = false;
        }

        return result;
    }

    @Override
    protected boolean checkSupport() {
        // Always reports support, so isSupport caches SUPPORT on the first call.
        return true;
    }

    public static PedometerElmetraCheat getInstance(Context mContext) {
        if (null == instance) {
            instance = new PedometerElmetraCheat(mContext);
        }

        return instance;
    }

    private boolean registerSensor() {
        boolean result = false;

        // Unregistering first lets updateSportStatus call this alone to change the period without
        // creating a second subscription.
        unregisterSensor();

        sensorManager = (SensorManager) context
                .getSystemService(Context.SENSOR_SERVICE);

        sensorType = Sensor.TYPE_ACCELEROMETER;
        Sensor sensor = sensorManager.getDefaultSensor(sensorType);
        if (sensor != null) {
            // Below API 11 a delay constant is used. From API 11 on, the period in microseconds is
            // passed the same way on both later branches.
            if (Build.VERSION.SDK_INT < 11) {
                sensorManager.registerListener(sensorListener, sensor,
                        SensorManager.SENSOR_DELAY_GAME);
                result = true;
            } else if (Build.VERSION.SDK_INT < 19) {
                sensorManager.registerListener(sensorListener, sensor, samplingRate);
                result = true;
            } else {
                sensorManager.registerListener(sensorListener, sensor, samplingRate);
                result = true;
            }
        }

        return result;
    }

    private void unregisterSensor() {
        if (sensorManager != null && sensorListener != null) {
            sensorManager.unregisterListener(sensorListener);

            sensorManager = null;
        }
    }

    /**
     * Pausing keeps the listener registered; samples are discarded in onSensorChanged instead.
     */
    public void pause() {
        isPaused = true;
    }

    public void resume() {
        isPaused = false;
    }

    public void updateSportStatus(int rate) {
        int lastSamplingRate = samplingRate;

        // Rate 20 selects WALK at 50000 µs and rate 50 selects RUN at 20000 µs. Rate 0 sets
        // STATIONARY but keeps the period, and other values change nothing.
        switch (rate) {
            case 0:
                sportStatus = SportStatus.STATIONARY;
                break;
            case 20:
                samplingRate = WALK_SAMPLING_RATE;
                sportStatus = SportStatus.WALK;
                break;
            case 50:
                samplingRate = RUN_SAMPLING_RATE;
                sportStatus = SportStatus.RUN;
                break;
        }
        // This runs from inside the listener when the rate changes, and registerSensor swaps the
        // subscription.
        if (isRunning && lastSamplingRate != samplingRate) {
            registerSensor();
        }
    }

}
