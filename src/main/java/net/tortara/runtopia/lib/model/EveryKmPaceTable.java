/*
 * Records one per-kilometre pace entry for LitePal. Distance, start time and pace sit in private
 * fields with accessors, while the GPS point and total used time are public fields set directly.
 */
package net.tortara.runtopia.lib.model;

import net.tortara.runtopia.lib.model.sport.GpsPoints;

import org.litepal.crud.DataSupport;

public class EveryKmPaceTable extends DataSupport {

    public GpsPoints point;
    private long distance;
    private long start_time;
    private long km_pace;
    //每公里所用时间
    public long totalUseTime;

    public long getDistance() {
        return distance;
    }

    public void setDistance(long distance) {
        this.distance = distance;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getKm_pace() {
        return km_pace;
    }

    public void setKm_pace(long km_pace) {
        this.km_pace = km_pace;
    }
}
