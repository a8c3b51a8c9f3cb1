/*
 * Pairs a day index with a date string, set together by the constructor and changed only through
 * the setters.
 */
package net.tortara.runtopia.lib.model.trainplan;

public class ScheduleItem {

    public int day_idx;
    public String date;

    public ScheduleItem(int day_idx, String date) {
        this.day_idx = day_idx;
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public int getDay_idx() {
        return day_idx;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDay_idx(int day_idx) {
        this.day_idx = day_idx;
    }
}
