package net.tortara.runtopia.lib.bluetooth.model;

import java.util.List;

/**
 * One all-day heart-rate record from the watch: timed readings.
 */
public class AlldayHeartSegment {
    public List<AlldayHeartInfo> heartInfoList;

    public static class AlldayHeartInfo {
        public OdmTime startTime;
        public int heartRate;

        @Override
        public String toString() {
            return "AlldayHeartInfo{startTime=" + startTime + ", heartRate=" + heartRate + "}";
        }
    }

    @Override
    public String toString() {
        return "AlldayHeartSegment{heartInfoList=" + heartInfoList + "}";
    }
}
