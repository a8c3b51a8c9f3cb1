/*
 * Stand-in written for this project: replaces XAxis of MPAndroidChart (served only by JitPack, not by
 * any registry reached here).
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}
