/*
 * Counts steps from the accelerometer by feeding each sample to StepCounter and reporting how much
 * its running total grew. init moves from NO_INIT to INIT and writes 0 into StepCounter; start
 * moves from INIT to RUNNING, takes the current total as baseline and registers the listener; stop
 * returns to INIT and unregisters. While running, updateSamplingRate maps the rate StepCounter
 * reports to a sensor period and a sport status, re-registering the listener when the period
 * changes.
 */
package net.tortara.runtopia.lib.sport.pedometer.count;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;

import com.elmetra.gps.count.StepCounter;

import net.tortara.runtopia.lib.common.util.Logger;

/**
 * 计步器采用加速度计记步的计步方式（计步算法使用来自 elmetra 的计步代码）
 */
public class PedometerElmetra extends PedometerObject {
    /**
     * Sensor periods in microseconds: 20000 is 50 samples per second, 50000 is 20.
     */
    public static final int DEFAULT_SAMPLING_RATE = 20000;//微秒 micro second
    public static final int WALK_SAMPLING_RATE = 50000;//微秒
    /**
     * Created by the first getInstance call; later calls return it and ignore their context.
     */
    public static PedometerElmetra instance;
    public SensorManager sensorManager;
    public int samplingRate = DEFAULT_SAMPLING_RATE; //microsecond
    public int sampleCount = 0;

    public CountStatucCheck statusChecker;

    public SportStatus sportStatus = SportStatus.STATIONARY;
    public SensorEventListener sensorListener = new SensorEventListener() {
        // Sum of all reported increments since the listener was created; only logged.
        public int accumulatedSteps = 0;

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) return;
            // Events outside RUNNING are dropped, so movement before start or after stop never
            // reaches StepCounter.
            if (mRunStatus != RunStatus.RUNNING) return;

            statusChecker.recordTime(1L);

