package net.tortara.runtopia.app.placepicker.google.model;

/**
 * A position as the place web service writes it.
 */
public class LatLng {
    public double lat;
    public double lng;
}
