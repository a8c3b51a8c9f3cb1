/*
 * Routes responses to setting and query commands to an EquipCallback by command code. Set
 * responses mostly forward the status byte at offset 5. Get responses either read bytes at fixed
 * offsets or pass the packet to an EquipsCmd parser. Alarm, sports-target and sit-long lists can
 * span more than one packet, so dealData sends them to helpers that join payloads. The alarm and
 * sports-target helpers keep a pending packet in a static field between calls, and every caller of
 * the class shares that field.
 */
package net.tortara.runtopia.lib.bluetooth.controller;

import java.util.Arrays;

import net.tortara.runtopia.lib.bluetooth.callback.EquipCallback;
import net.tortara.runtopia.lib.bluetooth.model.EquipInfo;
import net.tortara.runtopia.lib.bluetooth.model.command.EquipsCmd;
import net.tortara.runtopia.lib.common.util.Logger;

public class EquipsControlFuncController {

    public static String TAG = "EquipsSyncManager";

    /**
     * Holds a non-final alarm packet until the final one arrives. Null means nothing is pending,
     * and the field is reset to null after each parse.
     */
    public static byte[] alarmData;
    /**
     * Same role as alarmData, for sports-target responses.
     */
    public static byte[] sportsTarget;
    public static void dealData(boolean isfinish, boolean isSuccess, int command, EquipCallback callback,
                                   byte[] data) {

        // Several of these codes also appear in the other controllers with different meanings, so
        // the code alone does not identify a response; the caller chooses which controller gets
        // it.
        if (command == 129) {

            Logger.debug(TAG, "CMD_ID_AND_TYPE_SETTING_RES" + isSuccess);

        } else if (command == 193) { //获取公英制
            EquipInfo.UnintInfo info = new EquipInfo.UnintInfo();
            // Masking with 0xff turns the signed byte into 0 to 255, so a raw byte of -1 becomes
            // 255.
            info.distanceUnit = data[7]&0xff ;
            info.teperatureUnit = data[8]&0xff;
            callback.onGetUnit(info) ;
        } else if (command == 130) {

            Logger.debug(TAG, "CMD_TIME_SETTING_RES  " + isSuccess);

        } else if (command == 131) {

            Logger.debug(TAG, "CMD_ALARM_SETTING_RES  " + isSuccess);
            // Byte 5 is passed through as the result of a set command; the other set branches
            // below read the same offset.
            callback.onSetAlarmClock(data[5]);

        } else if (command == 195) {

            Logger.debug(TAG, "CMD_GET_ALARM_RES  " + isSuccess);

            dealAlarmClock(data, isfinish, callback);

        } else if (command == 132) {

            Logger.debug(TAG, "CMD_SPORTS_TARGET_SETTING_RES  " + isSuccess);

        } else if (command == 196) {

            dealSportsTarget(data, isfinish, callback);

        } else if (command == 133) {

            Logger.debug(TAG, "CMD_USERINFO_SETTING_RES  " + isSuccess);

        } else if (command == 134) {

            Logger.debug(TAG, "CMD_ANTI_LOST_SETTING_RES" + isSuccess);

        } else if (command == 135) {

            Logger.debug(TAG, "CMD_SIT_LONG_SETTING_RES  " + isSuccess);

            callback.onSetSitLong(data[5]);

        } else if (command == 199) {

            dealSitLong(data, isfinish, callback);

        } else if (command == 136) {

            Logger.debug(TAG, "CMD_SLEEP_TIME_SETTING_RES  " + isSuccess);

        } else if (command == 137) {

            Logger.debug(TAG, "CMD_SYS_USER_SETTING_RES  " + isSuccess);

            callback.onSetSystemSetting(data[5]);
        } else if (command == 138) {

            callback.onSetDrinkNotify(data[5]);
        }else if (command == 202) {

            Logger.debug(TAG, "CMD_GET_DRINK_NOTIFY_SETTING_RES" + isSuccess);
            callback.onGetDrinkNotify(EquipsCmd.parseDrinkInfo(data));

        } else if (command == 139) {
            callback.onSetMsgPush(data[5]);
        } else if (command == 203) {

            Logger.debug(TAG, "CMD_GET_MSG_PUSH_SETTING_RES" + isSuccess);

        } else if (command == 140) {

            Logger.debug(TAG, "CMD_VIBRATE_SETTING_RES" + isSuccess);
            callback.onSetVibrate(data[5]);

        } else if (command == 141) {

            Logger.debug(TAG, "CMD_DIAL_PLATE_SETTING_RES" + isSuccess);
            callback.onSetDialPlate(data[5]);

        } else if (command == 205) {

            callback.onGetDialPlate(data[5], data[7]);

        } else if (command == 142) {

            Logger.debug(TAG, "CMD_EQUIP_AUTOPAUSE_SPORTS_SETTING_RES" + isSuccess);
            callback.onSetSportsAutopause(data[5]);

        } else if (command == 206) {

            // no handling for this response

        } else if (command == 143) {

            Logger.debug(TAG, "CMD_EQUIP_SPORTS_KILOMETRES_SETTING_RES" + isSuccess);

            callback.onSetEquipSportsNotify(data[5]);

        } else if (command == 207) {

            Logger.debug(TAG, "CMD_GET_EQUIP_SPORTS_KILOMETRES_SETTING_RES" + isSuccess);

            callback.onGetEquipSportsNotify(EquipsCmd.parseSportsNotifyInfo(data));

        } else if (command == 144) {

            Logger.debug(TAG, "CMD_EQUIP_SPORTS_BUTTON_SETTING_RES" + isSuccess);

            callback.onSetSportsBtnFunc(data[5]);

        } else if (command == 208) {

            callback.onGetSportsBtnFunc(data[7]);

        } else if (command == 149) {
            callback.onSetUnit(data[5]);
        } else if (command == 146) {
            callback.onSetRaiseToWake(data[5]);
        }
    }

