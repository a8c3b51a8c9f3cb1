/*
 * Holds one weather response: the nested sys and main objects, a list of Weather entries, and
 * name, id and cod. They are reachable as public fields or through plain getters and setters. Java
 * serialization of this object also needs WeatherSys, WeatherMain and Weather to be serializable
 * whenever those fields are non-null.
 */
package net.tortara.runtopia.lib.model;

import java.io.Serializable;
import java.util.List;

public class WeatherJson implements Serializable{
    public WeatherSys sys;
    /**
     * Java serialization of a non-null list also needs the list implementation to be serializable.
     */
    public List<Weather> weather;
    public String name;
    public WeatherMain main;
    public int id;
    public int cod;

    public int getCod() {
        return cod;
    }

    public int getId() {
        return id;
    }

    public WeatherMain getMain() {
        return main;
    }

    public String getName() {
        return name;
    }

    public WeatherSys getSys() {
        return sys;
    }

    public List<Weather> getWeather() {
        return weather;
    }

    public void setCod(int cod) {
        this.cod = cod;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMain(WeatherMain main) {
        this.main = main;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSys(WeatherSys sys) {
        this.sys = sys;
    }

    public void setWeather(List<Weather> weather) {
        this.weather = weather;
    }
}
