package net.tortara.runtopia.lib.instagram.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the Instagram access token of the last sign-in.
 */
public class InstagramPreferences {

    public static final String PREFS_NAME = "instagram_preferences";
    public static final String KEY_ACCESS_TOKEN = "access_token";

    private static InstagramPreferences instance;

    public static synchronized InstagramPreferences getInstance() {
        if (instance == null) {
            instance = new InstagramPreferences();
        }
        return instance;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void saveAccessToken(Context context, String accessToken) {
        if (context == null) {
            return;
        }
        prefs(context).edit().putString(KEY_ACCESS_TOKEN, accessToken).apply();
    }

    /** The saved token, or null when there is none (or no context). */
    public String getAccessToken(Context context) {
        if (context == null) {
            return null;
        }
        return prefs(context).getString(KEY_ACCESS_TOKEN, null);
    }
}
