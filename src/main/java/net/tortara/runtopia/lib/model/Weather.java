package net.tortara.runtopia.lib.model;

import java.io.Serializable;

/**
 * One weather condition of a weather report: its text and the icon code the diary shows.
 */
public class Weather implements Serializable {

    public int id;
    public String main;
    public String description;
    public String icon;

    public String getIcon() {
        return icon;
    }

    public String getDescription() {
        return description;
    }
}
