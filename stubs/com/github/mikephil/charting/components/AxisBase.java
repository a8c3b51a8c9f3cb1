/*
 * Stand-in written for this project: replaces AxisBase of MPAndroidChart (served only by JitPack, not by
 * any registry reached here). This stand-in draws no axis lines or labels.
 */
package com.github.mikephil.charting.components;

public abstract class AxisBase extends ComponentBase {
}
