/*
 * Stand-in written for this project: replaces PieEntry of MPAndroidChart (served only by JitPack, not by
 * any registry reached here). One slice: its value and label.
 */
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {

    private final String label;

    public PieEntry(float value, String label) {
        super(0f, value);
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public float getValue() {
        return getY();
    }
}
