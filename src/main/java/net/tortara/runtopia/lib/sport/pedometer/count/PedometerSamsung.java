/*
 * Wraps the Samsung motion SDK pedometer and turns its cumulative total step count into
 * increments. checkSupport and init create and initialize one Smotion object on demand and share
 * it. init builds the SmotionPedometer on the main looper, start attaches changeListener, and stop
 * detaches it and returns to INIT. Unlike the sensor-based classes, increments go to the single
 * mOnChangedCallback field, not to mCallBackList.
 */
package net.tortara.runtopia.lib.sport.pedometer.count;

import android.content.Context;
import android.os.Looper;

import com.samsung.android.sdk.motion.Smotion;
import com.samsung.android.sdk.motion.SmotionPedometer;

import net.tortara.runtopia.lib.common.util.Logger;

/**
 * Pedometer's samsung sensor hub class.
 */
public class PedometerSamsung extends PedometerObject {
    public static PedometerSamsung instance = null;

    public boolean sdkReady = true;
    public int sdkStatus = 0;
    public Smotion smotion;
    //核心
    public SmotionPedometer smotionPedometer;
    /**
     * Events are ignored unless RUNNING; the synchronized block locks on this listener object.
     */
    public final SmotionPedometer.ChangeListener changeListener = new SmotionPedometer.ChangeListener() {
        @Override
        public void onChanged(SmotionPedometer.Info info) {
            Logger.debug("stepdev11","onSensorChanged SAMSUNG");
            if(mRunStatus != RunStatus.RUNNING){
                return;
            }
            synchronized (this) {
                // COUNT_TOTAL is cumulative, so steps are derived from the difference to
                // mLastCount.
                sensorhubCount = info.getCount(SmotionPedometer.Info.COUNT_TOTAL);

                if (sensorhubCount <= 0) {
                    Logger.error("fixData", "sdkCount<=0 return ");
                    return;
                }

                long now = System.currentTimeMillis();
                // Worked example: the first positive total, 500, becomes the baseline; a later
                // total of 507 reports 7.
                if (mLastCount == 0) {
					mLastCount = sensorhubCount;
                }
				Logger.info("ewrw", "onChanged 1: " + info.getTimeStamp() + "; mLastCount:" +mLastCount+ " total: "+ info.getCount(SmotionPedometer.Info.COUNT_TOTAL));
                long steps = sensorhubCount - mLastCount;
                // A zero or negative difference returns without moving the baseline.
                if (steps <= 0) {
                    return;
                }
                // The baseline advances below even when no callback is set, so steps arriving
                // while mOnChangedCallback is null are not reported later.
                if (mOnChangedCallback != null) {
                    mOnChangedCallback.onCount(steps);
					Logger.info("ewrw", "samsung count : " + steps);
                }
				mLastCount = sensorhubCount;

                return;
            }

        }
    };

    public PedometerSamsung(Context context) {
        this.mContext = context;
        sdkStatus = 0;
    }

    public static PedometerSamsung getInstance(Context context) {
        if (instance == null) {
            instance = new PedometerSamsung(context);
        }
        return instance;
    }

    @Override
    public boolean checkSupport() {
        // Any exception while creating, initializing or querying the SDK makes the device count as
        // unsupported.
        try {
            if (smotion == null) {
                smotion = new Smotion();
                smotion.initialize(mContext);
            }
            // 1: pedometer feature
            return smotion.isFeatureEnabled(1);
        } catch (Exception e) {

        }
        return false;
    }

    @Override
    public boolean init() {
        if (mRunStatus == RunStatus.NO_INIT) {
            mLastCount = 0;
            sdkStatus = 0;

            try {
                // An Smotion created by an earlier checkSupport is reused.
                if (smotion == null) {
                    smotion = new Smotion();
                    smotion.initialize(mContext);
                }
                smotionPedometer = new SmotionPedometer(Looper.getMainLooper(), smotion);

                mRunStatus = RunStatus.INIT;
                sensorType = SAMSUNG;
                return true;
            } catch (Exception e) {
                // On failure the state stays NO_INIT, so a later init tries again.
                return false;
            }
        } else {
            return true;
        }
    }


    @Override
    public boolean start() {
        Logger.debug("stepdev11","Pedometer samsung start");
        // Calling start before a successful init returns false.
        if (mRunStatus == RunStatus.INIT) {
            try {
                mRunStatus = RunStatus.RUNNING;
                smotionPedometer.start(changeListener);
            } catch (Exception e) {
                return false;
            }
        } else if (mRunStatus == RunStatus.RUNNING) {
            return true;
        } else {
            Logger.debug("stepdev11","Pedometer samsung start failed not init");
            return false;
        }
        return true;
    }


    @Override
    public boolean stop() {
        Logger.debug("stepdev11","Pedometer samsung stop");
        // Only a RUNNING pedometer is stopped. resetData is the empty base method here, so
        // mLastCount survives stop and the next start continues from the old baseline.
        if (mRunStatus == RunStatus.RUNNING) {
            mRunStatus = RunStatus.INIT;
            smotionPedometer.stop();
            resetData();

        }

        return true;
    }


}
