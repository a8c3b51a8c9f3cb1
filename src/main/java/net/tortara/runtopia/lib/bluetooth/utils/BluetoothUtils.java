package net.tortara.runtopia.lib.bluetooth.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import net.tortara.runtopia.lib.ui.MyApplication;

/**
 * Whether the app may scan for and connect to Bluetooth devices.
 */
public class BluetoothUtils {

    /**
     * Android 12 and later ask for the scan and connect permissions; earlier versions scan under
     * the location permission.
     */
    public static boolean hasPermission() {
        Context context = MyApplication.getContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return granted(context, Manifest.permission.BLUETOOTH_SCAN)
                    && granted(context, Manifest.permission.BLUETOOTH_CONNECT);
        }
        return granted(context, Manifest.permission.ACCESS_FINE_LOCATION)
                || granted(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private static boolean granted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
