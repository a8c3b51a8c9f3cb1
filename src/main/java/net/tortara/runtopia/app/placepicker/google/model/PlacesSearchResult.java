package net.tortara.runtopia.app.placepicker.google.model;

import java.net.URL;

/**
 * One place within a page of search results.
 */
public class PlacesSearchResult {

    public String place_id;
    public String formatted_address;
    /**
     * Provides geometrical data, including a {@link LatLng} object describing the displayed lat and
     * lon.
     *
     */
    public Geometry geometry;

    /**
     * Primitive fields stay false here and 0 for rating when the reply does not set them.
     */
    public boolean permanentlyClosed;

    /**
     * Types of this place.
     *
     */
    public String[] types;
    /**
     * Human-readable name for the returned result.
     *
     */
    public String name;

    /**
     * Additional information about the object described by the location. E.g "San Francisco".
     *
     */
    public String vicinity;

    /**
     * The icon associated with the place.
     *
     */
    public URL icon;

    /**
     * The overall rating of the place.
     *
     */
    public float rating;

}
