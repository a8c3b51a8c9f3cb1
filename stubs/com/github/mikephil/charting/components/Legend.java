/*
 * Stand-in written for this project: replaces Legend of MPAndroidChart (served only by JitPack, not by
 * any registry reached here). This stand-in does not draw a legend.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
