/*
 * Stand-in written for this project: replaces ChartData of MPAndroidChart (served only by JitPack, not by
 * any registry reached here). The data sets of one chart.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T extends DataSet<? extends Entry>> {

    private final List<T> dataSets;

    public ChartData(List<T> dataSets) {
        this.dataSets = dataSets == null ? new ArrayList<T>() : new ArrayList<>(dataSets);
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    /** Sets value drawing on every data set. */
    public void setDrawValues(boolean enabled) {
        for (T set : dataSets) {
            set.setDrawValues(enabled);
        }
    }

    public int getEntryCount() {
        int count = 0;
        for (T set : dataSets) {
            count += set.getValues().size();
        }
        return count;
    }
}
