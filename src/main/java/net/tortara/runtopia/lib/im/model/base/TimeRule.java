package net.tortara.runtopia.lib.im.model.base;

import java.io.Serializable;

/**
 * Quiet hours of the online packet: whether they apply and the hours they start and end at.
 */
public class TimeRule implements Serializable {
    public boolean time_disable;
    public int start_hour;
    public int end_hour;

    public boolean isTime_disable() {
        return time_disable;
    }

    public void setTime_disable(boolean time_disable) {
        this.time_disable = time_disable;
    }

    public int getStart_hour() {
        return start_hour;
    }

    public void setStart_hour(int start_hour) {
        this.start_hour = start_hour;
    }

    public int getEnd_hour() {
        return end_hour;
    }

    public void setEnd_hour(int end_hour) {
        this.end_hour = end_hour;
    }
}
