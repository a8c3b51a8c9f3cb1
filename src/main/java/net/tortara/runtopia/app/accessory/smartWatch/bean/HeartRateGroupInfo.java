package net.tortara.runtopia.app.accessory.smartWatch.bean;

import net.tortara.runtopia.lib.bluetooth.model.OdmTime;

/**
 * One heart-rate reading paired with its time stamp.
 */
public class HeartRateGroupInfo {
    public int heartRate;
    public OdmTime timeStamp;
}
