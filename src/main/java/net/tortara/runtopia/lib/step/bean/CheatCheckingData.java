/*
 * Holds a user's start time, time, steps, distance and two int codes as a record that LitePal
 * stores through DataSupport, with each public field mapped to a column. Being Serializable, the
 * object can be written out as a byte stream.
 */
package net.tortara.runtopia.lib.step.bean;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class CheatCheckingData extends DataSupport implements Serializable {

    public String startTime;
    public String userId;
    public long time;
    public long steps;
    public float distance;
    public int type;
    public int valid;

    @Override
    public String toString() {
        // Fields are joined with commas and no spaces, as in "[ CheatCheckingData
        // startTime=...,userId=...,time=5,...]".
        StringBuilder builder = new StringBuilder();
        builder.append("[ CheatCheckingData ");
        builder.append("startTime=");
        builder.append(startTime);
        builder.append(",");
        builder.append("userId=");
        builder.append(userId);
        builder.append(",");
        builder.append("time=");
        builder.append(time);
        builder.append(",");
        builder.append("steps=");
        builder.append(steps);
        builder.append(",");
        builder.append("distance=");
        builder.append(distance);
        builder.append(",");
        builder.append("type=");
        builder.append(type);
        builder.append("]");
        return builder.toString();
    }
}
