package net.tortara.runtopia.app.sports.sharelocation.bean;

/**
 * One shared position: when it was taken and where.
 */
public class ShareGpsBean {
    public long timestamp;
    public double lat;
    public double lng;

    public long getTimestamp() {
        return timestamp;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
