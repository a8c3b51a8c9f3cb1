/*
 * Plain mutable pair of float X and Y values for one curve point.
 */
package net.tortara.runtopia.lib.model;

public class CurvePoint {
    public float X;
    public float Y;
}
