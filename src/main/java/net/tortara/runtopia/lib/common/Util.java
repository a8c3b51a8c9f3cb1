package net.tortara.runtopia.lib.common;

import android.content.Context;

/**
 * Unit conversion for views that size themselves in code.
 */
public class Util {

    /** dp to whole pixels, rounded. */
    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
