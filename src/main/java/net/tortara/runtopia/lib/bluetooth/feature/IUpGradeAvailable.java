/*
 * Pairs an upgrade-in-progress check with an OTA start that takes an Android Message.
 */
package net.tortara.runtopia.lib.bluetooth.feature;

import android.os.Message;

public interface IUpGradeAvailable {
    //是否正在升级
    public boolean isUpgrading();
    //开始升级
    public void startOTA(Message message);
}
