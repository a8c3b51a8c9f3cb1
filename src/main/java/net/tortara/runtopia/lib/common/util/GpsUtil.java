package net.tortara.runtopia.lib.common.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * Whether the GPS provider is on, and the system screen that turns it on.
 */
public class GpsUtil {

    public static boolean isGpsOpen(Context context) {
        if (context == null) {
            return false;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean isGpsEnabled(Context context) {
        return isGpsOpen(context);
    }

    /** Opens the location settings; falls back to the main settings screen when there is none. */
    public static void openGpsSettings(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent settings = new Intent(Settings.ACTION_SETTINGS);
            settings.setFlags(intent.getFlags());
            context.startActivity(settings);
        }
    }

    public static void openLocationSettings(Context context) {
        openGpsSettings(context);
    }
}
