/*
 * Counts steps from raw accelerometer samples by feeding them to the static StepCounter library
 * and reporting how its running total grows. init zeroes that shared total and sets INIT. start
 * takes the current total as the baseline, starts the CountStatucCheck and registers the listener.
 * stop unregisters, stops the check and calls resetData. Each sample also passes the library's
 * sampling rate to updateSportStatus, which sends the sport status to the callback and
 * re-registers at a new period when the rate changes.
 */
package net.tortara.pedometer.count;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;

import com.elmetra.gps.count.StepCounter;

import net.tortara.util.Logger;

/**
 * 步数监测
 */
public class PedometerElmetra extends PedometerObject {

    private static PedometerElmetra instance;

	/**
	 * Sensor periods are in microseconds: 20000 µs gives 50 samples per second and 50000 µs gives
	 * 20.
	 */
	private static final int DEFAULT_SAMPLING_RATE = 20000;
	private static final int WALK_SAMPLING_RATE = 50000;

	private CountStatucCheck countStatusCheck;//步数状态监测

	private int samplingRate = DEFAULT_SAMPLING_RATE;//采样率

	private int sampleCounter = 0;

	private SensorManager sensorManager;

	private PedometerObject.SportStatus sportStatus = PedometerObject.SportStatus.STATIONARY;

