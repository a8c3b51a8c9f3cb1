/*
 * Holds the height, weight, age and gender sent to a device, and packs them into bytes.
 */
package net.tortara.runtopia.lib.bluetooth.model;

/**
 * 设备端用户信息
 */
public class OdmUserInfo {

    public int height;
    public int weight;
    public int age;
    public int gender;

    /**
     * Each field is cast to one signed byte, so values above 127 read as negative. Only the first
     * four of the fourteen bytes are written; the rest keep Java's zero default.
     */
    public byte[] toBytes(){
        byte[] dst=new byte[14];
        int index=0;
        dst[index++]=((byte)height);
        dst[index++]=((byte)weight);
        dst[index++]=((byte)age);
        dst[index++]=((byte)gender);
        return dst;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[ ").append(" height=").append(height).append(" weight=").append(weight).append(" age=").append(age).append(" gender=")
                .append(gender).append(" ]");
        return builder.toString();
    }

}
