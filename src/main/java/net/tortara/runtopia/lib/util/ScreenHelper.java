package net.tortara.runtopia.lib.util;

import android.content.Context;
import android.os.PowerManager;

/**
 * Screen state, for logging how location updates behave with the screen off.
 */
public class ScreenHelper {

    public static boolean isScreenOn(Context context) {
        if (context == null) {
            return false;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isInteractive();
    }
}
