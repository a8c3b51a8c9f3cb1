/*
 * Plain description of one accessory for display: icon, name, address, device type, battery value
 * and version strings. It is not persisted by this class.
 */
package net.tortara.runtopia.app.accessory.base.bean;

import android.graphics.drawable.Drawable;

public class Accessory {
    /**
     * 用来唯一标识 adress 或者 did
     */
    public String id;
    public Drawable icon;
    public String name;
    public boolean isRom;
    /**
     * 硬件版本
     */
    public String version;
    /**
     * 软件版本
     */
    public String describe;
    public String address;
    public String mDeviceType;
    public int buttery;
    /**
     * Starts empty rather than null.
     */
    public String version_describe = "";
}
