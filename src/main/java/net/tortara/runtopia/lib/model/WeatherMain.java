package net.tortara.runtopia.lib.model;

import java.io.Serializable;

/**
 * The measurements of a weather report: temperature (as the service was asked, Celsius here) and
 * humidity.
 */
public class WeatherMain implements Serializable {

    public double temp;
    public int humidity;

    public double getTemp() {
        return temp;
    }

    public int getHumidity() {
        return humidity;
    }
}
