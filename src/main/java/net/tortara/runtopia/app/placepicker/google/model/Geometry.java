/*
 * Holds a place's point location plus its bounds and viewport rectangles.
 */
package net.tortara.runtopia.app.placepicker.google.model;

public class Geometry {

    public LatLng location;
    public Bounds bounds;
    public Bounds viewport;

}
