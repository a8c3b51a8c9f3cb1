/*
 * Stand-in written for this project: replaces Description of MPAndroidChart (served only by JitPack, not by
 * any registry reached here). This stand-in holds no text, so it draws nothing.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
