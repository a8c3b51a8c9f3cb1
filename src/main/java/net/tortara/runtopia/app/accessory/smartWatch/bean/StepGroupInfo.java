/*
 * Holds one step sample: its timestamp, step count and distance.
 */
package net.tortara.runtopia.app.accessory.smartWatch.bean;

import net.tortara.runtopia.lib.bluetooth.model.OdmTime;

public class StepGroupInfo {
    public OdmTime timeStamp;
    public int stepCount;
    public float distance;


}
