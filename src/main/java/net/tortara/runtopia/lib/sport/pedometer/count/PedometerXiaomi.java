/*
 * Step-counter pedometer that also registers the accelerometer on the same listener. State
 * handling and the listener come from PedometerCounter, whose type check drops accelerometer
 * events, so counts still come only from step-counter totals. getInstance keeps its own single
 * instance in instance2, apart from the parent's instance field.
 */
package net.tortara.runtopia.lib.sport.pedometer.count;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

/**
 * Pedometer for Xiaomi devices.
 */
public class PedometerXiaomi extends PedometerCounter {
    /**
     * A separate field, so PedometerCounter.getInstance and this getInstance return different
     * objects.
     */
    public static PedometerXiaomi instance2 = null;

    public PedometerXiaomi(Context context) {
        super(context);
    }

    public static PedometerXiaomi getInstance(Context context) {
        if (instance2 == null) {
            instance2 = new PedometerXiaomi(context);
        }
        return instance2;
    }

    @Override
    public void registGSensor() {

        sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);

        Sensor stepCounterSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (stepCounterSensor != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                sensorManager.registerListener(sensorListener, stepCounterSensor, SensorManager.SENSOR_DELAY_GAME);
            } else {
                if (isBatchMode == true) {
                    sensorManager.registerListener(sensorListener, stepCounterSensor, SENSOR_DELAY_US, 2 * SENSOR_DELAY_US);
                } else {
                    sensorManager.registerListener(sensorListener, stepCounterSensor, SENSOR_DELAY_US);
                }

            }
        }
        // Accelerometer events reach the shared listener but are discarded by its step-counter
        // type check.
        if (accelerometer != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
            } else {
                if (isBatchMode == true) {
                    sensorManager.registerListener(sensorListener, accelerometer, SENSOR_DELAY_US, 2 * SENSOR_DELAY_US);
                } else {
                    sensorManager.registerListener(sensorListener, accelerometer, SENSOR_DELAY_US);
                }

            }

        }
    }
}
