/*
 * Declares what a data core provides for one session section. Each DataItem getter yields one
 * formatted figure, which DataCalculationCore returns as null when there is nothing to show.
 * setSection picks the time range, refreshOtherData recomputes the derived figures, and the two
 * index getters expose the chosen point range.
 */
package net.tortara.runtopia.app.sports.recordsdetail.manager.dataHandle;

import net.tortara.runtopia.app.sports.recordsdetail.manager.DataManager.DataItem;

public interface DataCoreInterface {

    DataItem getAvgAtitude();
    DataItem getAvgGroundTime();
    DataItem getAvgHeartRate();
    DataItem getAvgPace();
    DataItem getAvgSpeed();
    DataItem getCadence();
    DataItem getCalorie();
    DataItem getDistance();
    DataItem getDuration();
    int      getEndPointIndex();
    DataItem getForeFootStrike();
    DataItem getGroundForce();
    DataItem getHeelStrike();
    DataItem getMaxAltitude();
    DataItem getMaxHeartRate();
    DataItem getMaxPace();
    DataItem getMaxSpeed();
    DataItem getMinAltitude();
    DataItem getNormalFootStricke();
    DataItem getNormalPronation();
    DataItem getOverPronation();
    int getStartPointIndex();
    DataItem getStrideLength();
    DataItem getTotalAscent();
    DataItem getTotalDescent();
    DataItem getUnderPronation();
    void refreshOtherData();
    void setSection(long start, long end);

}
