/*
 * Plain summary object, not stored with LitePal: a total distance, a total time and a list of
 * HistoryRecent entries for recent routes.
 */
package net.tortara.runtopia.lib.model;

import java.util.List;

public class History {

    public float total_distance;
    /**
     * An int here, while each HistoryRecent keeps its total_time as a long.
     */
    public int total_time;
    public List<HistoryRecent> recent_route;

    public List<HistoryRecent> getRecent_route() {
        return recent_route;
    }

    public float getTotal_distance() {
        return total_distance;
    }

    public int getTotal_time() {
        return total_time;
    }

    public void setRecent_route(List<HistoryRecent> recent_route) {
        this.recent_route = recent_route;
    }

    public void setTotal_distance(float total_distance) {
        this.total_distance = total_distance;
    }

    public void setTotal_time(int total_time) {
        this.total_time = total_time;
    }

    @Override
    public String toString() {
        // Prints the list through its own toString, so each HistoryRecent shows its fields; a null
        // list prints as null.
        return "History{" +
                "total_distance=" + total_distance +
                ", total_time=" + total_time +
                ", recent_route=" + recent_route +
                '}';
    }
}
