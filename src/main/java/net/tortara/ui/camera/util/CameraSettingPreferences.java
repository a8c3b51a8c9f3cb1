/*
 * Stores and reads the camera flash mode as a string in a private SharedPreferences file, using
 * one fixed key. getFlashMode returns Camera.Parameters.FLASH_MODE_AUTO when nothing has been
 * saved.
 */
package net.tortara.ui.camera.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.support.annotation.NonNull;

public class CameraSettingPreferences {
    private static final String FLASH_MODE_KEY = "squarecamera__flash_mode";

    private static SharedPreferences getPreferences(@NonNull Context context) {
        return context.getSharedPreferences("com.blast", Context.MODE_PRIVATE);
    }

    protected static void setFlashMode(@NonNull Context context, @NonNull String flashMode) {
        SharedPreferences preferences = getPreferences(context);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(FLASH_MODE_KEY, flashMode);
            // apply() updates memory at once and writes to disk in the background, so a following
            // getFlashMode already sees the new value.
            editor.apply();
        }
    }

    protected static String getFlashMode(@NonNull Context context) {
        SharedPreferences preferences = getPreferences(context);
        if (preferences != null) {
            // The auto flash mode is the default both when the key is missing and when no
            // preferences object is available.
            return preferences.getString(FLASH_MODE_KEY, Camera.Parameters.FLASH_MODE_AUTO);
        }
        return Camera.Parameters.FLASH_MODE_AUTO;
    }
}
