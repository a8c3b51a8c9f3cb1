/*
 * Reports whether the step counter sensor can be used: the device must run API level 19 or later,
 * and the package manager must report the step counter hardware feature.
 */
package net.tortara.runtopia.lib.sport.pedometer.count;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class Common {
    public static boolean isStepCounterAvailable(Context context) {
        int sdkInt = Build.VERSION.SDK_INT;
        PackageManager packageManager = context.getPackageManager();
        return sdkInt >= 19 && packageManager.hasSystemFeature("android.hardware.sensor.stepcounter");
    }
}
