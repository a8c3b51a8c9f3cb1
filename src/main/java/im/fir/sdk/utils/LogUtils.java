package im.fir.sdk.utils;

import android.util.Log;

/**
 * Written from its callers: the SDK's log, with debug lines only while debugLogging is set
 * (FIR.setDebugLogging).
 */
public final class LogUtils {
    public static final String TAG = "FIRSdk";

    public static boolean debugLogging = false;

    public static void d(String msg) {
        if (debugLogging) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void debug(String msg) {
        d(msg);
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        e(msg);
    }

    public static void log(String tag, String msg) {
        if (debugLogging) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
