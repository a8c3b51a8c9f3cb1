/*
 * Pairs data-type codes 1 to 4 with operate codes 0 and 1 for the two methods, each of which
 * returns a boolean.
 */
package net.tortara.runtopia.lib.bluetooth.feature;

public interface ISensorAvailable {
    public final static int SENSOR_RAW_DATA = 1;
    public final static int SENSOR_STEP_DISTANCE_CALORY = 2;
    public final static int SENSOR_HEART = 3;
    public final static int SENSOR_ROPE = 4;

    /**
     * Passed as the operate argument.
     */
    public final static int STATUS_START = 0;
    public final static int STATUS_STOP = 1;

    //开始/停止实时数据
    public boolean doRealTimeData(int type, int operate);

    //开始/停止实时数据V2
    public boolean doSensorDataV2(int type, int operate);
}
