/*
 * Process-wide singleton that hands a list of GPS points from one place to another without copying
 * it. The list is held only through a WeakReference, so getGpsPoints returns null before any
 * setGpsPoints and once nothing else strongly references the list.
 */
package net.tortara.runtopia.app.sports.adapter;

import java.lang.ref.WeakReference;
import java.util.List;

import net.tortara.runtopia.lib.model.sport.GpsPoints;

public class GpsDataHolder {
    public static GpsDataHolder instance;
    public WeakReference<List<GpsPoints>> gpsPoints = new WeakReference<>(null);
    public static synchronized GpsDataHolder getInstance(){
        if(instance == null){
            synchronized (GpsDataHolder.class){
                if(instance == null){
                    instance = new GpsDataHolder();
                }
            }
        }
        return instance;
    }
    public void setGpsPoints(List<GpsPoints> gpsPoints) {
        this.gpsPoints = new WeakReference<>(gpsPoints);
    }

    public List<GpsPoints> getGpsPoints() {
        return this.gpsPoints.get();
    }
}
