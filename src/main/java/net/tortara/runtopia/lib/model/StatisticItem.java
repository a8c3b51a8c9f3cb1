/*
 * Holds one point of a statistics series as a LitePal entity: a day label, a distance length, a
 * step count and a start time. The four-argument constructor fills every field at once. The empty
 * constructor keeps day as "" and length, steps and start_time at zero. toString prints all four
 * for logging.
 */
package net.tortara.runtopia.lib.model;

import org.litepal.crud.DataSupport;

public class StatisticItem extends DataSupport {


    public String day = "";
    public float length = 0f;
    public long steps = 0;
    public long start_time ;

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    /**
     * Overwrites all four defaults, so a null day passed here replaces the "" default.
     */
    public StatisticItem(String day, float length, long steps , long start_time) {
        this.day = day;
        this.length = length;
        this.steps = steps;
        this.start_time = start_time;
    }

    /**
     * Keeps the field defaults; day is "" rather than null.
     */
    public StatisticItem() {
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public long getSteps() {
        return steps;
    }

    public void setSteps(long steps) {
        this.steps = steps;
    }

    public float getLength() {
        return length;
    }

    public void setLength(float length) {
        this.length = length;
    }

    @Override
    public String toString() {
        return "StatisticItem{" +
                "day='" + day + '\'' +
                ", length=" + length +
                ", steps=" + steps +
                ", start_time=" + start_time +
                '}';
    }
}
