/*
 * Holds one GPS track sample as public fields with matching getters and setters, plus two cached
 * great-circle distances in meters: distanceA to a previous point and distanceB to a next point.
 * Those distances are filled only when updateDistanceA or updateDistanceB is called. Latitude and
 * longitude are treated as degrees because they are passed into LatLng. copy and clone make a
 * field-by-field duplicate, and since every field is a primitive the duplicate shares no state
 * with the original.
 */
package net.tortara.manager.gps_rectify;

import com.google.android.gms.maps.model.LatLng;

public class RectifyPoint implements Cloneable {
    public double accuracy;
    public long timestamp;
    public double latitude;
    public double longitude;
    /**
     * Stays 0 until updateDistanceA runs, and moving the point afterwards does not refresh it;
     * distanceB behaves the same way with updateDistanceB.
     */
    public double distanceA;
    public double distanceB;
    public double speed;
    public double bearing;
    public boolean valid;
    public int index;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public double getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(double accuracy) {
        this.accuracy = accuracy;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getDistanceA() {
        return distanceA;
    }

    public void setDistanceA(double distanceA) {
        this.distanceA = distanceA;
    }

    public double getDistanceB() {
        return distanceB;
    }

    public void setDistanceB(double distanceB) {
        this.distanceB = distanceB;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public double getBearing() {
        return bearing;
    }

    public void setBearing(double bearing) {
        this.bearing = bearing;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Relies on Object.clone, which succeeds because the class implements Cloneable; if it threw,
     * the stack trace would be printed and null returned to the caller.
     */
    public RectifyPoint copy(){
        RectifyPoint trackPoint = null;
        try {
            trackPoint = (RectifyPoint) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return trackPoint;
    }

    /**
     * Great-circle distance in meters on a sphere of radius MathUtil.earthRadius; for example, two
     * points 0.001 degrees of latitude apart give about 0.001 × π/180 × 6371009 ≈ 111 m.
     */
    public void updateDistanceA(RectifyPoint lastPoint) {
        this.distanceA = SphericalUtil.computeDistanceBetween(
                new LatLng(this.latitude, this.longitude),
                new LatLng(lastPoint.latitude, lastPoint.longitude));
    }

    /**
     * Same computation toward the following point; the argument must be non-null because its
     * fields are read directly.
     */
    public void updateDistanceB(RectifyPoint nextPoint) {
        this.distanceB = SphericalUtil.computeDistanceBetween(
                new LatLng(this.latitude, this.longitude),
                new LatLng(nextPoint.latitude, nextPoint.longitude));
    }
}
