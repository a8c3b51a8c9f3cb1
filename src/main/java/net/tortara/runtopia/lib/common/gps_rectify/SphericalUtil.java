/*
 * Does spherical-earth geometry on LatLng values given in degrees: distance, heading, offset,
 * interpolation, path length and polygon area, all on a sphere of MathUtil.earthRadius meters.
 * Distances reduce to computeAngle, which uses centralAngleFromHaversine and the haversine helpers
 * in MathUtil to get a central angle in radians, then scales it by the radius. Area comes from
 * computePolygonArea summing per-edge terms from polarTriangleArea; computeArea takes the absolute
 * value of that signed result. The class keeps no state.
 */
package net.tortara.runtopia.lib.common.gps_rectify;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class SphericalUtil {
    public static double computeSignedArea(List<LatLng> list) {
        return computePolygonArea(list, MathUtil.earthRadius);
    }

    /**
     * Spherical linear interpolation along the great circle, where d = 0 gives the first point and
     * 1 gives the second. Each endpoint becomes a 3D unit vector, the two are blended with weights
     * sin((1-d)·angle)/sin and sin(d·angle)/sin, and the blend is turned back into degrees with
     * atan2.
     */
    public static LatLng interpolate(LatLng latLng, LatLng latLng2, double d) {
        double radians = Math.toRadians(latLng.latitude);
        double radians2 = Math.toRadians(latLng.longitude);
        double radians3 = Math.toRadians(latLng2.latitude);
        double radians4 = Math.toRadians(latLng2.longitude);
        double cos = Math.cos(radians);
        double cos2 = Math.cos(radians3);
        double angle = computeAngle(latLng, latLng2);
        double sin = Math.sin(angle);
        // A sine below 1e-6 would make the weights divide by nearly zero. This covers nearly
        // identical points and nearly opposite ones, and both return the start point unchanged.
        if (sin < 1.0E-6d) {
            return latLng;
        }
        double fromWeight = Math.sin((1.0d - d) * angle) / sin;
        double toWeight = Math.sin(angle * d) / sin;
        double fromCos = cos * fromWeight;
        double toCos = cos2 * toWeight;
        double x = (Math.cos(radians2) * fromCos) + (Math.cos(radians4) * toCos);
        double y = (fromCos * Math.sin(radians2)) + (toCos * Math.sin(radians4));
        return new LatLng(Math.toDegrees(Math.atan2(((fromWeight * Math.sin(radians)) + (Math.sin(radians3) * toWeight)), Math.sqrt((x * x) + (y * y)))), Math.toDegrees(Math.atan2(y, x)));
    }

    /**
     * Destination after travelling distance meters from 'from' on an initial heading in degrees
     * clockwise from north. sin3 is the sine of the destination latitude, and the atan2 term is
     * the longitude change. The resulting longitude is not wrapped, so it can fall outside [-180,
     * 180].
     */
    public static LatLng computeOffset(LatLng from, double distance, double heading) {
        // angular distance on the earth sphere
        distance /= MathUtil.earthRadius;
        heading = Math.toRadians(heading);
        double radians = Math.toRadians(from.latitude);
        double radians2 = Math.toRadians(from.longitude);
        double cos = Math.cos(distance);
        double sin = Math.sin(distance);
        double sin2 = Math.sin(radians);
        double cos2 = Math.cos(radians);
        sin *= cos2;
        double sin3 = (cos * sin2) + (Math.cos(heading) * sin);
        heading = Math.sin(heading) * sin;
        return new LatLng(Math.toDegrees(Math.asin(sin3)), Math.toDegrees(radians2 + Math.atan2(heading, cos - (sin2 * sin3))));
    }

    public static double computeArea(List<LatLng> list) {
        return Math.abs(computeSignedArea(list));
    }

    public static double computeDistanceBetween(LatLng latLng, LatLng latLng2) {
        return computeAngle(latLng, latLng2) * MathUtil.earthRadius;
    }

    /**
     * Initial bearing from the first point to the second, in degrees, wrapped by
     * MathUtil.wrapToRange into [-180, 180). For example, heading due east along the equator gives
     * atan2(positive, 0) = 90.
     */
    public static double computeHeading(LatLng latLng, LatLng latLng2) {
        double radians = Math.toRadians(latLng.latitude);
        double radians2 = Math.toRadians(latLng.longitude);
        double radians3 = Math.toRadians(latLng2.latitude);
        double radians4 = Math.toRadians(latLng2.longitude) - radians2;
        return MathUtil.wrapToRange(Math.toDegrees(Math.atan2(Math.sin(radians4) * Math.cos(radians3), (Math.cos(radians) * Math.sin(radians3)) - ((Math.sin(radians) * Math.cos(radians3)) * Math.cos(radians4)))), -180.0d, 180.0d);
    }

    public static double computeAngle(LatLng latLng, LatLng latLng2) {
        return centralAngleFromHaversine(Math.toRadians(latLng.latitude), Math.toRadians(latLng.longitude), Math.toRadians(latLng2.latitude), Math.toRadians(latLng2.longitude));
    }

    /**
     * Signed unit-sphere area of the triangle formed by the pole and one polygon edge. Its
     * latitude arguments are the tangent of half the colatitude and its longitudes are in radians,
     * as computePolygonArea passes them.
     */
    public static double polarTriangleArea(double lat1, double lng1, double lat2, double lng2) {
        double c = lat1 * lat2;
        double d = lng1 - lng2;
        return 2.0d * Math.atan2(Math.sin(d) * c, Math.cos(d) * c + 1.0d);
    }

    /**
     * Sums great-circle angles between consecutive points and scales the total by the radius. The
     * loop starts at the first element, so its first step adds a zero angle. Fewer than two points
     * give 0.
     */
    public static double computeLength(List<LatLng> list) {
        if (list.size() < 2) {
            return 0d;
        }
        LatLng lastLng = list.get(0);
        double latScale = Math.toRadians(lastLng.latitude);
        double lngScale = Math.toRadians(lastLng.longitude);
        double length = 0.0d;
        for (LatLng simpleLatLng : list) {
            double lat2Scale = Math.toRadians(simpleLatLng.latitude);
            double lng2Scale = Math.toRadians(simpleLatLng.longitude);
            length += centralAngleFromHaversine(latScale, lngScale, lat2Scale, lng2Scale);
            latScale = lat2Scale;
            lngScale = lng2Scale;
        }
        return length * MathUtil.earthRadius;
    }

    /**
     * Starts with the edge from the last point to the first, so the polygon is treated as closed.
     * The summed triangle areas are on a unit sphere, so the total is multiplied by d squared. The
     * sign follows vertex order, and fewer than three points give 0.
     */
    public static double computePolygonArea(List<LatLng> list, double d) {
        if (list.size() < 3) {
            return 0.0d;
        }
        LatLng latLng = list.get(list.size() - 1);
        double tan = Math.tan((1.5707963267948966d - Math.toRadians(latLng.latitude)) / 2.0d);
        double radians = Math.toRadians(latLng.longitude);
        double d2 = 0.0d;
        for (LatLng latLng2 : list) {
            double tan2 = Math.tan((1.5707963267948966d - Math.toRadians(latLng2.latitude)) / 2.0d);
            double radians2 = Math.toRadians(latLng2.longitude);
            d2 += polarTriangleArea(tan2, radians2, tan, radians);
            tan = tan2;
            radians = radians2;
        }
        return d2 * (d * d);
    }

    /**
     * Arguments are lat1, lng1, lat2, lng2 in radians; the result is the central angle in radians
     * from the haversine formula.
     */
    public static double centralAngleFromHaversine(double d, double d2, double d3, double d4) {
        return MathUtil.inverseHaversine(MathUtil.haversineSum(d, d3, d2 - d4));
    }

    /**
     * Inverse of computeOffset: finds the start point from which travelling d meters on heading d2
     * degrees ends at latLng. The latitude comes from a quadratic in the start point's cosine and
     * sine components; a negative discriminant means no such start exists, so null is returned.
     */
    public static LatLng computeOffsetOrigin(LatLng latLng, double d, double d2) {
        d2 = Math.toRadians(d2);
        d = d / MathUtil.earthRadius;
        double cos = Math.cos(d);
        double cos2 = Math.sin(d) * Math.cos(d2);
        double sin2 = Math.sin(d) * Math.sin(d2);
        double sin3 = Math.sin(Math.toRadians(latLng.latitude));
        double cosSquared = cos * cos;
        double cos2Squared = cos2 * cos2;
        double discriminant = cos2Squared * cosSquared + cosSquared * cosSquared - cosSquared * sin3 * sin3;
        if (discriminant < 0.0d) {
            return null;
        }
        double b = cos2 * sin3;
        double a = cosSquared + cos2Squared;
        double x = (b + Math.sqrt(discriminant)) / a;
        double y = (sin3 - cos2 * x) / cos;
        double lat = Math.atan2(y, x);
        if (lat < -1.5707963267948966d || lat > 1.5707963267948966d) {
            // try the other root of the quadratic
            lat = Math.atan2(y, (b - Math.sqrt(discriminant)) / a);
        }
        // If neither root gives a latitude inside the checked range, null is returned. Otherwise
        // the longitude is found by subtracting the longitude change that computeOffset would add.
        if (!(lat < -1.5707963267948966d) && !(lat > 1.5707963267948966d)) {
            double lng = Math.toRadians(latLng.longitude) - Math.atan2(sin2, cos * Math.cos(lat) - cos2 * Math.sin(lat));
            return new LatLng(Math.toDegrees(lat), Math.toDegrees(lng));
        }
        return null;
    }

}
