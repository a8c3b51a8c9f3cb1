/*
 * Plain holder for five heart-rate range levels, a range mode, and average and maximum.
 */
package net.tortara.runtopia.app.accessory.smartWatch.bean;

public class WatchHeartExt {
    // 率值范围
    public int rangeLv0;
    public int rangeLv1;
    public int rangeLv2;
    public int rangeLv3;
    public int rangeLv4;
    public int rangeMode;
    // 率值
    public int avg;
    public int max;
}
