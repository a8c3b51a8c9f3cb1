package net.tortara.runtopia.app.accessory.base.bean;

import java.util.HashMap;

/**
 * One day of foot-pod data (keyed by its date string): sport totals and the sleep slots
 * (slot start time in ms to value).
 */
public class AccessoryValues {
    public String time;
    public long start_sport_time;
    public int sport_duration;
    public int steps;
    public int calories;
    public int distances;

    public long tmpEndSleep;
    public HashMap<Long, Integer> sleepdetail = new HashMap<>();

    @Override
    public String toString() {
        return "AccessoryValues{time=" + time + ", start_sport_time=" + start_sport_time + ", sport_duration=" + sport_duration
                + ", steps=" + steps + ", calories=" + calories + ", distances=" + distances + ", sleepdetail=" + sleepdetail.size() + "}";
    }
}