	private SensorEventListener sensorListener = new SensorEventListener() {
		// Sum of all deltas since the listener was created. It is only logged, and it survives
		// stop and init.
		private int stepsTotal = 0;

		@Override
		public void onAccuracyChanged(Sensor arg0, int arg1) {

			Logger.info("dsfs", "onAccuracyChanged: " + arg1);

		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER
					&& mRunStatus == RunStatus.RUNNING) {
				// Each delivered sample is recorded with the status check before any step
				// processing.
				countStatusCheck.recordElapsed(1);
				synchronized (this) {
					// Event timestamps are in nanoseconds, so dividing by 1000000 passes
					// milliseconds along with the x, y and z values.
					StepCounter.updateStepCounter(event.timestamp / 1000000,
							event.values[0], event.values[1], event.values[2]);
					long totalCount = StepCounter.readStepCounter();
					// The baseline is taken when counting starts; a total below it becomes the
					// baseline.
					if (mLastCount > totalCount) {
						mLastCount = totalCount;
					}

					Logger.info("dsfs", "totalCount: " + totalCount
							+ "; lastCount:" + mLastCount);

					// This runs for every sample, so onStatus fires at the sample rate. A changed
					// rate re-registers the listener from inside this callback.
					updateSportStatus(StepCounter.getSamplingRate());
					// 赋值给counter
					long stepCount = totalCount - mLastCount;

					// Example: a baseline of 10 and a total of 13 call onCount(3) and move the
					// baseline to 13. A total equal to the baseline reports nothing.
					if (mOnChangedCallback != null && stepCount > 0) {
						mOnChangedCallback.onCount(stepCount);
					}
					// Called even for a zero delta, so ACTAULRATE counts samples while TOTALCOUNT
					// sums steps.
					recordGsensorLog(stepCount);
					stepsTotal += stepCount;
					Logger.info("ewrw", "mstepscount: " + stepsTotal);
					Logger.info("dsfs",
							"com.example.a0h7nvc.shakerdemo.count: "
									+ stepCount + "; totalCount: "
									+ totalCount + "; rate:"
									+ StepCounter.getSamplingRate());
					mLastCount = totalCount;
				}
			}
		}

	};



    /**
     * Creates the single instance lazily. Context arguments after the first call are ignored.
     */
    public static PedometerElmetra getInstance(Context mContext) {
        if (null == instance) {
            instance = new PedometerElmetra(mContext);
        }

        return instance;
    }

	/**
	 * The constructor is private, so getInstance is the only way to obtain an instance.
	 */
	private PedometerElmetra(Context mContext) {
		this.mContext = mContext;

		mLastCount = 0;
		sensorType = Sensor.TYPE_ACCELEROMETER;

		countStatusCheck = new CountStatucCheck(mContext);
	}

	@Override
	public boolean init() {
		Logger.info("dsfs", "Pedometer G-sensor:init 0" + this);

		if (mRunStatus == RunStatus.NO_INIT) {
			mLastCount = 0;

			// Drops any listener left from an earlier run before the shared library total is reset
			// to zero.
			unregisterSensor();
			// 将静态值置为0
			StepCounter.writeStepCounter(0);
			mRunStatus = RunStatus.INIT;
		}

		return true;
	}

	@Override
	protected boolean checkSupport() {
		PackageManager manager = mContext.getPackageManager();
		if (manager
				.hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER)) {
			return true;
		}

		return false;
	}

	@Override
	public boolean start() {
		Logger.info("dsfs", "Pedometer G-sensor:start 0" + this);

		boolean result = true;
		if (mRunStatus == RunStatus.INIT) {
			Logger.info("dsfs", "Pedometer G-sensor:start 1");
			// The baseline is taken from the library total, so steps counted before start are not
			// reported.
			mLastCount = StepCounter.readStepCounter();
			mRunStatus = RunStatus.RUNNING;
			countStatusCheck.start();
			registerSensor();
			Logger.info("dsfs", "Pedometer G-sensor:start 2");

		} else if (mRunStatus != RunStatus.RUNNING) {
			result = false;
		}

		return result;
	}

	@Override
	public boolean stop() {
		Logger.info("dsfs", "Pedometer G-sensor:stop 0" + this);

		if (mRunStatus == RunStatus.RUNNING) {
			mRunStatus = RunStatus.INIT;
			unregisterSensor();
			countStatusCheck.stop();

			resetData();

		}

		return true;
	}

	private void registerSensor() {
		// 目前只支持TYPE_ACCELEROMETER
		sensorManager = (SensorManager) mContext
				.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		Logger.info("dsfs", "reg sensor 1: sensortype:G-sensor");

		if (sensor != null) {
			// 目前只支持TYPE_ACCELEROMETER
			if (Build.VERSION.SDK_INT < 11) {
				Logger.info("dsfs", "reg sensor 3");
				sensorManager.registerListener(sensorListener, sensor,
						SensorManager.SENSOR_DELAY_GAME);
			} else if (Build.VERSION.SDK_INT < 19) {
				Logger.info("dsfs", "reg sensor 4");
				sensorManager.registerListener(sensorListener, sensor,
						samplingRate);
			} else {
				// 批处理
				if (isBatchMode) {
					Logger.info("dsfs", "reg sensor 5");
					sensorManager.registerListener(sensorListener, sensor,
							samplingRate, 10000000);
				} else {
					Logger.info("dsfs", "reg sensor 6");
					sensorManager.registerListener(sensorListener, sensor,
							samplingRate);
				}
			}

		}
	}

	private void unregisterSensor() {
		Logger.info("dsfs", "PedometerElmetra:unregist 0" + this);

		if (sensorManager != null && sensorListener != null) {

			sensorManager.unregisterListener(sensorListener);

			sensorManager = null;
		}
	}

	@Override
	public void setIsScreenLight(boolean isScreenLight) {
		mIsScreenLight = isScreenLight;
		// The screen state is passed on to the status check as well as stored.
		countStatusCheck.wakeLockEnabled = isScreenLight;
	}

	public void updateSportStatus(int rate) {
		int lastSamplingRate = samplingRate;
		// Rate 20 selects WALK with a 50000 µs period, and rate 50 selects RUN with 20000 µs. Rate
		// 0 sets STATIONARY but keeps the period. Any other value leaves both status and period as
		// they were.
		switch (rate) {
		case 0:
			sportStatus = SportStatus.STATIONARY;
			break;
		case 20:	//采样率20
			samplingRate = WALK_SAMPLING_RATE;
			sportStatus = SportStatus.WALK;
			break;
		case 50:
			samplingRate = DEFAULT_SAMPLING_RATE;
			sportStatus = SportStatus.RUN;
			break;
		}
		// Re-registering only while RUNNING keeps a stopped counter from subscribing again.
		if (mRunStatus == RunStatus.RUNNING
				&& lastSamplingRate != samplingRate) {
			unregisterSensor();
			registerSensor();
		}

		if (mOnChangedCallback != null) {
			mOnChangedCallback.onStatus(sportStatus);
		}

	}
}
