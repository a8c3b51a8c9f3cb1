/*
 * Stand-in written for this project: replaces Entry of MPAndroidChart (served only by JitPack, not by
 * any registry reached here). One data point, x and y.
 */
package com.github.mikephil.charting.data;

public class Entry {

    private float x;
    private float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
