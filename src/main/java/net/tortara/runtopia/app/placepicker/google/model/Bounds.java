/*
 * Holds the northeast and southwest corners of a lat/lng rectangle.
 */
package net.tortara.runtopia.app.placepicker.google.model;

public class Bounds {

    public LatLng northeast;

    public LatLng southwest;

}
