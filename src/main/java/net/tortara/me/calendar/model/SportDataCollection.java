/*
 * Pairs a single SportData with a list of SportData records behind getters and setters; the
 * constructor stores both references as given and checks neither for null.
 */
package net.tortara.me.calendar.model;

import java.util.List;

import net.tortara.modle.SportData;

public class SportDataCollection {

    private SportData sportData;
    private List<SportData> sportDataList;

    public SportDataCollection(SportData sportData, List<SportData> sportDataList) {
        this.sportData = sportData;
        this.sportDataList = sportDataList;
    }

    public SportData getSportData() {
        return sportData;
    }

    public void setSportData(SportData sportData) {
        this.sportData = sportData;
    }

    /**
     * Returns the stored list object itself, so changes made through it show up in this holder.
     */
    public List<SportData> getSportDataList() {
        return sportDataList;
    }

    public void setSportDataList(List<SportData> sportDataList) {
        this.sportDataList = sportDataList;
    }
}
