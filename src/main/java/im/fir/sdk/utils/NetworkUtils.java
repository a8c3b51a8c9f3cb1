package im.fir.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Written from its caller (SystemInfoUtils.collectDeviceInfo): the active network's type name,
 * or "none".
 */
public final class NetworkUtils {

    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        String sub = info.getSubtypeName();
        return sub == null || sub.length() == 0 ? info.getTypeName() : sub;
    }
}
