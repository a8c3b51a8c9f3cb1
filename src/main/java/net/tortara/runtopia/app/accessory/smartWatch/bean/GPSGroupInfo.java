/*
 * Holds one GPS sample: a time stamp, longti and latitude, elevation, distance, distance to start,
 * a point type and twoDAccuracy. toString writes the name and value directly together for every
 * field except timeStamp, which gets an equals sign.
 */
package net.tortara.runtopia.app.accessory.smartWatch.bean;

import net.tortara.runtopia.lib.bluetooth.model.OdmTime;

public class GPSGroupInfo {


    public OdmTime timeStamp; //	uint32	timeStamp	8
    public double longti; //		Double	9
    public double latitude;//		Double	16
    public float elevation; // 		float	24

    public float distance; // 		float	28
    public float toStartDistance; // 		float	32

    public int pointType; // 		uint32	36
    public int twoDAccuracy; // 		uint32	40

    @Override
    public String toString() {
        return "[ GPSGroupInfo" +
                " timeStamp=" + timeStamp +
                ",longti" + longti +
                ",latitude" + latitude +
                ",elevation" + elevation +
                ",distance" + distance +
                ",toStartDistance" + toStartDistance +
                ",pointType" + pointType +
                ",twoDAccuracy" + twoDAccuracy +
                "]";
    }
}
