package net.tortara.runtopia.lib.model;

import java.io.Serializable;

/**
 * Where a weather report is for: the country code, and sunrise and sunset in seconds.
 */
public class WeatherSys implements Serializable {

    public String country;
    public long sunrise;
    public long sunset;

    public String getCountry() {
        return country;
    }
}
