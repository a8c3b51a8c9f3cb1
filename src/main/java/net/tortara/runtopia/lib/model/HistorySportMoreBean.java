/*
 * Carries everything a detailed view of one sport session needs in one Serializable object. That
 * covers the HistoryList entry, the shoe sensor records, elevation, pace and distance lists, the
 * points to draw, and summary numbers such as pace and altitude bounds and total climb and
 * descent. The object does no work itself: callers compute the values and pass them through one of
 * two constructors, which differ in whether they take mGpsPoints or lastAltitude.
 */
package net.tortara.runtopia.lib.model;

import java.io.Serializable;
import java.util.List;

import net.tortara.runtopia.lib.model.sport.GpsPoints;
import net.tortara.runtopia.lib.model.sport.HistoryList;

public class HistorySportMoreBean  implements Serializable {
    public HistoryList historyList;
    public List<HistoryShoeRecord>   shoesRecords;
    public boolean  mIsComplete;
    public List<Double> elevations;  //海拔
    public List<Double> mPaces;  //配速
    public List<Float>mDistances ;//里程
    public List<GpsPoints> drawPoints;//所有点

    /**
     * Neither constructor sets maxPace, minPace, mPerMaxpace or mPerMinpace, so they keep these
     * starting values unless a caller assigns them directly.
     */
    public int maxPace = 1800;
    public int minPace = 35;

    public double mPerMaxpace = 0;
    public double mPerMinpace = 0;

    public double lastMaxpace = 0;
    public double lastMinpace = 0;

    public double minAltitude = 0;//最低海拔
    public double maxAltitude = 0;//最高海拔
    public double lastAltitude = 0;//最新海拔

    public double total_up = 0;
    public double total_down = 0;
    public int avgElevation;
    public List<GpsPoints> mGpsPoints;
    /**
     * Stores every argument except lastAltitude, which this form does not take and which stays 0.
     * The lists are kept by reference, so later changes the caller makes to them show through
     * here.
     */
    public HistorySportMoreBean(HistoryList historyList, List<HistoryShoeRecord> sensorPoint, boolean mIsComplete, List<Double> elevations, List<Double> mPaces, List<Float> mDistances, List<GpsPoints> drawPoints, List<GpsPoints> mGpsPoints, double lastMaxpace, double lastMinpace, double minAltitude, double maxAltitude, double total_up, double total_down, int avgElevation) {
        this.historyList = historyList;
        // The sensorPoint parameter becomes shoesRecords.
        this.shoesRecords = sensorPoint;
        this.mIsComplete = mIsComplete;
        this.elevations = elevations;
        this.mPaces = mPaces;
        this.mDistances = mDistances;
        this.drawPoints = drawPoints;
        this.lastMaxpace = lastMaxpace;
        this.lastMinpace = lastMinpace;
        this.minAltitude = minAltitude;
        this.maxAltitude = maxAltitude;
        this.total_up = total_up;
        this.total_down = total_down;
        this.avgElevation = avgElevation;
        this.mGpsPoints = mGpsPoints;
    }
    /**
     * Takes lastAltitude but not mGpsPoints, which stays null, so code reading mGpsPoints must
     * handle null when this constructor was used. The long runs of double parameters mean a
     * misplaced argument compiles silently. Here lastAltitude sits between maxAltitude and
     * total_up.
     */
    public HistorySportMoreBean(HistoryList historyList, List<HistoryShoeRecord> sensorPoint, boolean mIsComplete, List<Double> elevations, List<Double> mPaces, List<Float> mDistances, List<GpsPoints> drawPoints, double lastMaxpace, double lastMinpace, double minAltitude, double maxAltitude, double lastAltitude, double total_up, double total_down, int avgElevation) {
        this.historyList = historyList;
        this.shoesRecords = sensorPoint;
        this.mIsComplete = mIsComplete;
        this.elevations = elevations;
        this.mPaces = mPaces;
        this.mDistances = mDistances;
        this.drawPoints = drawPoints;
        this.lastMaxpace = lastMaxpace;
        this.lastMinpace = lastMinpace;
        this.minAltitude = minAltitude;
        this.maxAltitude = maxAltitude;
        this.lastAltitude = lastAltitude;
        this.total_up = total_up;
        this.total_down = total_down;
        this.avgElevation = avgElevation;
    }
}
