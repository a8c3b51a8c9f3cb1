/*
 * Holds the sport summary of a feed entry: duration, steps, route visibility, average pace,
 * distance and calories, as a LitePal-persistable, serializable bean. It carries no logic, and
 * each setter stores its argument as given. FeedDetail points to one of these through its
 * sport_info field.
 */
package net.tortara.modle;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class FeedDetailSport extends DataSupport implements Serializable {
    /**
     * Times and pace are long while distance and calories are float, so arithmetic that mixes them
     * widens to float.
     */
    private long total_time;//运动总时长
    private long steps;         //步数
    private int hide_map;       //是否展示跑步路线. 1 表示隐藏, 0 表示不隐藏
    private long average_pace;   //平均配速
    private float total_length;    //运动距离
    private float total_calories;   //消耗卡路里

    public long getTotal_time() {
        return total_time;
    }

    public void setTotal_time(long total_time) {
        this.total_time = total_time;
    }

    public long getSteps() {
        return steps;
    }

    public void setSteps(long steps) {
        this.steps = steps;
    }

    public int getHide_map() {
        return hide_map;
    }

    /**
     * No check keeps the value to 1 or 0; whatever is passed is stored.
     */
    public void setHide_map(int hide_map) {
        this.hide_map = hide_map;
    }

    public long getAverage_pace() {
        return average_pace;
    }

    public void setAverage_pace(long average_pace) {
        this.average_pace = average_pace;
    }

    public float getTotal_length() {
        return total_length;
    }

    public void setTotal_length(float total_length) {
        this.total_length = total_length;
    }

    public float getTotal_calories() {
        return total_calories;
    }

    public void setTotal_calories(float total_calories) {
        this.total_calories = total_calories;
    }
}
