/*
 * Turns device response packets into EquipCallback calls. dealData picks a branch by the command
 * code. Each branch then reads fields at fixed byte offsets or hands the whole packet to an
 * EquipsCmd parser. Codes other than the six handled fall through without any call.
 */
package net.tortara.runtopia.lib.bluetooth.controller;

import java.nio.ByteOrder;

import net.tortara.runtopia.app.accessory.base.utils.PrintUtils;
import net.tortara.runtopia.lib.bluetooth.callback.EquipCallback;
import net.tortara.runtopia.lib.bluetooth.model.command.EquipsCmd;
import net.tortara.runtopia.lib.common.util.BytesUtils;
import net.tortara.runtopia.lib.common.util.Logger;

public class EquipsBaseFuncController {

    public static String TAG = "EquipsSyncManager";

    public static void dealData(boolean isfinish, boolean isSuccess, int command, EquipCallback callback,
                                   byte[] data) {

        if (command == 129) {

            Logger.debug(TAG, "CMD_CONNECT_TEST_RES");

            // Two 2-byte big-endian values sit at offsets 7 and 9, so the packet must hold at
            // least 11 bytes; bytes 0x01 0x02 at offsets 7 and 8 give 258.
            int first = BytesUtils.bytesToInt(data, 7, 2, ByteOrder.BIG_ENDIAN);
            int second = BytesUtils.bytesToInt(data, 9, 2, ByteOrder.BIG_ENDIAN);
            callback.onConnectTest(isSuccess, first, second);

        } else if (command == 130) {

            Logger.debug(TAG, "CMD_GET_VERSION_RES");

            callback.onGetDeviceInfo(EquipsCmd.parseDeviceInfo(data));

        } else if (command == 131) {

            Logger.debug(TAG, "CMD_GET_ELECTRIC_RES");

            callback.onGetBattery(EquipsCmd.parseElectricityInfo(data));

        } else if (command == 132) {

            Logger.debug(TAG, "CMD_BIND_DEVICE_RES");
            callback.onBindDevice(isSuccess);
        } else if (command == 146) {

            Logger.debug(TAG, "CMD_BIND_DEVICE_NEW_RES");
            callback.onBindDevice(isSuccess);
        } else if (command == 136) {

            Logger.debug(TAG, "CMD_GET_AGPS_STATUS_RES " + PrintUtils.getString(data));
            // Byte 7 decides the outcome. A value of 0 reports true, 1 defers to the 2-byte count
            // that follows, and any other value reports false. The second argument is always 0.
            if (data[7] != 0) {

                if (data[7] != 1) {

                    callback.onCheckAGPS(false, 0);
                    return;
                }

                int time = BytesUtils.bytesToInt(data, 8, 2, ByteOrder.BIG_ENDIAN);
                // The threshold is 48 inclusive: bytes 0x00 0x30 give 48 and report true, while
                // 0x00 0x2F give 47 and report false.
                if (time < 48) {

                    callback.onCheckAGPS(false, 0);
                    return;
                } else {

                    callback.onCheckAGPS(true, 0);
                    return;
                }
            } else {

                callback.onCheckAGPS(true, 0);
                return;
            }
        }

    }
}
