/*
 * Logs the success flag for five response codes and does nothing else. No callback is made and the
 * packet bytes are not read, so any other code passes silently.
 */
package net.tortara.runtopia.lib.bluetooth.controller;

import net.tortara.runtopia.lib.bluetooth.callback.EquipCallback;
import net.tortara.runtopia.lib.common.util.Logger;

public class EquipsSearchNotifyFuncController {

    public static String TAG = "EquipsSyncManager";

    public static void dealData(boolean isfinish, boolean isSuccess, int command, EquipCallback callback,
                                   byte[] data) {

        if (command == 129) {

            Logger.debug(TAG, "CMD_FIND_DEVICE" + isSuccess);

        } else if (command == 131) {

            Logger.debug(TAG, "CMD_NOTIFY_TYPE_SETTING_RES" + isSuccess);

        } else if (command == 132) {

            Logger.debug(TAG, "CMD_DND_MODE_SETTING_RES" + isSuccess);
        } else if (command == 133) {

            Logger.debug(TAG, "CMD_NOTIFY_MODE_SETTING_RES" + isSuccess);

        } else if (command == 2) {

            Logger.debug(TAG, "CMD_FIND_PHONE" + isSuccess);
        }
    }
}
