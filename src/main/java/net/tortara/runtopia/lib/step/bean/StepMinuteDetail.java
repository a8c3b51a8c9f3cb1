/*
 * Stores a user's step count, calorie and distance alongside date, time and whichMin as a LitePal
 * DataSupport record, with each public field a column. It is Serializable and has the same fields
 * as StepEquipsMinuteDetail apart from productId. toString renders every field.
 */
package net.tortara.runtopia.lib.step.bean;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class StepMinuteDetail extends DataSupport implements Serializable{

    public String userId; // userId
    public String date;
    public long time;
    public int whichMin;
    public int stepCount; //步数
    public float calorie; // 热量
    public float distance;

    @Override
    public String toString() {
        // Output follows declaration order, for example "[StepMinuteDetail  userId = u,date =
        // d,...".
        StringBuilder builder = new StringBuilder();
        builder.append("[StepMinuteDetail  ");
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
        builder.append("stepCount = ");
        builder.append(stepCount);
        builder.append(",");
        builder.append("calorie = ");
        builder.append(calorie);
        builder.append(",");
        builder.append("distance = ");
        builder.append(distance );
        builder.append(" ]");
        return builder.toString();
    }
}
