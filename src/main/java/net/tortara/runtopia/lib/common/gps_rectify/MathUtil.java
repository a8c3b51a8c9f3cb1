package net.tortara.runtopia.lib.common.gps_rectify;

public class MathUtil {
    /**
     * Mean earth radius in meters, as SphericalUtil uses it.
     */
    public static final double earthRadius = 6371009.0d;

    public static double clamp(double x, double low, double high) {
        return x < low ? low : x > high ? high : x;
    }

    public static double mercator(double d) {
        return Math.log(Math.tan((d * 0.5d) + 0.7853981633974483d));
    }

    public static double inverseMercator(double d) {
        return (Math.atan(Math.exp(d)) * 2.0d) - 1.5707963267948966d;
    }

    public static double wrapToRange(double n, double min, double max) {
        // Values inside [min, max) pass through unchanged. Others wrap, e.g. wrapToRange(190, -180,
        // 180) = (370 mod 360) - 180 = -170.
        return (!(n >= min) || !(n < max)) ? positiveMod(n - min, max - min) + min : n;
    }

    public static double haversine(double d) {
        d = Math.sin(d * 0.5d);
        return d * d;
    }

    public static double inverseHaversine(double d) {
        // Input must lie in [0, 1], or sqrt/asin yields NaN.
        return Math.asin(Math.sqrt(d)) * 2.0d;
    }

    public static double haversineRoot(double d) {
        return Math.sqrt((1.0d - d) * d) * 2.0d;
    }

    public static double haversineMix(double d, double d2) {
        return ((Math.sqrt((1.0d - d) * d) + Math.sqrt((1.0d - d2) * d2)) - (((Math.sqrt((1.0d - d) * d) * d2) + (Math.sqrt((1.0d - d2) * d2) * d)) * 2.0d)) * 2.0d;
    }

    public static double sqrtHalfTerm(double d) {
        return ((d * d) / (Math.sqrt(1.0d - (d * d)) + 1.0d)) * 0.5d;
    }

    public static double positiveMod(double x, double m) {
        // Adding m before the second % moves negative input into [0, m), e.g. -30 mod 360 = 330.
        return (((x % m) + m) % m);
    }

    public static double haversineSum(double lat1, double lat2, double dLng) {
        // lat1 and lat2 are latitudes and dLng the longitude difference, all in radians.
        return haversine(lat1 - lat2) + haversine(dLng) * Math.cos(lat1) * Math.cos(lat2);
    }
}
