/*
 * Carries a current and an average pace as plain mutable doubles with getters and setters; no
 * units, ranges or checks are applied here.
 */
package net.tortara.runtopia.app.sports.event;

public class RecordPaceEvent {
    public double currentPace;//当前配速
    public double averagePace;//平均配速

    public double getCurrentPace() {
        return currentPace;
    }

    public double getAveragePace() {
        return averagePace;
    }

    public void setCurrentPace(double currentPace) {
        this.currentPace = currentPace;
    }

    public void setAveragePace(double averagePace) {
        this.averagePace = averagePace;
    }
}
