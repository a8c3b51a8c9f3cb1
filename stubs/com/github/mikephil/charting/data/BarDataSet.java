/*
 * Stand-in written for this project: replaces BarDataSet of MPAndroidChart (served only by JitPack, not by
 * any registry reached here).
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {

    public BarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }
}
