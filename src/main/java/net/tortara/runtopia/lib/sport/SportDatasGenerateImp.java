/*
 * Implements SportDataGenerateListener around a location and a time set from outside. getTime
 * returns the stored time, while the distance, pace, speed, calories and maximum getters all
 * return 0, and none of the getters reads the location.
 */
package net.tortara.runtopia.lib.sport;

import com.amap.api.location.AMapLocation;

import net.tortara.runtopia.lib.model.sport.SportsDataType;
import net.tortara.runtopia.lib.sport.callback.SportDataGenerateListener;

public class SportDatasGenerateImp implements SportDataGenerateListener {

    public AMapLocation location;
    /**
     * Returned unchanged by getTime.
     */
    public int time;

    public void setLocation(AMapLocation loc) {
        this.location = loc;
    }

    public void setTime(int time) {
        this.time = time;
    }

    @Override
    public int getTime() {
        return time;
    }

    @Override
    public float geDistance() {
        return 0;
    }

    @Override
    public int getCurrentPace() {
        return 0;
    }

    @Override
    public int getCurrentSpeed() {
        return 0;
    }

    @Override
    public int getAveragePace() {
        return 0;
    }

    @Override
    public int getAverageSpeed() {
        return 0;
    }

    @Override
    public float getCalories(SportsDataType type) {
        return 0;
    }

    @Override
    public int getMaxeSpeed() {
        return 0;
    }

    @Override
    public int getMaxPace() {
        return 0;
    }

}
