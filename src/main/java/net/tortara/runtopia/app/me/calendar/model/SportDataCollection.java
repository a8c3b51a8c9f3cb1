package net.tortara.runtopia.app.me.calendar.model;

import java.util.List;

import net.tortara.runtopia.lib.model.SportData;

/**
 * Pairs one SportData with a list of SportData; the constructor and setters keep the given
 * references without copying.
 */
public class SportDataCollection {
    public SportData sportData;
    public List<SportData> sportDataList;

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

    public List<SportData> getSportDataList() {
        return sportDataList;
    }

    public void setSportDataList(List<SportData> sportDataList) {
        this.sportDataList = sportDataList;
    }
}
