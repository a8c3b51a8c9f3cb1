/*
 * Integer codes 1 to 4 that tag which sensor kind a device data sample comes from.
 */
package net.tortara.runtopia.app.accessory.base.bean;

public class DeviceDataSource {

    public final static int DATA_TYPE_GSENSOR = 1;
    public final static int DATA_TYPE_GYRO= 2;
    public final static int DATA_TYPE_HEART= 3;
    public final static int DATA_TYPE_MAGNETITE= 4;

}
