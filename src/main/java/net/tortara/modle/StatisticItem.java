/*
 * Stores one day's totals, a day string, a float length, a step count and a start time, as a
 * LitePal DataSupport record with getters, setters and a readable toString.
 */
package net.tortara.modle;

import org.litepal.crud.DataSupport;

public class StatisticItem extends DataSupport {

    /**
     * These defaults give an item made with the no-argument constructor an empty day and zero
     * length, steps and start_time.
     */
    private String day = "";
    private float length = 0;
    private long steps = 0;
    private long start_time;

    public StatisticItem(String day, float length, long steps, long start_time) {
        this.day = day;
        this.length = length;
        this.steps = steps;
        this.start_time = start_time;
    }

    public StatisticItem() {
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public float getLength() {
        return length;
    }

    public void setLength(float length) {
        this.length = length;
    }

    public long getSteps() {
        return steps;
    }

    public void setSteps(long steps) {
        this.steps = steps;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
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
