package net.tortara.runtopia.lib.bluetooth.model;

/**
 * One minute of all-day steps: the three step kinds, their sum, calories and distance.
 */
public class AlldayStepInfo {
    public int normalSteps;
    public int runSteps;
    public int walkSteps;
    public int allSteps;
    public float calorie;
    public int distance;

    @Override
    public String toString() {
        return "AlldayStepInfo{normalSteps=" + normalSteps + ", runSteps=" + runSteps + ", walkSteps=" + walkSteps
                + ", allSteps=" + allSteps + ", calorie=" + calorie + ", distance=" + distance + "}";
    }
}
