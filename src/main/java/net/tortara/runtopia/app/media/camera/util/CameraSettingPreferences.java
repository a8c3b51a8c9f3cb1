/*
 * Persists the chosen camera flash mode in a private preferences file, and reads it back as auto
 * when nothing is stored.
 */
package net.tortara.runtopia.app.media.camera.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;

import androidx.annotation.NonNull;

public class CameraSettingPreferences {
	public static final String FLASH_MODE_KEY = "squarecamera__flash_mode";

	public static SharedPreferences getPreferences(@NonNull Context context) {
		return context.getSharedPreferences("com.blast", Context.MODE_PRIVATE);
	}

	public static void saveFlashMode(@NonNull Context context, @NonNull String value) {
		SharedPreferences preferences = getPreferences(context);
		if (preferences != null) {
			SharedPreferences.Editor e = preferences.edit();
			e.putString(FLASH_MODE_KEY, value);
			// apply commits the change in memory at once and writes it to disk in the background,
			// so it returns no success result.
			e.apply();
		}
	}

	public static String getFlashMode(@NonNull Context context) {
		SharedPreferences preferences = getPreferences(context);
		// Whenever no value is stored, FLASH_MODE_AUTO is returned, so a first run reads as auto.
		return preferences == null ? Camera.Parameters.FLASH_MODE_AUTO :
				preferences.getString(FLASH_MODE_KEY,
						Camera.Parameters.FLASH_MODE_AUTO);
	}

}
