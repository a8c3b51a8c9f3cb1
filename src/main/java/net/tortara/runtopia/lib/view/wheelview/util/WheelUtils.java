package net.tortara.runtopia.lib.view.wheelview.util;

import android.content.Context;

/**
 * Unit conversion for the wheel widgets.
 */
public class WheelUtils {

    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
