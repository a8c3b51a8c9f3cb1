/*
 * Carries the sharing id and the link that ShareLocationHelper saves as JSON and puts into the SMS
 * text.
 */
package net.tortara.runtopia.app.sports.sharelocation.bean;

public class ShareStartBean {
    public long location_sharing_id;
    public String location_sharing_url;

    public long getLocation_sharing_id() {
        return location_sharing_id;
    }

    public String getLocation_sharing_url() {
        return location_sharing_url;
    }

    public void setLocation_sharing_id(long location_sharing_id) {
        this.location_sharing_id = location_sharing_id;
    }

    public void setLocation_sharing_url(String location_sharing_url) {
        this.location_sharing_url = location_sharing_url;
    }
}
