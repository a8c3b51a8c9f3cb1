/*
 * Holds one place's name, id, addresses, geometry and address components from a details lookup.
 */
package net.tortara.runtopia.app.placepicker.google.model;

public class PlaceDetailResult {

    public String name;
    public String place_id;
    public String formatted_address;
    public String vicinity;
    public Geometry geometry;
    public AddressResult[] address_components;

}
