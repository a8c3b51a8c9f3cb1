/*
 * Serializable holder for a picked place's name, address, coordinates and region fields; province
 * is transient, so Java serialization drops it.
 */
package net.tortara.runtopia.app.placepicker.model;

import java.io.Serializable;

public class Place implements Serializable {
    public String name;
    public String address;
    public double latitude;
    public double longitude;
    public String placeID;
    public String city;
    public String countryCode;
    public String country;
    public transient String province;

}
