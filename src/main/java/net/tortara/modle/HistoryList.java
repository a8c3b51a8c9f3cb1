/*
 * Describes one finished run as a summary row: distance, time, calories, pace strings, start and
 * end times, visibility flags, image locations, cadences and steps. It is stored through LitePal
 * and is Serializable. Instances order by start time: compareTo turns both start_time strings into
 * seconds through CommonUtil.parseIsoToSeconds and compares the results. TYPE_OUTDOOR and
 * TYPE_INDOOR are the values declared for sports_type.
 */
package net.tortara.modle;

import java.io.Serializable;

import net.tortara.util.CommonUtil;

import org.litepal.crud.DataSupport;

public class HistoryList extends DataSupport implements Serializable,Comparable{
    /**
     * 室外跑步
     */
    public static final int TYPE_OUTDOOR = 0;
    /**
     * 室内跑步
     */
    public static final int TYPE_INDOOR = 1;
    private String location;
    private float total_length;
    private long total_time;
    private float total_calories;
    private String start_time;
    private String end_time;
    /**
     * Any int is accepted; TYPE_OUTDOOR and TYPE_INDOOR are the only values this class declares
     * for it.
     */
    private int sports_type;
    private int isAnonymous;
    private int isUpload;
    private long average_pace;
    private long highest_speed_perkm;
    private String pace_per_m;
    private String pace_per_mile;
    /**
     * Unlike GpsPoints, setStart_time here does not update this field, so it must be set
     * separately to stay consistent with start_time.
     */
    private int start_time_hashcode;
    private int hide_map;
    private int  hide_km_card;
    private String locus_url;
    private String locus_url2;
    /**
     * localpic1 and localpic2 are public yet also have accessors, so they can be changed without
     * going through the setters.
     */
    public String localpic1;
    public String localpic2;
    /**
     * cadences starts as "" and steps as 0, so getCadences on a fresh record returns "" until
     * another value is set.
     */
    private String cadences = "";
    private long steps = 0;
    /**
     * 该月是否需要显示月份
     */
    public boolean needShowMonth;

    public String getLocalpic1() {
        return localpic1;
    }

    public void setLocalpic1(String localpic1) {
        this.localpic1 = localpic1;
    }

    public String getLocalpic2() {
        return localpic2;
    }

    public void setLocalpic2(String localpic2) {
        this.localpic2 = localpic2;
    }

    public int getStart_time_hashcode() {
        return start_time_hashcode;
    }

    public void setStart_time_hashcode(int start_time_hashcode) {
        this.start_time_hashcode = start_time_hashcode;
    }

    public int getHide_map() {
        return hide_map;
    }

    public void setHide_map(int hide_map) {
        this.hide_map = hide_map;
    }

    public int getHide_km_card() {
        return hide_km_card;
    }

    public void setHide_km_card(int hide_km_card) {
        this.hide_km_card = hide_km_card;
    }

    public String getLocus_url() {
        return locus_url;
    }

    public void setLocus_url(String locus_url) {
        this.locus_url = locus_url;
    }

    public String getLocus_url2() {
        return locus_url2;
    }

    public void setLocus_url2(String locus_url2) {
        this.locus_url2 = locus_url2;
    }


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


    /**
     * Only forwards to setSteps, so both names write the same steps field.
     */
    public void setStepCounts(long count){
        this.setSteps(count);
    }


    public int getIsAnonymous() {
        return isAnonymous;
    }

    public void setIsAnonymous(int isAnonymous) {
        this.isAnonymous = isAnonymous;
    }

    public boolean isNeedShowMonth() {
        return needShowMonth;
    }

    public void setNeedShowMonth(boolean needShowMonth) {
        this.needShowMonth = needShowMonth;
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
     * Leaves out start_time_hashcode, hide_map, hide_km_card, both locus URLs and both local
     * picture fields.
     */
    @Override
    public String toString() {
        return "HistoryList{" +
                "location='" + location + '\'' +
                ", total_length=" + total_length +
                ", total_time=" + total_time +
                ", total_calories=" + total_calories +
                ", start_time='" + start_time + '\'' +
                ", end_time='" + end_time + '\'' +
                ", sports_type=" + sports_type +
                ", isAnonymous=" + isAnonymous +
                ", isUpload=" + isUpload +
                ", average_pace=" + average_pace +
                ", highest_speed_perkm=" + highest_speed_perkm +
                ", pace_per_m='" + pace_per_m + '\'' +
                ", pace_per_mile='" + pace_per_mile + '\'' +
                ", cadences='" + cadences + '\'' +
                ", steps=" + steps +
                ", needShowMonth=" + needShowMonth +
                '}';
    }

    @Override
    public int compareTo(Object obj) {
        if (obj instanceof HistoryList) {
            // Both start times are parsed to seconds and then scaled to milliseconds, and the
            // scaling does not change which value is larger. For example, a record starting 90
            // seconds after the other has a selfTime 90000 larger, so Long.compare returns a
            // positive value and the record sorts later in ascending order.
            long targetTime = CommonUtil.parseIsoToSeconds(((HistoryList) obj).getStart_time())*1000;
            long selfTime = CommonUtil.parseIsoToSeconds(getStart_time())*1000;
            // Equal start times give 0.
            return Long.compare(selfTime, targetTime);
        }
        // Any other object, null included, gives -1, so this record is treated as ordering before
        // it.
        return -1;
    }
}
