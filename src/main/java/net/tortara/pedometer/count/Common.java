/*
 * Tells whether the device offers a hardware step counter. That needs both API level 19 (KitKat)
 * or later and the step-counter system feature.
 */
package net.tortara.pedometer.count;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 通用类
 * 
 */
public class Common {
  
  /**
   * Check if the hardware step counter sensor is avaliable.
   */
  public static boolean isStepCounterAvailable(Context context) {
    int currentapiVersion = android.os.Build.VERSION.SDK_INT;
    PackageManager pm = context.getPackageManager();
    if ((currentapiVersion >= android.os.Build.VERSION_CODES.KITKAT) && pm.hasSystemFeature(PackageManager.FEATURE_SENSOR_STEP_COUNTER)){
      return true;
    }
    else {
      return false;
    }
  }
}