            // Locks the listener object, so feeding the sample, computing the increment, the
            // callback and the baseline update happen together for each event.
            synchronized (this) {
                // SensorEvent timestamps are nanoseconds; dividing by 1000000 passes milliseconds.
                StepCounter.updateStepCounter(event.timestamp / 1000000,
                        event.values[0], event.values[1], event.values[2]);

                long totalCount = StepCounter.readStepCounter();
                // The baseline is taken when counting starts, so any count already in StepCounter
                // is not reported as new steps. A total below the baseline becomes the baseline.
                if (mLastCount > totalCount)
                    mLastCount = totalCount;
                Logger.debug("dsfs", "totalCount: " + totalCount + "; lastCount:" + mLastCount);
                updateSamplingRate(StepCounter.getSamplingRate());
                // Example: baseline 120 and total 123 report 3, then the baseline becomes 123; a
                // zero increment skips onCount but is still logged.
                long count = (totalCount - mLastCount);
                if (mOnChangedCallback != null && count > 0) {
                    mOnChangedCallback.onCount(count);
                }
                recordGsensorLog(count);
                accumulatedSteps += count;
                Logger.debug("ewrw", "mstepscount: " + accumulatedSteps);
                Logger.debug("dsfs", "com.example.a0h7nvc.shakerdemo.count: " + count + "; totalCount: " + totalCount + "; rate:" + StepCounter.getSamplingRate());
                mLastCount = totalCount;
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            Logger.debug("dsfs", "onAccuracyChanged: " + accuracy);
        }
    };

    public static PedometerElmetra getInstance(Context parentContext) {
        if (instance == null) {
            instance = new PedometerElmetra(parentContext);
        }
        return instance;
    }

    public PedometerElmetra(Context context) {
        mContext = context;
        mLastCount = 0;
        sensorType = Sensor.TYPE_ACCELEROMETER;
        statusChecker = new CountStatucCheck(mContext);
    }

    /**
     * Picks the registration call by platform level: SENSOR_DELAY_GAME before Honeycomb, the
     * samplingRate period before KitKat, and from KitKat a 10-second maximum report latency when
     * isBatchMode is set, which lets events arrive in batches. Without an accelerometer nothing is
     * registered.
     */
    private void registGSensor() {
        sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Logger.debug("dsfs", "reg sensor 1: sensortype:G-sensor");
        if (sensor != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                Logger.debug("dsfs", "reg sensor 3");
                sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_GAME
                );
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                Logger.debug("dsfs", "reg sensor 4");
                sensorManager.registerListener(sensorListener, sensor, samplingRate);
            } else {
                if (isBatchMode) {
                    Logger.debug("dsfs", "reg sensor 5");
                    sensorManager.registerListener(sensorListener, sensor, samplingRate, 10 * 1000 * 1000);
                } else {
                    Logger.debug("dsfs", "reg sensor 6");
                    sensorManager.registerListener(sensorListener, sensor, samplingRate);
                }
            }

        }
    }

    private void unRegistGSensor() {
        Logger.debug("dsfs", "PedometerElmetra:unregist 0" + this);
        // Clearing sensorManager makes a second call do nothing; registGSensor fetches the manager
        // again.
        if (sensorManager != null && sensorListener != null) {
            sensorManager.unregisterListener(sensorListener);
            sensorManager = null;
        }
    }

    @Override
    public boolean checkSupport() {
        boolean tmpHasGSensor;
        tmpHasGSensor = mContext.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_SENSOR_ACCELEROMETER);
        return tmpHasGSensor;
    }

    @Override
    public boolean init() {
        Logger.debug("dsfs", "Pedometer G-sensor:init 0" + this);
        // Only a NO_INIT pedometer is reset; any other state returns true unchanged.
        if (mRunStatus == RunStatus.NO_INIT) {
            mLastCount = 0;
            unRegistGSensor();
            StepCounter.writeStepCounter(0);
            mRunStatus = RunStatus.INIT;
        }
        return true;
    }

    @Override
    public void setIsScreenLight(boolean value) {
        // The screen flag is also stored as the status checker's paused flag.
        mIsScreenLight = value;
        statusChecker.paused = value;
    }

    @Override
    public boolean start() {
        Logger.debug("dsfs", "Pedometer G-sensor:start 0" + this);
        // The baseline is read before registration and RUNNING is set first, so the existing
        // StepCounter total is not reported and the first events are accepted. From NO_INIT this
        // returns false.
        if (mRunStatus == RunStatus.INIT) {
            Logger.debug("dsfs", "Pedometer G-sensor:start 1");
            mLastCount = StepCounter.readStepCounter();
            mRunStatus = RunStatus.RUNNING;
            statusChecker.start();
            registGSensor();
            Logger.debug("dsfs", "Pedometer G-sensor:start 2");
            return true;
        } else {
            return mRunStatus == RunStatus.RUNNING;
        }

    }

    @Override
    public boolean stop() {
        Logger.debug("dsfs", "Pedometer G-sensor:stop 0" + this);
        // Status leaves RUNNING before unregistering, so events still arriving are dropped.
        if (mRunStatus == RunStatus.RUNNING) {
            mRunStatus = RunStatus.INIT;
            unRegistGSensor();
            statusChecker.stop();
            resetData();
        }
        return true;
    }

    public void updateSamplingRate(int rate) {
        final int prevRate = samplingRate;
        // Rate 50 selects the 20000 period and run, 20 the 50000 period and walk, 0 only marks
        // stationary; other values change nothing. onStatus fires on every call, including once
        // per accepted sensor event.
        switch (rate) {
            case 0:
                sportStatus = SportStatus.STATIONARY;
                break;
            case 50:
                samplingRate = DEFAULT_SAMPLING_RATE;
                sportStatus = SportStatus.RUN;
                break;
            case 20:
                samplingRate = WALK_SAMPLING_RATE;
                sportStatus = SportStatus.WALK;
                break;
        }
        if (mRunStatus == RunStatus.RUNNING && prevRate != samplingRate) {
            unRegistGSensor();
            registGSensor();
        }
        if (mOnChangedCallback != null) {
            mOnChangedCallback.onStatus(sportStatus);
        }
    }
}
