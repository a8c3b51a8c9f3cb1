/*
 * Counts steps from the accelerometer: gSensorListener passes each reading to a smoothed
 * change-of-magnitude check that fires onMove and, while running and not paused, to StepCounter,
 * whose cumulative count is turned into increments passed to onCount. init and start reset the
 * counts and StepCounter, start registers the listener and stop unregisters it. StepCounter also
 * reports a motion class that updateSamplingRate maps to a sampling period, re-registering the
 * listener when the period changes.
 */
package net.tortara.runtopia.lib.step.pedometer;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;

import com.elmetra.gps.count.StepCounter;

import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.sport.pedometer.count.PedometerObject;
import net.tortara.runtopia.lib.ui.MyApplication;

/**
 * 基于加速度传感器的计步对象，检测运动并回调步数变化
 */
public class PedometerCheat extends PedometerObject {
    /**
     * Periods in microseconds, as registerListener takes them: 50000 µs gives 20 readings per
     * second and 20000 µs gives 50.
     */
    public static final int SAMPLING_RATE_20HZ = 50000;
    public static final int SAMPLING_RATE_50HZ = 20000;
    public static final int BATCH_LATENCY_5s = 5000000;
    /**
     * Shared instance from getInstance; the context passed on the first call is kept and later
     * contexts are ignored.
     */
    public static PedometerCheat mPedometerElmetra = null;
    public long mLastCount = 0;
    public Context mContext;
    public SensorManager mSensorManager;
    public boolean mIsRunning = false, mIsPause = false;
    public long mLastTime = 0;
    /**
     * Previous accepted sample interval in ms; starting at 20 keeps the first short interval from
     * being dropped by the pairing rule in the listener.
     */
    public long mLastIntervalTime = 20;
    public int mSensorType = 1;
    public int mSampingRate = SAMPLING_RATE_50HZ;
    public SportStatus mSportStatus = SportStatus.STATIONARY;

    public static PedometerCheat getInstance(Context context) {
        if (mPedometerElmetra == null) {
            mPedometerElmetra = new PedometerCheat(context);
        }
        return mPedometerElmetra;
    }

    public PedometerCheat(Context context) {
        mContext = context;
        mLastCount = 0;
        mIsRunning = false;
        mIsPause = false;
    }

    @Override
    public boolean checkSupport() {
        return true;
    }

    @Override
    public boolean init() {
        mLastCount = 0;
        mIsRunning = false;
        mIsPause = false;
        unRegistGSensor();
        StepCounter.writeStepCounter(0);
        mAccel = 0.00f;
        // Seeding both readings with gravity makes the first delta near zero for a phone at rest;
        // left at 0, the first delta would be about 9.8, pushing mAccel above 6 and firing onMove.
        mAccelCurrent = SensorManager.GRAVITY_EARTH;
        mAccelLast = SensorManager.GRAVITY_EARTH;
        return true;
    }

    public void pause() {
        mIsPause = true;
    }

    public void resume() {
        mIsPause = false;
    }

    @Override
    public boolean start() {
        boolean started;
        // A second start while running changes nothing and returns true; mIsRunning is set only if
        // an accelerometer was found.
        if (!mIsRunning) {
            mIsPause = false;
            mLastCount = 0;
            StepCounter.writeStepCounter(0);
            started = registGSensor();

            if (started) {
                mIsRunning = true;
            }
        } else {
            started = true;
        }
        return started;
    }

