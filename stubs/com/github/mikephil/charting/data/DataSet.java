/*
 * Stand-in written for this project: replaces DataSet of MPAndroidChart (served only by JitPack, not by
 * any registry reached here). A list of entries drawn in its colours; entry i takes colour i, wrapping round.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<E extends Entry> {

    private static final int DEFAULT_COLOR = 0xFF8CEAFF;

    private final List<E> values;
    private final List<Integer> colors = new ArrayList<>();
    private boolean drawValues = true;

    public DataSet(List<E> values, String label) {
        this.values = values == null ? new ArrayList<E>() : values;
        colors.add(DEFAULT_COLOR);
    }

    public List<E> getValues() {
        return values;
    }

    public List<Integer> getColors() {
        return colors;
    }

    public void setColor(int color) {
        colors.clear();
        colors.add(color);
    }

    /** The colour of entry index; the default colour when the list was emptied. */
    public int getColor(int index) {
        return colors.isEmpty() ? DEFAULT_COLOR : colors.get(index % colors.size());
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }
}
