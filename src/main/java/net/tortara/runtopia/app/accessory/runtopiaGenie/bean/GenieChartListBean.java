/*
 * Holds a chart response: a total count and a list of score entries, each with a creation time, a
 * route id and an integer score. It has only plain fields with getters and setters and no logic.
 */
package net.tortara.runtopia.app.accessory.runtopiaGenie.bean;

import java.util.List;

public class GenieChartListBean {

    /**
     * Stored separately from score; nothing here keeps total equal to score.size().
     */
    public int total;
    public List<GenieChartBean> score;

    public List<GenieChartBean> getScore() {
        return score;
    }

    public void setScore(List<GenieChartBean> score) {
        this.score = score;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public static class GenieChartBean {

        /**
         * Kept as a raw long; nothing here says which unit it uses.
         */
        public long create_time;
        public String route_id;
        public int score;

        public long getCreate_time() {
            return create_time;
        }

        public void setCreate_time(long create_time) {
            this.create_time = create_time;
        }

        public String getRoute_id() {
            return route_id;
        }

        public void setRoute_id(String route_id) {
            this.route_id = route_id;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }
    }
}
