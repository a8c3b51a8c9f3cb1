/*
 * One recent route entry inside History: distance, time, a sports type code and a start time
 * string; it is not stored with LitePal.
 */
package net.tortara.runtopia.lib.model;

public class HistoryRecent {

    public float total_distance;
    public long total_time;
    public int sports_type;
    public String start_time;

    public int getSports_type() {
        return sports_type;
    }

    public String getStart_time() {
        return start_time;
    }

    public float getTotal_distance() {
        return total_distance;
    }

    public long getTotal_time() {
        return total_time;
    }

    public void setSports_type(int sports_type) {
        this.sports_type = sports_type;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setTotal_distance(float total_distance) {
        this.total_distance = total_distance;
    }

    public void setTotal_time(long total_time) {
        this.total_time = total_time;
    }

    @Override
    public String toString() {
        // Only start_time is wrapped in single quotes; for example, distance 5.2, time 1800, type
        // 1 and start "x" print as HistoryRecent{total_distance=5.2, total_time=1800,
        // sports_type=1, start_time='x'}.
        return "HistoryRecent{" +
                "total_distance=" + total_distance +
                ", total_time=" + total_time +
                ", sports_type=" + sports_type +
                ", start_time='" + start_time + '\'' +
                '}';
    }
}
