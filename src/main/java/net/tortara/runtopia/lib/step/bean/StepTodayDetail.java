/*
 * Keeps a user's step count, calorie and distance totals, together with date and time, as a
 * LitePal record whose public fields map to table columns. The class is Serializable. toString
 * prints all seven fields as "name = value" pairs.
 */
package net.tortara.runtopia.lib.step.bean;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class StepTodayDetail extends DataSupport implements Serializable {
    public String userId; // userId
    public  String  date;
    public long time;
    public  int  stepCount ;
    public  float calorie ;
    public  float distance ;
    /**
     * A newly created object starts with isUpdate false, the Java default, until the caller sets
     * it, and the flag is stored as its own column.
     */
    public  boolean  isUpdate;

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[StepTodayDetail  ");
        builder.append("userId = ");
        builder.append(userId);
        builder.append(",");

        builder.append("date = ");
        builder.append(date);
        builder.append(",");

        builder.append("time = ");
        builder.append(time);
        builder.append(",");

        builder.append("stepCount = ");
        builder.append(stepCount);
        builder.append(",");

        builder.append("calorie = ");
        builder.append(calorie);
        builder.append(",");

        builder.append("distance = ");
        builder.append(distance);
        builder.append(",");

        builder.append("isUpdate = ");
        builder.append(isUpdate);
        builder.append(" ]");
        return builder.toString();
    }
}
