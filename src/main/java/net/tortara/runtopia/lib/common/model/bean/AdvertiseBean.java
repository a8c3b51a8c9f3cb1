/*
 * Carries one ad from the server list. When building cache items, OpenScreenUtil reads pic,
 * end_time, ref_url and id; the remaining fields are not read there.
 */
package net.tortara.runtopia.lib.common.model.bean;

public class AdvertiseBean {
    public String desc;
    /**
     * Copied into AdvertiseItem.endTime, which isItemValid compares with the current time in
     * seconds.
     */
    public long end_time;
    public long id;
    public String pic;
    public String ref_url;
    public long start_time;
    public String title;

    /**
     * Sets only pic; the other fields keep Java defaults of 0 or null. filterNewAds creates such
     * beans solely to pass image URLs to downloadPics.
     */
    public AdvertiseBean(String pic){
        this.pic = pic;
    }

    public String getDesc() {
        return desc;
    }

    public long getEnd_time() {
        return end_time;
    }

    public long getId() {
        return id;
    }

    public String getPic() {
        return pic;
    }

    public String getRef_url() {
        return ref_url;
    }

    public long getStart_time() {
        return start_time;
    }

    public String getTitle() {
        return title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setRef_url(String ref_url) {
        this.ref_url = ref_url;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
