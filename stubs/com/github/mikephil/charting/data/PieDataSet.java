/*
 * Stand-in written for this project: replaces PieDataSet of MPAndroidChart (served only by JitPack, not by
 * any registry reached here).
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {

    public PieDataSet(List<PieEntry> yVals, String label) {
        super(yVals, label);
    }
}
