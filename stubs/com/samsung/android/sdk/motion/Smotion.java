/*
 * Stand-in written for this project: replaces Smotion of Samsung's Motion SDK (shipped only as a
 * jar by Samsung, not served by any registry). There is no Samsung sensor hub here; the pedometer
 * feature is backed by the platform's step-counter sensor, so it is enabled exactly when the
 * device has one.
 */
package com.samsung.android.sdk.motion;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

public class Smotion {

    public static final int TYPE_PEDOMETER = 1;

    SensorManager sensorManager;

    public Smotion() {
    }

    public void initialize(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public boolean isFeatureEnabled(int type) {
        if (sensorManager == null) {
            throw new IllegalStateException("Smotion is not initialized");
        }
        return type == TYPE_PEDOMETER && sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) != null;
    }
}
