/*
 * Stand-in written for this project: replaces Utils of MPAndroidChart (served only by JitPack, not by
 * any registry reached here).
 */
package com.github.mikephil.charting.utils;

import android.content.res.Resources;
import android.util.TypedValue;

public abstract class Utils {

    /** dp to pixels by the display's density. */
    public static float convertDpToPixel(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }
}
