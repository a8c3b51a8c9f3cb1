/*
 * Holds a user's step sample as a LitePal record: an int step alongside a long phoneStep, plus
 * date, time, whichMin, distance and calorie. The class is Serializable, and its public fields map
 * to table columns.
 */
package net.tortara.runtopia.lib.step.bean;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class StepSecondDetail extends DataSupport implements Serializable {

    public String userId; // userId
    public String date;
    public long time;
    public int whichMin;
    public int step;
    /**
     * phoneStep is a long while step is an int, so phoneStep can hold counts beyond the int range.
     */
    public long phoneStep;

    public float distance;
    public float calorie;

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[StepSecondDetail  ");
        builder.append("userId = ");
        builder.append(userId);
        builder.append(",");

        builder.append("date = ");
        builder.append(date);
        builder.append(",");

        builder.append("time = ");
        builder.append(time);
        builder.append(",");

        builder.append("whichMin = ");
        builder.append(whichMin);
        builder.append(",");

        builder.append("phoneStep = ");
        builder.append(phoneStep);
        builder.append(",");

        builder.append("step = ");
        builder.append(step);
        builder.append(" ]");
        return builder.toString();
    }
}
