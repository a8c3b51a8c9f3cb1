/*
 * Holds one mutable GPS sample as public fields with getters and setters. It has two methods that
 * store the great-circle distance in meters to another point, computed by
 * SphericalUtil.computeDistanceBetween, in either distance or rectifiedDistance. Those two fields
 * change only when those methods or their setters are called; nothing recomputes them when
 * latitude or longitude change.
 */
package net.tortara.runtopia.lib.common.gps_rectify;

import com.google.android.gms.maps.model.LatLng;

public class RectifyPoint implements Cloneable {
    //纬度
    public double  latitude;
    //经度
    public double  longitude;
    public double  distance;
    public double  deltaX;
    public double  deltaY;
    public double  weight2;
    public boolean flagged;
    public double  rectifiedDistance;
    public int     index;
    public long     timestamp;

    public long getTimestamp() {
        return timestamp;
    }

    public double getDistance() {return distance;}

    public double getLatitude() {return latitude;}

    public double getLongitude() {return longitude;}

    public double getDeltaY() {return deltaY;}

    public double getDeltaX() {return deltaX;}

    public double getWeight2() {return weight2;}

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setLatitude(double latitude) {this.latitude = latitude;}

    public void setLongitude(double longitude) {this.longitude = longitude;}

    public void setDeltaY(double deltaY) {this.deltaY = deltaY;}

    public void setDeltaX(double deltaX) {this.deltaX = deltaX;}

    public void setWeight2(double weight2) {this.weight2 = weight2;}


    public double getRectifiedDistance() {return rectifiedDistance;}

    /**
     * Distance in meters from this point to the given one, on a sphere of MathUtil.earthRadius.
     * The argument is only read, and a null argument throws NullPointerException when its latitude
     * is read.
     */
    public void computeDistance(RectifyPoint point) {
        this.distance = SphericalUtil.computeDistanceBetween(new LatLng(this.latitude, this.longitude), new LatLng(point.latitude, point.longitude));
    }

    public void setRectifiedDistance(double rectifiedDistance) {this.rectifiedDistance = rectifiedDistance;}

    public boolean isFlagged() {return flagged;}

    public void setFlagged(boolean flagged) {this.flagged = flagged;}

    public int getIndex() {return index;}

    public void setIndex(int index) {this.index = index;}

    @Override
    public RectifyPoint clone() {
        RectifyPoint object = null;
        try {
            object = (RectifyPoint) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return object;
    }

    /**
     * Same computation as computeDistance, but the result goes into rectifiedDistance, so both
     * values can be kept on the same point.
     */
    public void computeRectifiedDistance(RectifyPoint point) {
        this.rectifiedDistance = SphericalUtil.computeDistanceBetween(new LatLng(this.latitude, this.longitude), new LatLng(point.latitude, point.longitude));
    }
}
