/*
 * Declares a single method that writes an AccessoryUserInfo object and returns nothing.
 */
package net.tortara.runtopia.lib.bluetooth.feature;

import net.tortara.runtopia.app.accessory.base.bean.AccessoryUserInfo;

public interface IUserInfoAvailable {
    /**
     * 上传用户信息
     * @param data 用户信息
     */
    public void writeUserInfo(AccessoryUserInfo data);
}
