/*
 * Models one sample of a recorded track: coordinates, elevation, distance from another point,
 * timing values and string flags. It is stored through LitePal's DataSupport base and is
 * Serializable. Two setters derive extra state: setStart_time caches the start time's hash code,
 * and setKmStone raises stone_type for marker values. distanceFrom fills distance from another
 * point's coordinates, and isPause checks that distance before the pause flag, so distance should
 * be set before a point is tested for a pause. isKmStone and isPause accept the same three marker
 * strings.
 */
package net.tortara.modle;

import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

import net.tortara.manager.gps_rectify.SphericalUtil;

import org.litepal.crud.DataSupport;

public class GpsPoints extends DataSupport implements Serializable, Cloneable {
    private double latitude;
    private double longitude;
    private double elevation;
    private float distance;   //与前一点的距离
    public float toDistance;
    private String time_stamp;
    private String start_time;
    /**
     * Mirrors start_time.hashCode() whenever setStart_time is used, but setStart_time_hashcode can
     * overwrite it on its own, so the two stay in step only if callers go through setStart_time.
     */
    private int start_time_hashcode;
    private int nIndex;
    private float durationTime;
    private int isUpload;
    private String pause;
    private String kmStone;
    private int tag;
    public long total_use_time;
    public long utc_time;
    private double pace;
    private int kmStoneIndex;
    private int stone_index;
    private int stone_type;

    public int getStart_time_hashcode() {
        return start_time_hashcode;
    }

    public void setStart_time_hashcode(int start_time_hashcode) {
        this.start_time_hashcode = start_time_hashcode;
    }

    public int getStone_index() {
        return stone_index;
    }

    public void setStone_index(int stone_index) {
        this.stone_index = stone_index;
    }

    public int getStone_type() {
        return stone_type;
    }

    public void setStone_type(int stone_type) {
        this.stone_type = stone_type;
    }

    public double getPace() {
        return pace;
    }

    public void setPace(double pace) {
        this.pace = pace;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setPause(String pause) {
        this.pause = pause;
    }

    public String getPause() {
        return pause;
    }

    public int getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(int isUpload) {
        this.isUpload = isUpload;
    }

    public float getDurationTime() {
        return durationTime;
    }

    public void setDurationTime(float durationTime) {
        this.durationTime = durationTime;
    }

    public int getnIndex() {
        return nIndex;
    }

    public void setnIndex(int nIndex) {
        this.nIndex = nIndex;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
        // The hash is recomputed on every call, so start_time must be non-null: a null argument
        // throws NullPointerException here, after the field has already been set to null.
        this.start_time_hashcode  = start_time.hashCode();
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

    public double getElevation() {
        return elevation;
    }

    public void setElevation(double elevation) {
        this.elevation = elevation;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public String getTime_stamp() {
        return time_stamp;
    }

    public String getKmStone() {
        return kmStone;
    }

    public void setKmStone(String kmStone) {
        this.kmStone = kmStone;
        // Only the markers "1.0", "1" and "true" touch stone_type, setting it to 1. Any other
        // value, null included, leaves the previous stone_type in place rather than resetting it
        // to 0.
        if ("1.0".equals(kmStone) || "1".equals(kmStone)) {
            stone_type = 1;
        } else if ("true".equals(kmStone)) {
            stone_type = 1;
        }
    }

    public int getKmStoneIndex() {
        return kmStoneIndex;
    }

    public void setKmStoneIndex(int kmStoneIndex) {
        this.kmStoneIndex = kmStoneIndex;
    }

    public void setTime_stamp(String time_stamp) {
        this.time_stamp = time_stamp;
    }

    @Override
    public GpsPoints clone() {
        GpsPoints gpsPoints = null;
        try {
            // Object.clone copies every field, inherited ones included, by value or by reference.
            // Because the class implements Cloneable the catch is not expected to run, but if it
            // did, the method would return null.
            gpsPoints = (GpsPoints) super.clone();

        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return gpsPoints;
    }

    /**
     * Leaves out kmStone, kmStoneIndex, stone_index, stone_type and start_time_hashcode, so logged
     * output shows no marker state.
     */
    @Override
    public String toString() {
        return "GpsPoints{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", elevation=" + elevation +
                ", distance=" + distance +
                ", toDistance=" + toDistance +
                ", time_stamp='" + time_stamp + '\'' +
                ", start_time='" + start_time + '\'' +
                ", nIndex=" + nIndex +
                ", durationTime=" + durationTime +
                ", isUpload=" + isUpload +
                ", pause=" + pause +
                ", tag=" + tag +
                ", total_use_time=" + total_use_time +
                ", utc_time=" + utc_time +
                ", pace=" + pace +
                '}';
    }

    /**
     * Overwrites this point's distance with the result of SphericalUtil.c on this point's
     * coordinates and the given point's coordinates, narrowed from double to float. The argument
     * must be non-null, and elevation plays no part.
     */
    public void distanceFrom(GpsPoints gpsPoints){
        LatLng currentLatlng = new LatLng(this.getLatitude(), this.getLongitude());
        LatLng latLng = new LatLng(gpsPoints.getLatitude(), gpsPoints.getLongitude());
        this.setDistance((float) SphericalUtil.c(currentLatlng, latLng));
    }

    /**
     * null or empty gives false. Only "1.0", "1" or "true" give true.
     */
    public boolean isKmStone() {
        boolean isKmStone = false;
        // TextUtils.isEmpty is true for both null and "", so either one returns false before any
        // string comparison.
        if (TextUtils.isEmpty(kmStone)) {
            return false;
        } else {
            if ("1.0".equals(kmStone) || "1".equals(kmStone) || "true".equals(kmStone)) {
                isKmStone = true;
            }
        }
        return isKmStone;
    }

    /**
     * 判断传入的 是否为 暂停 标记点
     */
    public boolean isPause() {
        boolean isPause = false;
        // An exact distance of 0 counts as a pause whatever the pause string says, so a point
        // whose distance was never set also reports true. For example, distance 0 with pause
        // "false" gives true, while distance 3.5 with pause "false" gives false.
        if (getDistance() == 0) {
            isPause = true;
        } else if (!TextUtils.isEmpty(pause)) {
            if ("1.0".equals(pause) || "1".equals(pause) || "true".equals(pause)) {
                isPause = true;
            }
        }
        return isPause;
    }



}
