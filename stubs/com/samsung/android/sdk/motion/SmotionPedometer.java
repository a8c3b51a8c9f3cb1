/*
 * Stand-in written for this project: replaces SmotionPedometer of Samsung's Motion SDK (shipped
 * only as a jar by Samsung, not served by any registry). It reads the platform's step-counter
 * sensor and reports each new reading, the total steps since the sensor was last reset, to the
 * listener on the given looper.
 */
package com.samsung.android.sdk.motion;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;

public class SmotionPedometer {

    public interface ChangeListener {
        void onChanged(Info info);
    }

    /** One reading: the step count of a kind, and when it was taken. */
    public static class Info {
        public static final int COUNT_TOTAL = 0;

        private final long totalSteps;
        private final long timeStamp;

        Info(long totalSteps, long timeStamp) {
            this.totalSteps = totalSteps;
            this.timeStamp = timeStamp;
        }

        /** Only COUNT_TOTAL is measured by the step counter; other kinds read 0. */
        public long getCount(int type) {
            return type == COUNT_TOTAL ? totalSteps : 0;
        }

        /** Milliseconds since the epoch. */
        public long getTimeStamp() {
            return timeStamp;
        }
    }

    private final Handler handler;
    private final SensorManager sensorManager;
    private SensorEventListener sensorListener;

    public SmotionPedometer(Looper looper, Smotion smotion) {
        if (looper == null || smotion == null) {
            throw new IllegalArgumentException("looper and smotion are required");
        }
        if (!smotion.isFeatureEnabled(Smotion.TYPE_PEDOMETER)) {
            throw new IllegalStateException("pedometer is not supported on this device");
        }
        this.handler = new Handler(looper);
        this.sensorManager = smotion.sensorManager;
    }

    public void start(final ChangeListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("listener is null");
        }
        if (sensorListener != null) {
            throw new IllegalStateException("pedometer is already started");
        }
        sensorListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                listener.onChanged(new Info((long) event.values[0], System.currentTimeMillis()));
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
        sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER),
                SensorManager.SENSOR_DELAY_NORMAL, handler);
    }

    public void stop() {
        if (sensorListener != null) {
            sensorManager.unregisterListener(sensorListener);
            sensorListener = null;
        }
    }
}
