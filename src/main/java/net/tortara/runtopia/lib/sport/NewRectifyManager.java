/*
 * Holds a run's GPS points in memory and in the LitePal database, and sums the stored distance and
 * use time for the current run. Rows are matched by the String.hashCode of startTime, kept in the
 * start_time_hashcode column. Until setStartTime or addPoint sets startTime, both sums return 0
 * and loadPoints leaves the list unchanged.
 */
package net.tortara.runtopia.lib.sport;

import java.util.ArrayList;
import java.util.List;

import net.tortara.runtopia.lib.model.sport.GpsPoints;

import org.litepal.crud.DataSupport;

public class NewRectifyManager {
    public String startTime;//开始时间
    public List<GpsPoints> points = new ArrayList<>();

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public float getTotalUseTime() {
        if (startTime != null) {
            Float sum = DataSupport.where("start_time_hashcode = ?", "" + startTime.hashCode()).sum(GpsPoints.class, "total_use_time", float.class);
            return sum;
        }
        return 0;
    }

    /**
     * Appends the point, takes the run's start time from it, and saves it as a row.
     */
    public void addPoint(GpsPoints points) {
        this.points.add(points);
        startTime = points.getStart_time();
        points.save();//保存到数据库
    }

    public void loadPoints(){
        if (startTime != null) {
            points = DataSupport.where("start_time_hashcode = ?", "" + startTime.hashCode()).find(GpsPoints.class);
        }
    }

    public List<GpsPoints> getPoints() {
        return points;
    }

    /**
     * Clears only the in-memory list. Saved rows stay, and loadPoints can reload them.
     */
    public void clearPoints() {
        points.clear();
    }

    public GpsPoints getLastPoint() {
        if (points.size() == 0) {
            return null;
        }
        return points.get(points.size() - 1);
    }

    public float getTotalDistance() {
        if (startTime != null) {
            Float sum = DataSupport.where("start_time_hashcode = ?", "" + startTime.hashCode()).sum(GpsPoints.class, "distance", float.class);
            return sum;
        }
        return 0;
    }
}
