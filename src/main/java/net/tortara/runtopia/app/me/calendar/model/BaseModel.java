/*
 * Mutable display state for one calendar cell: a distance, drawable ids for flag, dot and main
 * icon, a title string id, a text label, several indices, and selection, today and loaded flags.
 * DayBaseModel and WeekBaseModel fill it through its constructors and setters.
 */
package net.tortara.runtopia.app.me.calendar.model;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

public class BaseModel {
    /**
     * Summed into the weekly total by CalendarNetDataManager; DayBaseModel.setSportData copies the
     * activity distance here and setTrainPlan resets it to 0.
     */
    public float distance;
    @DrawableRes
    public int flagIconRes;
    @DrawableRes
    public int dotIconRes;
    @DrawableRes
    public int iconRes;
    public int dayIndex;
    public boolean checked;

    public int weekDay;//1 for week views, 0 for month views

    /**
     * DayBaseModel's five-argument constructor stores its dayOfMonth argument here, and
     * setTrainPlan checks for 0 and 2 when setting the today flag.
     */
    public int index;
    public String label;

    public boolean selectedFlag = false;
    public boolean todayFlag = false;
    public boolean dataLoaded = false;
    @StringRes
    public int titleRes;

    public BaseModel() {
    }

    /**
     * Leaves weekDay at 0.
     */
    public BaseModel(String label, int dayIndex) {
        this.label = label;
        this.dayIndex = dayIndex;
    }

    /**
     * Leaves label null until setLabel is called.
     */
    public BaseModel(int dayIndex, int weekDay) {
        this.dayIndex = dayIndex;
        this.weekDay = weekDay;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getWeekDay() {
        return weekDay;
    }

    public boolean isSelectedFlag() {
        return selectedFlag;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getDayIndex() {
        return dayIndex;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public String getLabel() {
        return label;
    }

    public void setWeekDay(int weekDay) {
        this.weekDay = weekDay;
    }

    public void setSelectedFlag(boolean selectedFlag) {
        this.selectedFlag = selectedFlag;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getIndex() {
        return index;
    }

    public void setDayIndex(int dayIndex) {
        this.dayIndex = dayIndex;
    }

    public void setTitleRes(int titleRes) {
        this.titleRes = titleRes;
    }

    public float getDistance() {
        return distance;
    }

    public boolean isChecked() {
        return checked;
    }

    public int getFlagIconRes() {
        return flagIconRes;
    }

    public boolean isDataLoaded() {
        return dataLoaded;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setFlagIconRes(int flagIconRes) {
        this.flagIconRes = flagIconRes;
    }

    public void setDataLoaded(boolean dataLoaded) {
        this.dataLoaded = dataLoaded;
    }

    public int getDotIconRes() {
        return dotIconRes;
    }

    public void setDotIconRes(int dotIconRes) {
        this.dotIconRes = dotIconRes;
    }

    public boolean isTodayFlag() {
        return todayFlag;
    }

    public void setTodayFlag(boolean todayFlag) {
        this.todayFlag = todayFlag;
    }
}
