/*
 * Plain mutable holder for one calendar day: a text label, distance, index, Date and selected
 * flag.
 */
package net.tortara.runtopia.app.me.calendar.model;

import java.util.Date;

public class CalendarDayModel {
    public float distance;
    public String label;
    public int dayIndex;
    public Date date;
    public boolean selected = false;

    public CalendarDayModel() {
    }

    /**
     * The second argument is named weekDay but is stored as dayIndex.
     */
    public CalendarDayModel(String label, int weekDay) {
        this.label = label;
        this.dayIndex = weekDay;
    }


    public void setLabel(String label) {
        this.label = label;
    }


    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getDayIndex() {
        return dayIndex;
    }

    public void setDayIndex(int dayIndex) {
        this.dayIndex = dayIndex;
    }

    public String getLabel() {
        return label;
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