    @Override
    public boolean stop() {
        // Returns false when not running, so the teardown runs once per start.
        if (mIsRunning) {
            mLastCount = 0;
            mIsPause = false;
            StepCounter.writeStepCounter(0);
            unRegistGSensor();
            mIsRunning = false;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Running total read from StepCounter since start or init, not a per-event increment.
     */
    public long getTotalSteps() {
        return mLastCount;
    }

    public float mAccel;// 平滑后的加速度变化量
    public float mAccelCurrent;
    public float mAccelLast;

    public SensorEventListener gSensorListener = new SensorEventListener() {

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // The flag is only raised here, the first time a reading arrives while the cached
            // screen state is off.
            if (!MyApplication.specialUserFlag) {
                if (!CommonUtil.isScreenOnCached(MyApplication.getInstance()))
                    MyApplication.specialUserFlag = true;
            }
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

                //处理加速度监控
                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];

                float magnitude = x * x + y * y + z * z;
                mAccelLast = mAccelCurrent;
                mAccelCurrent = (float) Math.sqrt((double) magnitude);

                float deltaValue = mAccelCurrent - mAccelLast;
                // The old value decays by 10% per reading and the new change in magnitude is
                // added; a jump from 9.8 to 17 gives delta 7.2, so mAccel passes 6 and onMove
                // fires, while a steady phone decays toward 0.
                mAccel = mAccel * 0.9f + deltaValue;

                if (mAccel > 6 && null != mOnChangedCallback) {
                    mOnChangedCallback.onMove();
                }

                if (mIsRunning == true && mIsPause == false) {
                    // Locks the anonymous listener, not the enclosing PedometerCheat.
                    synchronized (this) {
                        // Sensor timestamps are nanoseconds; dividing by 1,000,000 gives
                        // milliseconds.
                        long cueTime = event.timestamp / 1000000;
                        long intelTime = (cueTime - mLastTime);
                        // 过滤间隔过短的采样
                        if (Math.abs(intelTime) <= 5) {
                            // mLastTime is not advanced here, so the next interval is measured
                            // from the last accepted reading.
                            return;
                        }
                        mLastTime = cueTime;
                        // When this and the previous interval are both 12 ms or less, the reading
                        // is dropped and the stored interval reset to 20 so the next passes; at a
                        // steady 10 ms pace every second reading reaches StepCounter.
                        if (mLastIntervalTime <= 12 && intelTime <= 12) {
                            mLastIntervalTime = 20;
                            return;
                        }
                        mLastIntervalTime = intelTime;

                        StepCounter.updateStepCounter(cueTime,
                                event.values[0], event.values[1],
                                event.values[2]);
                        long count = StepCounter.readStepCounter();
                        updateSamplingRate(StepCounter.getSamplingRate());
                        // Only the rise since the last reading is reported; zero or negative
                        // differences fire nothing but still move the baseline.
                        long count_ = count - mLastCount;
                        if (null != mOnChangedCallback) {
                            if (count_ > 0) {
                                mOnChangedCallback.onCount(count_);
                            }
                        }

                        mLastCount = count;
                    }
                }
            } else if (event.sensor.getType() == 18) {
                // 18 is Sensor.TYPE_STEP_DETECTOR; the total is set to the number of entries in
                // the event's values array.
                mLastCount = event.values.length;
            }
        }
    };

    private boolean registGSensor() {
        // Unregistering first lets updateSamplingRate call this to swap periods without leaving
        // the old registration active.
        unRegistGSensor();
        mSensorManager = (SensorManager) mContext
                .getSystemService(Context.SENSOR_SERVICE);
        boolean enable = false;
        mSensorType = Sensor.TYPE_ACCELEROMETER;
        Sensor sensor = mSensorManager.getDefaultSensor(mSensorType);

        if (sensor != null) {
            // Before Honeycomb the SENSOR_DELAY_GAME constant is used; later versions pass
            // mSampingRate as a period in microseconds.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                mSensorManager.registerListener(gSensorListener, sensor,
                        SensorManager.SENSOR_DELAY_GAME);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                mSensorManager.registerListener(gSensorListener, sensor,
                        mSampingRate);
            } else {
                mSensorManager.registerListener(gSensorListener, sensor,
                        mSampingRate);
            }

            enable = true;
        }
        // False only when the device has no default accelerometer.
        return enable;
    }

    private void unRegistGSensor() {
        if (null != mSensorManager && null != gSensorListener) {
            mSensorManager.unregisterListener(gSensorListener);
            // Clearing the manager makes a second call a no-op; registGSensor fetches it again.
            mSensorManager = null;
        }
    }

    /**
     * j is StepCounter's motion class: 0 marks stationary and keeps the period, 20 and 50 select
     * those rates, any other value changes nothing.
     */
    public void updateSamplingRate(int j) {
        int samplingRate = mSampingRate;

        switch (j) {
            case 0:
                //静止
                mSportStatus = SportStatus.STATIONARY;
                break;

            case 20:
                //走路
                mSampingRate = SAMPLING_RATE_20HZ;
                mSportStatus = SportStatus.WALK;
                break;

            case 50:
                //跑步
                mSampingRate = SAMPLING_RATE_50HZ;
                mSportStatus = SportStatus.RUN;
                break;

            default:

                break;
        }

        // Going from run (20000 µs) to walk (50000 µs) re-registers, while repeated walk reports
        // do not.
        if (mIsRunning && samplingRate != mSampingRate) {
            registGSensor();
        }

    }


    public enum SportStatus {
        STATIONARY, WALK, RUN
    }
}
