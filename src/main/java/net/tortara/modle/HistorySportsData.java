/*
 * A public-field holder with no behaviour that groups a run's times, distances, track points,
 * EveryKmPaceTable rows, average steps and sensor readings.
 */
package net.tortara.modle;

import java.util.List;

/**
 * 运动历史数据排版
 *
 */
public class HistorySportsData {

    public long  startTime;
    public long totalTime;
    public double totalDistance;
    public List<GpsPoints> gpsPoints;
    public List<EveryKmPaceTable>  everyKmPaceTables;
    public  long averageStep;
    public double sensorDistance;
    public double sensorTime;
}
