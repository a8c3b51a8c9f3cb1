package net.tortara.runtopia.lib.bluetooth.model;

import java.util.List;

/**
 * One all-day step record from the watch: a start time, then one entry per minute.
 */
public class AlldayStepSegment {
    public OdmTime startTime;
    public List<AlldayStepInfo> data;

    @Override
    public String toString() {
        return "AlldayStepSegment{startTime=" + startTime + ", data=" + data + "}";
    }
}
