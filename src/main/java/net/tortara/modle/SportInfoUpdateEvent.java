/*
 * Bundles one snapshot of live sport figures: average and current pace, current and max speed, max
 * pace, sum, total calories, GPS satellite count and whether GPS is open. The constructor sets
 * every field, and all fields stay public and mutable; avgPace is a long while the other paces are
 * floats.
 */
package net.tortara.modle;

public class SportInfoUpdateEvent {
    public long avgPace;
    public int sum;
    public float currentSpeed;
    public float currentPace;
    public float maxSpeed;
    public float maxPace;
    public float total_calories;
    public int gpsStatelliteCount;
    public boolean gpsOpen;

    public SportInfoUpdateEvent(long avgPace, int sum, float currentSpeed, float currentPace, float maxSpeed, float maxPace, float total_calories, int gpsStatelliteCount, boolean gpsOpen) {
        this.avgPace = avgPace;
        this.sum = sum;
        this.currentSpeed = currentSpeed;
        this.currentPace = currentPace;
        this.maxSpeed = maxSpeed;
        this.maxPace = maxPace;
        this.total_calories = total_calories;
        this.gpsStatelliteCount = gpsStatelliteCount;
        this.gpsOpen = gpsOpen;
    }
}
