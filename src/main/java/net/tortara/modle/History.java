/*
 * Carries a run summary: a total distance, a total time and a list of HistoryRecent entries, with
 * no persistence base class. The getter hands back the stored list itself, so changes made through
 * it show up in this object. toString prints the list through each entry's own toString.
 */
package net.tortara.modle;

import java.util.List;

public class History {
    private float total_distance;
    private int total_time;
    private List<HistoryRecent> recent_route;

    public float getTotal_distance() {
        return total_distance;
    }

    public void setTotal_distance(float total_distance) {
        this.total_distance = total_distance;
    }

    public int getTotal_time() {
        return total_time;
    }

    public void setTotal_time(int total_time) {
        this.total_time = total_time;
    }

    public List<HistoryRecent> getRecent_route() {
        return recent_route;
    }

    public void setRecent_route(List<HistoryRecent> recent_route) {
        this.recent_route = recent_route;
    }

    @Override
    public String toString() {
        return "History{" +
                "total_distance=" + total_distance +
                ", total_time=" + total_time +
                ", recent_route=" + recent_route +
                '}';
    }
}
