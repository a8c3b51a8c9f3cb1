/*
 * Stand-in written for this project: replaces PieData of MPAndroidChart (served only by JitPack, not by
 * any registry reached here). The one data set of a pie.
 */
package com.github.mikephil.charting.data;

import java.util.Collections;

public class PieData extends ChartData<PieDataSet> {

    public PieData(PieDataSet dataSet) {
        super(Collections.singletonList(dataSet));
    }

    public PieDataSet getDataSet() {
        return getDataSets().get(0);
    }
}
