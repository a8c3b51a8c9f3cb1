/*
 * Holds one progress report for a live run: live id, start time, distance, time, pace and an end
 * flag, stored locally through LitePal. It can be built empty and filled with setters. It can also
 * be built in one step with the six-argument constructor, whose parameters follow the order of the
 * field declarations.
 */
package net.tortara.runtopia.app.feed.model;

import org.litepal.crud.DataSupport;

public class UploadGpsLiveData  extends DataSupport {
    public static final String TAG = "UploadGpsLiveData";
    public long gps_live_id;
    public String start_time;
    public float total_length;
    public long total_time;
    public long average_pace;
    /**
     * A fresh instance has end_flag 0, so it counts as the last report only once this is set to 1.
     */
    public int end_flag;//是否是最后一次提交 1 表示是

    /**
     * Declared because the six-argument constructor removes the implicit one. It leaves every
     * field at its default.
     */
    public UploadGpsLiveData() {
    }


    public long getAverage_pace() {
        return average_pace;
    }

    public int getEnd_flag() {
        return end_flag;
    }

    public long getGps_live_id() {
        return gps_live_id;
    }

    public String getStart_time() {
        return start_time;
    }

    public float getTotal_length() {
        return total_length;
    }

    public long getTotal_time() {
        return total_time;
    }

    public void setAverage_pace(long average_pace) {
        this.average_pace = average_pace;
    }

    public void setEnd_flag(int end_flag) {
        this.end_flag = end_flag;
    }

    public void setGps_live_id(long gps_live_id) {
        this.gps_live_id = gps_live_id;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setTotal_length(float total_length) {
        this.total_length = total_length;
    }

    public void setTotal_time(long total_time) {
        this.total_time = total_time;
    }


    public UploadGpsLiveData(long gps_live_id, String start_time, float total_length, long total_time, long average_pace, int end_flag) {
        this.gps_live_id = gps_live_id;
        this.start_time = start_time;
        this.total_length = total_length;
        this.total_time = total_time;
        this.average_pace = average_pace;
        this.end_flag = end_flag;
    }
}
