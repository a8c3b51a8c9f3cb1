/*
 * Holds three 32-bit header markers that tag swim, training and sports-type data blocks.
 */
package net.tortara.runtopia.lib.bluetooth.model;

public class FileHeadConstant {

    public static int SWIM_DATA_HEAD = 0x43445353; //游泳
    public static int TRAIN_DATA_HEAD = 0x43445446; //训练数据
    public static int SPORTS_DATA_HEAD = 0x43445347;//运动类型数据
}
