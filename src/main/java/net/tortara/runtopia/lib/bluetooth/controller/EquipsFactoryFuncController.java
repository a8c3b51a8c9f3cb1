/*
 * Logs the success flag for response codes 129 and 130 and does nothing for any other code;
 * neither the callback nor the packet bytes are read.
 */
package net.tortara.runtopia.lib.bluetooth.controller;

import net.tortara.runtopia.lib.bluetooth.callback.EquipCallback;
import net.tortara.runtopia.lib.common.util.Logger;

public class EquipsFactoryFuncController {

    public static String TAG = "EquipsSyncManager";

    public static void dealData(boolean isfinish, boolean isSuccess, int command, EquipCallback callback,
                                   byte[] data) {
        if (command == 129) {

            Logger.debug(TAG, "CMD_POWER_OFF_AND_RESTART_RES" + isSuccess);

        } else if (command == 130) {

            Logger.debug(TAG, "CMD_ID_AND_TYPE_SETTING_RES" + isSuccess);

        }
    }
}