    /**
     * Unlike the other two helpers, this one keeps no state across calls. A final packet is parsed
     * on its own, and a non-final one reports only byte 7 with a null list.
     */
    public static void dealSitLong(byte[] data, boolean isfinish, EquipCallback callback) {

        byte[] fullData = new byte[0];
        if (isfinish) {

            // The payload is the packet without its first 6 and last 2 bytes, so a 20-byte packet
            // yields the 12 bytes at offsets 6 to 17, copied to index 0. A packet shorter than 8
            // bytes makes the length negative and copyOf throws.
            fullData = Arrays.copyOf(fullData, fullData.length + data.length - 8);
            System.arraycopy(data, 6,
                fullData,
                fullData.length - data.length + 8,
                data.length - 8);
            callback.onGetSitLong(data[7], EquipsCmd.parseSitlongList(fullData));

        } else {

            callback.onGetSitLong(data[7], null);
        }
    }
    public static void dealSportsTarget(byte[] data, boolean isfinish, EquipCallback callback) {

        if (isfinish) { //判断上一组数据是否发送完成,为下一组数据做准备：未完成,数据全部放一起解析;否则逐组解析

            if (sportsTarget == null) {
                // With nothing pending, the final packet is parsed whole, header and trailer
                // included.
                sportsTarget = data;
            } else {
                // The merge skips the new packet's first 6 and last 2 bytes. The buffer is
                // cleared after parsing.
                sportsTarget = Arrays.copyOf(sportsTarget, sportsTarget.length + data.length - 8);
                // The destination index equals the old buffer length: a 20-byte buffer plus a
                // 20-byte packet grows to 32, and the 12 payload bytes land at index 20.
                System.arraycopy(data, 6,
                    sportsTarget,
                    sportsTarget.length - data.length + 8,
                    data.length - 8);
            }
            callback.onGetSportsTargets(EquipsCmd.parseSportsTarget(sportsTarget));
            sportsTarget = null;
        } else {
            // A non-final packet replaces whatever was held, so at most one earlier packet is
            // joined with the final one.
            sportsTarget = data;
        }
    }

    /**
     * Works the same way as dealSportsTarget but uses alarmData and ends in onGetAlarmClock.
     */
    public static void dealAlarmClock(byte[] data, boolean isfinish, EquipCallback callback) {

        if (isfinish) { //判断上一组数据是否发送完成,为下一组数据做准备：未完成,数据全部放一起解析;否则逐组解析

            if (alarmData == null) {
                alarmData = data;
            } else {
                alarmData = Arrays.copyOf(alarmData, alarmData.length + data.length - 8);
                System.arraycopy(data, 6,
                    alarmData,
                    alarmData.length - data.length + 8,
                    data.length - 8);
            }
            callback.onGetAlarmClock(EquipsCmd.parseAlarmClock(alarmData));
            alarmData = null;
        } else {
            alarmData = data;
        }
    }
}
