/*
 * Plain holder, neither persisted nor Serializable, for one session's totals, sensor distance and
 * time, average step, start time, GPS points and per-kilometre pace tables; every field starts at
 * zero or null.
 */
package net.tortara.runtopia.lib.model;

import java.util.List;

import net.tortara.runtopia.lib.model.sport.GpsPoints;

public class HistorySportsData {
    public double totalDistance ;
    public double sensorDistance;
    public double sensorTime;
    public long averageStep;
    public long totalTime;
    public long startTime;
    public List<GpsPoints> gpsPoints;

    public List<EveryKmPaceTable> everyKmPaceTables;

}
