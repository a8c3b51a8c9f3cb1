/*
 * Holds one chart point: a date label, a title, a timestamp in millis, and distance, time and
 * calorie totals. The constructor sets a show or hide type. toDate renders millis as
 * year-month-day in the device's default time zone.
 */
package net.tortara.runtopia.app.sportsData.bean;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GraphItemData {

    public String date;
    public String title;
    public long millis;

    public float distance;
    public float time;
    public float calories;

    public int type;
    /**
     * Values for type. The constructor stores whatever int it is given, without checking it.
     */
    public final static int TYPE_SHOW = 0;
    public final static int TYPE_HIDE = 1;

    public GraphItemData(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "[ GraphItemData date=" +
                date +
                ",distance=" + distance +
                ",time=" + time +
                ",calories=" + calories +
                ",millis=" + millis +
                " ]";
    }

    public String toDate(){
        // Builds a new formatter on each call, so repeated calls share no formatter state.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }
}
