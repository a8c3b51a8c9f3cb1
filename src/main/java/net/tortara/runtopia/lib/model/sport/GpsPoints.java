/*
 * Represents one recorded workout track point. It holds raw coordinates and elevation, distances
 * from the previous point and from the last start or pause, timing, speed and pace, and markers
 * for kilometre, pause and restart points. Coordinates live twice, as the latitude and longitude
 * doubles and as an AMap DPoint: setDPoint fills only the DPoint, which distanceFrom needs on both
 * points, while setLatitude and setLongitude touch only the doubles. Kilometre, pause and restart
 * markers arrive as strings and are read back through isKmStone, isPause and isReStart, and
 * setKmStone also raises stone_type to 1. As a LitePal DataSupport subclass it can be saved as a
 * row, and clone makes a shallow copy.
 */
package net.tortara.runtopia.lib.model.sport;

import android.text.TextUtils;

import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class GpsPoints extends DataSupport implements Serializable, Cloneable {
    public double latitude;//纬度
    public double longitude;//经度
    public double elevation;//海拔
    public float distance;//上一个点与这个点的距离
    /**
     * toDistance, total_use_time and utc_time have no accessors and are read and written only as
     * public fields.
     */
    public float toDistance;//上一个开始点或者暂停点到这个点的距离
    public String time_stamp;
    public String start_time;
    /**
     * Kept equal to start_time.hashCode() by setStart_time, but setStart_time_hashcode can
     * overwrite it on its own.
     */
    public int start_time_hashcode;
    public int nIndex;//运动开始点第几个点
    public float durationTime;//运动时间
    public int isUpload;//是否已上传
    public String pause;//暂停点、重启动
    public int tag;//标识运动开始点
    public long total_use_time;
    public long utc_time;
    public float speed;
    /**
     * Stays null until setDPoint is called; it is never filled from latitude and longitude
     * automatically.
     */
    public DPoint dPoint;
    public double pace;
    public int stone_type;// 0:无特殊动作,1:单公里点,2:暂停点,3:重启动点
    public int stone_index;//标记站点的数字scope里的第几个公里点 从1开始
    public String kmStone;
    public int kmStoneIndex;//公里点或者暂停点或者重启动在列表中哪个位置

    public DPoint getDPoint() {
        return dPoint;
    }

    /**
     * 计算两点距离。
     *
     * @param despoint  起始点。
     */
    public void distanceFrom(GpsPoints despoint) {
        // Uses AMap's straight-line distance in metres between the two DPoints and overwrites this
        // point's distance. Both this point and despoint need setDPoint called first.
        distance = CoordinateConverter.calculateLineDistance(dPoint, despoint.getDPoint());
    }

    public float getDistance() {
        return distance;
    }

    public float getDurationTime() {
        return durationTime;
    }

    public double getElevation() {
        return elevation;
    }

    public int getIsUpload() {
        return isUpload;
    }

    /***
     * 公里点标记
     */
    public String getKmStone() {
        return kmStone;
    }

    public int getKmStoneIndex() {
        return kmStoneIndex;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getPace() {
        return pace;
    }

    public String getPause() {
        return pause;
    }

    public float getSpeed() {
        return speed;
    }

    public String getStart_time() {
        return start_time;
    }

    public int getStart_time_hashcode() {
        return start_time_hashcode;
    }

    public int getStone_index() {
        return stone_index;
    }

    public int getStone_type() {
        return stone_type;
    }

    public int getTag() {
        return tag;
    }

    public String getTime_stamp() {
        return time_stamp;
    }

    public int getnIndex() {
        return nIndex;
    }

    public void setDPoint(double latitude, double longitude) {
        // Reuses an existing DPoint instead of replacing it. Because clone is shallow, a clone
        // shares this object, so updating one copy's coordinates here moves the other's too.
        if (dPoint == null) {
            dPoint = new DPoint(latitude, longitude);
        } else {
            dPoint.setLatitude(latitude);
            dPoint.setLongitude(longitude);
        }
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setDurationTime(float durationTime) {
        this.durationTime = durationTime;
    }

    public void setElevation(double elevation) {
        this.elevation = elevation;
    }

    public void setIsUpload(int isUpload) {
        this.isUpload = isUpload;
    }

    public void setKmStone(String kmStone) {
        this.kmStone = kmStone;
        // Only "1.0", "1" and "true" set stone_type to 1. Any other value, including null, leaves
        // stone_type unchanged rather than resetting it to 0.
        if ("1.0".equals(kmStone)) {
            stone_type = 1;
        } else if ("1".equals(kmStone)) {
            stone_type = 1;
        } else if ("true".equals(kmStone)) {
            stone_type = 1;
        }
    }

    public void setKmStoneIndex(int kmStoneIndex) {
        this.kmStoneIndex = kmStoneIndex;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setPace(double pace) {
        this.pace = pace;
    }

    public void setPause(String pause) {
        this.pause = pause;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
        // Throws NullPointerException when start_time is null. Example: "abc" gives 97*961 + 98*31
        // + 99 = 96354.
        this.start_time_hashcode = start_time.hashCode();
    }

    public void setStart_time_hashcode(int start_time_hashcode) {
        this.start_time_hashcode = start_time_hashcode;
    }

    public void setStone_index(int stoneIndex) {
        this.stone_index = stoneIndex;
    }

    public void setStone_type(int stoneType) {
        this.stone_type = stoneType;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public void setTime_stamp(String time_stamp) {
        this.time_stamp = time_stamp;
    }

    public void setnIndex(int nIndex) {
        this.nIndex = nIndex;
    }

    @Override
    public String toString() {
        // speed and dPoint are left out of the text.
        return "GpsPoints{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", elevation=" + elevation +
                ", distance=" + distance +
                ", toDistance=" + toDistance +
                ", time_stamp='" + time_stamp + '\'' +
                ", start_time='" + start_time + '\'' +
                ", start_time_hashcode='" + start_time_hashcode + '\'' +
                ", nIndex=" + nIndex +
                ", durationTime=" + durationTime +
                ", isUpload=" + isUpload +
                ", pause=" + pause +
                ", tag=" + tag +
                ", total_use_time=" + total_use_time +
                ", utc_time=" + utc_time +
                ", pace=" + pace +
                ", stone_type=" + stone_type +
                ", stone_index=" + stone_index +
                ", kmStone=" + kmStone +
                ", kmStoneIndex=" + kmStoneIndex +
                '}';
    }

    @Override
    public GpsPoints clone() {
        GpsPoints o = null;
        try {
            // Field-by-field copy: primitives are duplicated and references are copied as-is, so
            // strings and dPoint are shared with the original, and inherited fields are copied as
            // well.
            o = (GpsPoints) super.clone();
        } catch (CloneNotSupportedException e) {
            // On failure the exception is only printed and clone returns null.
            e.printStackTrace();
        }
        return o;
    }

    public boolean isKmStone() {
        // Only "1.0", "1" and "true" count. Null, empty or any other text returns false.
        if (!TextUtils.isEmpty(kmStone)) {
            if ("1.0".equals(kmStone) || "1".equals(kmStone)) {
                return true;
            }
            if ("true".equals(kmStone)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Only "1.0", "1" and "true" count as a pause, while "2" and "2.0" mark a restart, so isPause
     * and isReStart never both return true for one value.
     */
    public boolean isPause() {
        if (!TextUtils.isEmpty(pause)) {
            if ("1.0".equals(pause) || "1".equals(pause) || "true".equals(pause)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Accepts only "2.0" and "2"; unlike isPause, "true" does not count. setPause leaves
     * stone_type unchanged, unlike setKmStone.
     */
    public boolean isReStart() {
        if (!TextUtils.isEmpty(pause)) {
            if ("2.0".equals(pause) || "2".equals(pause)) {
                return true;
            }
        }
        return false;
    }
}
