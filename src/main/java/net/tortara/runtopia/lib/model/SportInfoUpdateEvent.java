/*
 * Carries one snapshot of live workout figures: pace, a distance sum, speeds, calories, GPS
 * satellite count and on-state, and heart rate. All values are set once in the constructor and
 * read through public fields. toString prints only avgPace and sum, the latter labelled
 * sumDistance.
 */
package net.tortara.runtopia.lib.model;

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

    public int heartRate;

    public SportInfoUpdateEvent(long avgPace, int sum, float currentSpeed, float currentPace, float maxSpeed, float maxPace, float total_calories, int count, boolean gpsOpen, int heartRate) {
        this.avgPace = avgPace;
        this.sum = sum;
        this.currentSpeed = currentSpeed;
        this.currentPace = currentPace;
        this.maxSpeed = maxSpeed;
        this.maxPace = maxPace;
        this.total_calories = total_calories;
        // The constructor's count parameter is stored here, so callers must pass the satellite
        // count in that position.
        this.gpsStatelliteCount = count;
        this.gpsOpen = gpsOpen;
        this.heartRate = heartRate;
    }

    /**
     * Leaves out speed, calories, GPS and heart rate, so a logged line shows only pace and
     * distance.
     */
    @Override
    public String toString() {
        return "[ SportInfoUpdateEvent "+
                "avgPace=" + avgPace +
                ",sumDistance=" + sum +
                " ]";
    }
}
