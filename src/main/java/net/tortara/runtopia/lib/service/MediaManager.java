/*
 * Scales by screen width against a 480-pixel base, so a 1080-pixel-wide screen gives 2.25.
 */
package net.tortara.runtopia.lib.service;

import android.content.Context;

public class MediaManager {

    public static float getWidthScale(Context context) {
       return context.getResources().getDisplayMetrics().widthPixels / 480f;
    }

    public static float getScaleFactor(Context context) {
        return getWidthScale(context);
    }
}
