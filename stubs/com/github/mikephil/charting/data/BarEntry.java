/*
 * Stand-in written for this project: replaces BarEntry of MPAndroidChart (served only by JitPack, not by
 * any registry reached here). One bar: its x position and height.
 */
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y);
    }
}
