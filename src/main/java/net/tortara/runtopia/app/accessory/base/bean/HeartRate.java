/*
 * One heart-rate sample: an id string, a time in seconds from the session start, and a rate value.
 * Cloneable for shallow copies.
 */
package net.tortara.runtopia.app.accessory.base.bean;

/**
 *
 * 心率的bean
 */

public class HeartRate implements Cloneable {

    public String id;

    /**
     * 多少秒，相对于开始的TIME
     */
    public long time;

    public int rateCount;

    public HeartRate() {
    }

    public HeartRate(String id, long time, int rateCount) {
        this.id = id;
        this.time = time;
        this.rateCount = rateCount;
    }

    @Override
    public String toString() {
        return "[ " + "HeartRate "
                + " id=" + id
                + ",time=" + this.time
                + ",rateCount=" + this.rateCount
                + "]";
    }

    @Override
    public HeartRate clone() {
        // Uses Object.clone, which works because the class implements Cloneable. If the clone
        // fails, it prints the trace and returns null.
        HeartRate heartRate = null;
        try {
            heartRate = (HeartRate) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return heartRate;
    }
}
