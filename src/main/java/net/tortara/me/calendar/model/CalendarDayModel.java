/*
 * Holds the values for one calendar cell: a date, a day number, a text label, a distance and a
 * selection flag. Each is read and written through plain accessors, and nothing checks or derives
 * values between them.
 */
package net.tortara.me.calendar.model;

import java.util.Date;

public class CalendarDayModel {
    private Date date;
    private int day;
    private String text;
    /**
     * Stays 0 until setDistance is called; CalendarDayView.bindData formats this value for the
     * record line.
     */
    private float distance;
    /**
     * Both constructors leave a new cell unselected.
     */
    private boolean selected = false;

    public void setDate(Date date) {
        this.date = date;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setText(String text) {
        this.text = text;
    }

    public CalendarDayModel(String text, int day) {
        this.text = text;
        this.day = day;
    }

    public CalendarDayModel() {

    }

    public Date getDate() {
        return date;
    }

    public int getDay() {
        return day;
    }

    public String getText() {
        return text;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
