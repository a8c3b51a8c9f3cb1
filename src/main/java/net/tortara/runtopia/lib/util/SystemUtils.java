package net.tortara.runtopia.lib.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.http.NetUtil;

/**
 * Installed apps, and opening web addresses in the system's viewer.
 */
public class SystemUtils {

    public static boolean isPackageInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens the address in the app that views it (a browser, a video or PDF viewer). */
    public static void openUrl(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.error("SystemUtils", "no app opens " + url);
        }
    }

    /** Opens the address when there is a network; otherwise shows the no-network message. */
    public static void openFileWithNetworkCheck(Context context, String url) {
        if (context == null) {
            return;
        }
        if (NetUtil.checkNetwork(context)) {
            openUrl(context, url);
        }
    }
}
