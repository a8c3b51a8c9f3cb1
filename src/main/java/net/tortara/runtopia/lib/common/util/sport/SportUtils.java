/*
 * Unit conversions done as plain double arithmetic with fixed factors: kilometres and miles both
 * ways, metres to feet, and pace to speed.
 */
package net.tortara.runtopia.lib.common.util.sport;

public class SportUtils {
    public static final double KM_TO_MILE_FACTOR = 0.6213711d;
    public static final double METER_TO_FEET_FACTOR = 3.2808d;

    public static double kmToMiles(double km) {
        return 0.6213711d * km;
    }

    public static double kilometersToMiles(double kilometers) {
        return kilometers * 0.6213711d;
    }

    public static double meterToFeet(double meter) {
        return 3.2808d * meter;
    }

    public static double milesToKm(double miles) {
        return miles / 0.6213711d;
    }

    // seconds per distance unit -> distance units per hour
    public static double paceSecondsToSpeed(double kmPerSecond) {
        // Equals 3600 divided by the input, so a pace of 300 gives 12.0, and an input of 0 gives
        // Infinity.
        return 1.0d / (kmPerSecond / 60.0d / 60.0d);
    }

}
