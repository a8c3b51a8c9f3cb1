/*
 * Base of every pedometer. It holds the lifecycle state (NO_INIT, INIT, RUNNING), the callback
 * list and a cached support result. Subclasses implement checkSupport, init, start and stop and
 * push step increments through runCount, which forwards each one to every non-null callback in the
 * list. onStatus and onMove fan out to the list in the same way.
 */
package net.tortara.runtopia.lib.sport.pedometer.count;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class of all pedometer implementations.
 */
public abstract class PedometerObject {
	/**
	 * Type codes are distinct bits, so ALL is 1 | 2 | 4 | 8 = 15; the factory switches on the
	 * single values, and sensorType records one of them.
	 */
	public static final int GSENSOR = 1;
	public static final int COUNTER = 4;
	public static final int SAMSUNG = 8;
	public static final int DETECTOR = 2;
	public static final int ALL = GSENSOR | DETECTOR | COUNTER | SAMSUNG;
	public static final int BATCH_LATENCY = 10000000; //transfer time

	public static String LAST_RECORD_COUNTER_STEPS = "lastrecordcountersteps";
	public static String LAST_RECORD_TIME = "lastrecordtime";
	public static String FIRST_USAGE_TIME = "firstusagetime";
	public OnChangedCallback mOnChangedCallback;
	private enum CheckStatus {
		NO_CHECK,
		SUPPORT,
		NOT_SUPPORT
	}
	public int ACTAULRATE;
	public long TOTALCOUNT;
	public boolean ISCALLBACK;
	public RunStatus mRunStatus = RunStatus.NO_INIT;
	public CheckStatus mStatus = CheckStatus.NO_CHECK;
	public Context mContext;
	public int sensorType = 1;
	/**
	 * Callbacks are kept in registration order and notified in that order.
	 */
	public List<OnChangedCallback> mCallBackList = new ArrayList<>();

	public boolean isBatchMode = true;

	public long mLastCount = 0;

	public long sensorhubCount = 0;
	public boolean mIsScreenLight = true;

	public PedometerObject() {
		mStatus = CheckStatus.NO_CHECK;
	}


	public long getSensorhubCount() {
		return sensorhubCount;
	}

	/**
	 * checkSupport runs only on the first call; a negative result is cached too and never
	 * rechecked for this instance.
	 */
	public boolean isSupport() {
		if (mStatus == CheckStatus.NO_CHECK) {
			if (checkSupport()) {
				mStatus = CheckStatus.SUPPORT;
			} else {
				mStatus = CheckStatus.NOT_SUPPORT;
			}
		}
		return mStatus == CheckStatus.SUPPORT;
	}

	public abstract boolean checkSupport();

	public abstract boolean init();


	public abstract boolean start();


	public abstract boolean stop();


	public void resetData() {

	}


	public void setIsScreenLight(boolean isScreenLight) {
		mIsScreenLight = isScreenLight;
	}

	/**
	 * Duplicates are allowed, so a listener added twice receives every event twice;
	 * unOnChangedCallback removes one occurrence per call.
	 */
	public void setOnChangedCallback(OnChangedCallback listener) {
		mCallBackList.add(listener);
	}

	public void unOnChangedCallback(OnChangedCallback listener) {
		mCallBackList.remove(listener);
	}


	public enum RunStatus {
		NO_INIT,
		INIT,
		RUNNING,
	}

	/**
	 * Null entries are skipped, and the size is re-read on each loop pass.
	 */
	public void runCount(long temp) {
		if (mCallBackList == null) {
			return;
		}
		for (int i = 0; i < mCallBackList.size(); i++) {
			if (mCallBackList.get(i) != null) {
				mCallBackList.get(i).onCount(temp);
			}
		}
	}

	public void onStatus(SportStatus status) {
		Log.e("testnkk", "2");
		if (mCallBackList != null) {
			// The size is read once before the loop.
			for (int i = 0, size = mCallBackList.size(); i < size; i++) {
				mCallBackList.get(i).onStatus(status);
			}
		}
	}

	public void onMove() {
		Log.e("testnkk", "3");
		if (mCallBackList != null) {
			for (int i = 0, size = mCallBackList.size(); i < size; i++) {
				mCallBackList.get(i).onMove();
			}
		}
	}

	public interface OnChangedCallback {
		void onCount(long temp);

		void onStatus(SportStatus status);

		void onMove();
	}

	public enum SportStatus{
		STATIONARY,
		WALK,
		RUN,
	}

	/**
	 * Counts calls in ACTAULRATE and sums the reported steps into TOTALCOUNT.
	 */
	public void recordGsensorLog(long temp) {
		ISCALLBACK = true;
		ACTAULRATE++;
		TOTALCOUNT += temp;
	}
}
