package net.tortara.runtopia.lib.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;

import java.util.List;

import net.tortara.runtopia.lib.sport.GpsService;
import net.tortara.runtopia.lib.sport.PedometerService;
import net.tortara.runtopia.lib.ui.InterMainActivity;

/**
 * App-wide build switches, shared location state, unit conversions and the way into the main
 * screen.
 */
public class Constans {

    /**
     * Build switch. true is the store build: production servers, no debug logging, debug and fake
     * options hidden. The other switches below follow it, so only this one is changed.
     */
    public static final boolean IS_RELEASE = true;
    public static final boolean IS_PRODUCTION = IS_RELEASE;
    public static final boolean RELEASE_MODE = IS_RELEASE;
    public static final boolean isDebug = !IS_RELEASE;
    public static final boolean DEBUG_LOG = !IS_RELEASE;
    public static final boolean SILENT_LOG = IS_RELEASE;
    public static final boolean HIDE_DEBUG_OPTIONS = IS_RELEASE;
    public static final boolean SHOW_RELEASE_ENV_SWITCH = !IS_RELEASE;
    public static final boolean HIDE_FAKING = IS_RELEASE;
    public static final boolean DISABLE_FAKE_GPS = IS_RELEASE;
    public static final boolean FAKE_HR_DISABLED = IS_RELEASE;
    /**
     * true on devices without Google Play services.
     */
    public static final boolean NO_GMS = false;

    /**
     * Set by MyApplication at start: FLAG_D from the ENABLE_DEBUG_FUNC metadata (debug functions),
     * FLAG_A for the release server environment.
     */
    public static boolean FLAG_D = false;
    public static boolean FLAG_A = false;

    /**
     * Accuracy in metres of the last GPS fix, -1 when there is none.
     */
    public static int NUMBER_PA_NEG = -1;
    public static int gpsAccuracy = -1;

    public static Location lastLocation;
    public static Location currentLocation;
    public static Address lastAddress;

    /**
     * Miles per kilometre, the same factor the pace conversions use.
     */
    private static final double MILES_PER_KM = 0.62137;
    private static final double FEET_PER_METER = 3.2808;

    private static final String USER_INFO_SET_PREFS = "user_info_set_prefs";
    private static final String USER_INFO_SET_KEY = "user_info_set";

    public static float kmToMiles(float km) {
        return (float) (km * MILES_PER_KM);
    }

    public static double kmToMile(double km) {
        return km * MILES_PER_KM;
    }

    public static double convertDistance(double km) {
        return kmToMile(km);
    }

    /**
     * Speed in km/h to mph.
     */
    public static float convertSpeed(float kmPerHour) {
        return kmToMiles(kmPerHour);
    }

    public static float convertSpeedValue(float kmPerHour) {
        return convertSpeed(kmPerHour);
    }

    public static double metersToFeet(double meters) {
        return meters * FEET_PER_METER;
    }

    public static double convertAltitude(double meters) {
        return metersToFeet(meters);
    }

    public static double convertElevation(double meters) {
        return metersToFeet(meters);
    }

    /**
     * Metres to feet, for altitudes, ascent/descent and stride length.
     */
    public static float toImperial(float meters) {
        return (float) metersToFeet(meters);
    }

    public static boolean isGpsServiceRunning(Context context) {
        return isServiceRunning(context, GpsService.class);
    }

    public static boolean isPedometerServiceRunning(Context context) {
        return isServiceRunning(context, PedometerService.class);
    }

    /**
     * An indoor sport ended normally when its service is still alive; once the process was killed
     * mid-sport the service is gone.
     */
    public static boolean isIndoorExitNormally(Context context) {
        return isPedometerServiceRunning(context);
    }

    public static boolean isOutdoorExitNormally(Context context) {
        return isGpsServiceRunning(context);
    }

    public static boolean isWalking(Context context) {
        return isPedometerServiceRunning(context);
    }

    public static boolean isFreeWalking(Context context) {
        return isGpsServiceRunning(context);
    }

    private static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        if (context == null) {
            return false;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service != null && serviceClass.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stores whether the user's profile (height, weight) has been filled in.
     */
    public static void setUserInfoSet(Context context, boolean isSet) {
        context.getSharedPreferences(USER_INFO_SET_PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(USER_INFO_SET_KEY, isSet).apply();
    }

    public static void openMainActivity(Context context) {
        openMainActivity(context, false);
    }

    /**
     * clearTop brings an existing main screen to the top and recreates it, dropping the screens
     * above it.
     */
    public static void openMainActivity(Context context, boolean clearTop) {
        Intent intent = InterMainActivity.genIntent(context);
        if (clearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Restarts the main screen, e.g. after the signed-in user was cleared.
     */
    public static void reload(Context context) {
        openMainActivity(context, true);
    }
}
