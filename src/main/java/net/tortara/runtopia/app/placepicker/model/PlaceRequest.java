/*
 * Mutable parameters for a nearby-places query: centre coordinates, radius, keyword and page
 * token; the constructor leaves keyword null.
 */
package net.tortara.runtopia.app.placepicker.model;

public class PlaceRequest {
    public double latitude;
    public double longitude;
    public String keyword;
    public int radius;

    public String pageToken;

    public PlaceRequest(double latitude, double longitude, int radius, String pageToken) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.pageToken = pageToken;
    }
}
