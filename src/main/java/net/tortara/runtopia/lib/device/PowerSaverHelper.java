package net.tortara.runtopia.lib.device;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

/**
 * Battery saver: whether it is on (it slows GPS updates during a run) and the settings screen
 * where the user turns it off.
 */
public class PowerSaverHelper {

    /** Battery saver exists from Android 5. */
    public static boolean isSupported(Context context) {
        return context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isPowerSaverSupported(Context context) {
        return isSupported(context);
    }

    public static boolean isPowerSaveMode(Context context) {
        if (!isSupported(context)) {
            return false;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isPowerSaveMode();
    }

    public static boolean isPowerSaverOn(Context context) {
        return isPowerSaveMode(context);
    }

    /** The battery saver settings screen, or null before Android 5.1. */
    public static Intent getPowerSaverIntent(Context context) {
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return null;
        }
        Intent intent = new Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void openPowerSaveSettings(Context context) {
        Intent intent = getPowerSaverIntent(context);
        if (intent == null) {
            return;
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent settings = new Intent(Settings.ACTION_SETTINGS);
            settings.setFlags(intent.getFlags());
            context.startActivity(settings);
        }
    }

    public static void openPowerSaverSettings(Context context) {
        openPowerSaveSettings(context);
    }
}
