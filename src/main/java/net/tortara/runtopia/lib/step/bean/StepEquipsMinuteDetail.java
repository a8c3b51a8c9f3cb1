/*
 * Holds a user's step count, calorie and distance for a minute, tied to a productId, as a LitePal
 * record whose public fields become table columns. Unlike StepMinuteDetail it adds productId and
 * does not implement Serializable. toString lists each field in declaration order.
 */
package net.tortara.runtopia.lib.step.bean;

import org.litepal.crud.DataSupport;

public class StepEquipsMinuteDetail extends DataSupport {

    public String userId; // userId
    public String productId; // productId

    /**
     * The moment is kept twice, as a String date and as a long time, and nothing in this class
     * keeps the two consistent.
     */
    public String date;
    public long time;

    public int whichMin;
    public int stepCount; //步数
    public float calorie; // 热量
    public float distance;

    @Override
    public String toString() {
        // Each pair is written as "name = value", pairs are separated by commas, and the string
        // ends with " ]".
        StringBuilder builder = new StringBuilder();
        builder.append("[StepEquipsMinuteDetail  ");
        builder.append("userId = ");
        builder.append(userId);
        builder.append(",");
        builder.append("productId = ");
        builder.append(productId);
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
