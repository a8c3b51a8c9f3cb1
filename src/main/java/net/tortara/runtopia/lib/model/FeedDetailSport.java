/*
 * Holds the sport numbers of one feed entry in its own LitePal table: length, steps, time,
 * calories, average pace, a product id and the hide_map int. Names and types match the same fields
 * in FeedDetailDB, so values copy one to one between the two. Each accessor reads or writes one
 * public field with no checks, and with no constructor declared a new object starts at zero and
 * null.
 */
package net.tortara.runtopia.lib.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class FeedDetailSport extends DataSupport implements Serializable{

    public float total_length;
    public long steps;
    public long total_time;
    public float total_calories;
    public long average_pace;
    public String product_id;
    public int hide_map;

    public long getAverage_pace() {
        return average_pace;
    }

    public int getHide_map() {
        return hide_map;
    }

    public String getProduct_id() {
        return product_id;
    }

    public long getSteps() {
        return steps;
    }

    public float getTotal_calories() {
        return total_calories;
    }

    public float getTotal_length() {
        return total_length;
    }

    public long getTotal_time() {
        return total_time;
    }


    public void setAverage_pace(long average_pace) {
        this.average_pace = average_pace;
    }

    public void setHide_map(int hide_map) {
        this.hide_map = hide_map;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setSteps(long steps) {
        this.steps = steps;
    }

    public void setTotal_calories(float total_calories) {
        this.total_calories = total_calories;
    }

    public void setTotal_length(float total_length) {
        this.total_length = total_length;
    }

    public void setTotal_time(long total_time) {
        this.total_time = total_time;
    }
}
