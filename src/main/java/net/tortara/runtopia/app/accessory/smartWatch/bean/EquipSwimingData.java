/*
 * Holds one swim session: its type, start and end times, totals, stroke and lap figures, a per-lap
 * list, an id, a distance and user_shoe_id. toString joins most fields into one bracketed line.
 */
package net.tortara.runtopia.app.accessory.smartWatch.bean;

import java.util.List;

import net.tortara.runtopia.lib.bluetooth.model.OdmTime;

public class EquipSwimingData{


    public String productId;
    //1 简易
    //2 专门
    public int swimType;

    public OdmTime startTime;

    public OdmTime endTime;

    public int totalTime;

    public float totalCalories;
    //泳姿
    public int posture;

    public int laps;
    //南掐长度 米
    public int swimPoolLength;

    public float averageSpeed; //二位小数

    public int armPullCount;

    public int armPullFrequency;


    public float averageSwolf;

    public List<SwimLapsInfo> swimLapsInfoList;


    public int id;

    public int distance;

    public String user_shoe_id;


    @Override
    public String toString() {
        // toString calls toString on startTime, endTime and swimLapsInfoList, so it throws
        // NullPointerException while any of them is null. productId and user_shoe_id are left out
        // of the text.
        return "[" + "  id=" + id +
                " swimType=" + swimType +
                " startTime=" + startTime.toString() +
                " endTime=" + endTime.toString() +
                " totalTime=" + totalTime +
                " distance=" + distance +
                " totalCalories=" + totalCalories +
                " posture=" + posture +
                " laps=" + laps +
                " swimPoolLength=" + swimPoolLength +
                " armPullCount=" + armPullCount +
                " armPullFrequency=" + armPullFrequency +
                " averageSpeed=" + averageSpeed +
                " averageSwolf=" + averageSwolf +
                " averageSpeed=" + averageSpeed +
                " swimLapsInfoList=" + swimLapsInfoList.toString() +
                " ]";
    }
}
