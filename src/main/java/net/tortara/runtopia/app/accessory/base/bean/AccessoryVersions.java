/*
 * Response wrapper holding a count and a list of device firmware version entries.
 */
package net.tortara.runtopia.app.accessory.base.bean;

import java.util.List;

/**
 * 设备版本
 */

public class AccessoryVersions {

    public int count;
    public List<AccessoryVersionBean> driver_infos;
}
