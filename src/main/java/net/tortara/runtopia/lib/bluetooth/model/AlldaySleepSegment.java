package net.tortara.runtopia.lib.bluetooth.model;

import java.util.List;

/**
 * One all-day sleep record from the watch: a start time, then one status per minute
 * (0, 1 or 2, as the processors read them).
 */
public class AlldaySleepSegment {
    public OdmTime startTime;
    public List<Integer> statusList;

    @Override
    public String toString() {
        return "AlldaySleepSegment{startTime=" + startTime + ", statusList=" + statusList + "}";
    }
}
