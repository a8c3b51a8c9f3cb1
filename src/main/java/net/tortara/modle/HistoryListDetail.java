/*
 * Holds the same run summary fields as HistoryList, together with the full list of GpsPoints for
 * the route. It is stored through LitePal and is Serializable. It carries no ordering, start-time
 * hash, visibility flags or image fields, and every member is a plain accessor apart from
 * toString.
 */
package net.tortara.modle;

import java.io.Serializable;
import java.util.List;

import org.litepal.crud.DataSupport;

public class HistoryListDetail extends DataSupport implements Serializable{
    private String location;
    private float total_length;
    private long total_time;
    private float total_calories;
    private String start_time;
    private String end_time;
    private int sports_type;
    private int isUpload;
    private long average_pace;
    private long highest_speed_perkm;
    private String pace_per_m;
    private String pace_per_mile;
    /**
     * getPoints returns this list itself and setPoints keeps the caller's list, so edits on either
     * side are shared with this object. The list may be null and stays null until set.
     */
    private List<GpsPoints> points;
    /**
     * cadences defaults to "" and steps to 0, matching the defaults in HistoryList.
     */
    private String cadences = "";
    private long steps =0;

    public String getPace_per_mile() {
        return pace_per_mile;
    }

    public void setPace_per_mile(String pace_per_mile) {
        this.pace_per_mile = pace_per_mile;
    }

    public String getCadences() {
        return cadences;
    }

    public void setCadences(String cadences) {
        this.cadences = cadences;
    }

    public long getSteps() {
        return steps;
    }

    public void setSteps(long steps) {
        this.steps = steps;
    }

    public List<GpsPoints> getPoints() {
        return points;
    }

    public void setPoints(List<GpsPoints> points) {
        this.points = points;
    }

    public long getTotal_time() {
        return total_time;
    }

    public void setTotal_time(long total_time) {
        this.total_time = total_time;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public float getTotal_length() {
        return total_length;
    }

    public void setTotal_length(float total_length) {
        this.total_length = total_length;
    }

    public float getTotal_calories() {
        return total_calories;
    }

    public void setTotal_calories(float total_calories) {
        this.total_calories = total_calories;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public int getSports_type() {
        return sports_type;
    }

    public void setSports_type(int sports_type) {
        this.sports_type = sports_type;
    }

    public int getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(int isUpload) {
        this.isUpload = isUpload;
    }

    public long getAverage_pace() {
        return average_pace;
    }

    public void setAverage_pace(long average_pace) {
        this.average_pace = average_pace;
    }

    public long getHighest_speed_perkm() {
        return highest_speed_perkm;
    }

    public void setHighest_speed_perkm(long highest_speed_perkm) {
        this.highest_speed_perkm = highest_speed_perkm;
    }

    public String getPace_per_m() {
        return pace_per_m;
    }

    public void setPace_per_m(String pace_per_m) {
        this.pace_per_m = pace_per_m;
    }

    /**
     * Prints every GpsPoints entry through that entry's own toString, so the output grows with the
     * number of points; pace_per_mile, cadences and steps are not included.
     */
    @Override
    public String toString() {
        return "HistoryListDetail{" + "location='" + location + '\'' + ", total_length=" + total_length + ", total_time=" + total_time + ", total_calories=" + total_calories + ", start_time='" + start_time + '\'' + ", end_time='" + end_time + '\'' + ", sports_type=" + sports_type + ", isUpload=" + isUpload + ", average_pace=" + average_pace + ", highest_speed_perkm=" + highest_speed_perkm + ", pace_per_m='" + pace_per_m + '\'' + ", points=" + points + '}';
    }
}
