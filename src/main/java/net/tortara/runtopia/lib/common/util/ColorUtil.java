package net.tortara.runtopia.lib.common.util;

import android.graphics.Color;

/**
 * Colours of the pace scale that maps draw routes with. MapUtil.paceToScale turns a pace into an
 * index from 0 (fastest) to 639 (slowest); these methods turn the index into a colour, from red
 * for the fastest through yellow to green for the slowest.
 */
public class ColorUtil {

    public static final int SCALE_MAX = 639;
    /** Number of distinct colours quantizedColor hands out along the scale. */
    public static final int QUANTIZE_STEPS = 64;

    /** Colour of a scale index; indexes outside 0..639 are clamped. */
    public static int hsvIndexToColor(int index) {
        if (index < 0) {
            index = 0;
        }
        if (index > SCALE_MAX) {
            index = SCALE_MAX;
        }
        float hue = 120f * index / SCALE_MAX;
        return Color.HSVToColor(new float[]{hue, 0.9f, 0.95f});
    }

    /** Colour of the index rounded down to one of QUANTIZE_STEPS steps, so near paces share one. */
    public static int quantizedColor(int index) {
        int step = (SCALE_MAX + 1) / QUANTIZE_STEPS;
        if (index < 0) {
            index = 0;
        }
        return hsvIndexToColor((index / step) * step);
    }

    /** Colour of a pace in seconds per km, on the same scale as the map routes. */
    public static int colorForProgress(int pace) {
        return quantizedColor(MapUtil.paceToScale(pace));
    }
}
