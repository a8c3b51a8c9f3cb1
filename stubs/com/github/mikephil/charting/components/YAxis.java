/*
 * Stand-in written for this project: replaces YAxis of MPAndroidChart (served only by JitPack, not by
 * any registry reached here). Whether the value range starts at zero.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    private boolean startAtZero;

    public void setStartAtZero(boolean startAtZero) {
        this.startAtZero = startAtZero;
    }

    public boolean isStartAtZero() {
        return startAtZero;
    }
}
