package net.tortara.runtopia.app.placepicker.google.model;

/**
 * One address component of a place detail.
 */
public class AddressResult {
    public String long_name;
    public String short_name;
    public String[] types;

    /**
     * 1 for a country, 2 for a province (first-level administrative area), 3 for a city
     * (locality), 0 for anything else.
     */
    public int getType() {
        if (types == null) {
            return 0;
        }
        for (String type : types) {
            if ("country".equals(type)) {
                return 1;
            } else if ("administrative_area_level_1".equals(type)) {
                return 2;
            } else if ("locality".equals(type)) {
                return 3;
            }
        }
        return 0;
    }
}
