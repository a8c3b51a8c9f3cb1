package net.tortara.runtopia.app.accessory.smartWatch.bean;

/**
 * 0(1字节)：每千米  classId	uint8	 *	1
 */
public class PerKilometerGroupInfo {
     /**
      * A long, so every uint32 time value fits without turning negative.
      */
     public long time;  //   uint32	time	 *	4
     public double longti;  //        Double	4
     public double alti; // Double	4

}
