/*
 * Handles setting responses by code. Codes 135 and 138 forward the status byte at offset 5 to the
 * callback. Codes 132, 133 and 136 only log the success flag, and any other code is ignored.
 */
package net.tortara.runtopia.lib.bluetooth.controller;

import net.tortara.runtopia.lib.bluetooth.callback.EquipCallback;
import net.tortara.runtopia.lib.common.util.Logger;

public class EquipsSettingFuncController {

    public static String TAG = "EquipsSyncManager";

    public static void dealData(boolean isfinish, boolean isSuccess, int command, EquipCallback callback,
                                   byte[] data) {
        if (command == 132) {

            Logger.debug(TAG, "CMD_SHOW_VERTICAL_HORIZAL_RES" + isSuccess);

        } else if (command == 133) {

            Logger.debug(TAG, "CMD_GESTURE_CONTROL_RES" + isSuccess);

        }
        else if (command == 135) {

            Logger.debug(TAG, "CMD_SET_LIMITED_HEART_RATE_RES" + isSuccess);
            // The packet needs at least 6 bytes for this read.
            callback.onSetLimitedHeart(data[5]);

        }
        else if (command == 136) {

            Logger.debug(TAG, "CMD_EQUIP_GET_CALLING_STATUS_RES" + isSuccess);

        } else if (command == 138) {

            callback.onSetPhoneCallDelay(data[5]);
        }
    }
}
