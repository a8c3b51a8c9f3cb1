/*
 * Defines the numeric command and response codes of a Bluetooth device protocol, plus helpers that
 * build outgoing frames and decode incoming ones. getSysDataCommand builds a fixed eight-byte
 * frame: a 0xAA header, an id, a type, a two-byte length, two payload bytes and an additive
 * checksum. getCommand passes larger payloads to CmdSegmentHelper together with splitLength, which
 * is the only instance state. Every parser except parseTime takes a whole received frame and reads
 * its fields from index 7 on; the list parsers also read the big-endian length at indices 3 and 4.
 * None of the parsers checks the header or checksum, so isSumCheck is a separate call, and the
 * time helpers convert between milliseconds and device bytes.
 */
package net.tortara.runtopia.lib.bluetooth.model.command;

import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.tortara.runtopia.lib.bluetooth.model.EquipDeviceInfo;
import net.tortara.runtopia.lib.bluetooth.model.EquipInfo;
import net.tortara.runtopia.lib.bluetooth.model.OdmTime;
import net.tortara.runtopia.lib.bluetooth.model.OdmUserInfo;
import net.tortara.runtopia.lib.bluetooth.utils.CmdSegmentHelper;
import net.tortara.runtopia.lib.common.util.ArrayUtil;
import net.tortara.runtopia.lib.common.util.BytesUtils;
import net.tortara.runtopia.lib.common.util.Logger;

/**
 * Each *_RES constant is its request code with bit 0x80 set. For example, CMD_GET_UNIT 0x41 pairs
 * with CMD_GET_UNIT_RES 0xC1, and CMD_STANDARD_SETTING 21 pairs with CMD_STANDARD_SETTING_RES 149.
 * The values are written as unsigned ints, except for the one signed case noted below.
 */
public class EquipsCmd {

    /**
     * Codes restart from small numbers in each group, so one value can name several commands. The
     * value 4 is CMD_SPORTS_TARGET_SETTING, CMD_DND_MODE_SETTING and the deprecated
     * CMD_BIND_DEVICE, and 0x03 is both CMD_GET_ELECTRIC and CMD_GET_AIR_PRESSURE. A bare number
     * therefore cannot be mapped back to a single name.
     */
    public static final int CMD_BASE_FUNC_CODE = 0x01;
    public static final int CMD_TIME_SETTING = 0x02;
    public static final int CMD_NOTIFY_TYPE_SETTING = 0x03;
    public static final int CMD_UNIT_SETTING = 1;
    public static final int CMD_USERINFO_SETTING = 5;
    public static final int CMD_SPORTS_TARGET_SETTING = 4;
    public static final int CMD_FIND_DEVICE = 0x01;
    public static final int CMD_FIND_PHONE = 0x02;
    public static final int CMD_ALARM_SETTING = 3;
    public static final int CMD_SIT_LONG_SETTING = 7;
    public static final int CMD_DND_MODE_SETTING = 4;
    public static final int CMD_DND_MODE_SETTING_RES = 132;
    @Deprecated
    public static final int CMD_BIND_DEVICE = 4;
    public static final int CMD_BIND_DEVICE_NEW = 18;
    public static final int CMD_FACTORY_CODE = 7;
    public static final int CMD_OTA_CODE = 10;
    public static final int CMD_SLEEP_TIME_SETTING = 8;
    public static final int CMD_SYS_USER_SETTING = 9;
    public static final int CMD_SEARCH_NOTIFY_CODE = 0x06;

    public static final int CMD_GET_FRAME_LENGTH = 1;
    public static final int CMD_GET_FRAME_LENGTH_RES = 129;
    public static final int CMD_GET_VERSION = 2;
    public static final int CMD_GET_VERSION_RES = 130;
    public static final int CMD_GET_ID_AND_TYPE = 3;

    public static final int CMD_ID_AND_TYPE_SETTING = 2;
    public static final int CMD_ID_AND_TYPE_SETTING_RES = 130;
    public static final int CMD_POWER_OFF_AND_RESTART = 1;
    public static final int CMD_POWER_OFF_AND_RESTART_RES = 129;

    public static final int CMD_GET_STEP_DATA = 2;
    public static final int CMD_GET_SLEEP_DATA = 3;
    public static final int CMD_GET_HEART_DATA = 4;
    public static final int CMD_GET_PM25 = 5;
    public static final int CMD_GET_GPS_SPORTS_DATA = 6;
    public static final int CMD_GET_IMMEI_IMSI = 9;
    public static final int CMD_GET_ROPE_DATA = 10;
    public static final int CMD_GET_SENSOR_CAPABILITY = 18;
    public static final int CMD_GET_GENERAL_SENSOR_DATA = 19;
    public static final int CMD_GET_LOG_DATA = 0x10;
    public static final int CMD_GET_SPORT_STATUS = 0x17;

    public static final int CMD_HEART_BEATS_KEEP = 0x7A;
    /**
     * This keeps the same request-plus-0x80 pattern, but stored as a signed byte value. 0x7A +
     * 0x80 = 0xFA, and 0xFA read as a Java byte is -6, so it only equals a raw byte from a frame
     * without masking with 0xFF.
     */
    public static final int CMD_HEART_BEATS_KEEP_RES = -6;
    public static final int CMD_ENRIRONMENT_DATA_CODE = 5;
    public static final int CMD_DEVICE_CONTROL_CODE = 3;
    public static final int CMD_DEVICE_SETTING_CODE = 2;
    public static final int CMD_DATA_SYNCHRONIED_CODE = 4;


    public static final int CMD_SPORTS_CONTROL = 6;
    public static final int CMD_SPORTS_CONTROL_RES = 134;
    public static final int CMD_NOTIFY_MODE_SETTING = 5;
    public static final int CMD_NOTIFY_MODE_SETTING_RES = 133;
    public static final int CMD_UNBIND_DEVICE = 5;
    public static final int CMD_GESTURE_CONTROL = 5;
    public static final int CMD_SHOW_VERTICAL_HORIZAL = 4;

    public static final int CMD_SPORTS_TARGET_SETTING_RES = 132;
    public static final int CMD_DATA_DELETE = 0x41;
    public static final int CMD_DATA_DELETE_RES = 193;
    public static final int CMD_SYNCHRONIZED_REAL_TIME_DATA = 7;
    public static final int CMD_TOUPING_DATA = 8;
    public static final int CMD_MSG_PUSH_SETTING = 0x0B;
    public static final int CMD_SET_WAETHER_DATA = 0x09;
    public static final int CMD_SET_WAETHER_DATA_NEW = 0x14;
    public static final int CMD_VIBRATE_SETTING = 0x0C;
    public static final int CMD_SET_LIMITED_HEART_RATE = 7;
    public static final int CMD_DRINK_NOTIFY_SETTING = 10;
    public static final int CMD_DIAL_PLATE_SETTING = 0x0D;
    public static final int CMD_EQUIP_AUTOPAUSE_SPORTS_SETTING = 0x0E;
    public static final int CMD_EQUIP_SPORTS_KILOMETRES_SETTING = 0x0F;
    public static final int CMD_EQUIP_SPORTS_BUTTON_SETTING = 0x10;
    public static final int CMD_SET_STEP_COUNT_TARGET = 17;
    public static final int CMD_STANDARD_SETTING = 21;
    public static final int CMD_STANDARD_SETTING_RES = 149;

    public static final int CMD_EQUIP_SEND_CALLING_STATUS = 8;
    public static final int CMD_EQUIP_GET_CALLING_STATUS_RES = 136;
    public static final int CMD_EQUIP_CONTROL_CALLING_STATUS = 9;
    public static final int CMD_EQUIP_CONTROL_CALLING_STATUS_RES = 137;
    public static final int CMD_EQUIP_CALLING_DELAY = 10;
    public static final int CMD_EQUIP_CALLING_DELAY_RES = 138;
    public static final int CMD_EQUIP_SEND_SOS = 11;
    public static final int CMD_EQUIP_SEND_SOS_RES = 139;

    public static final int CMD_TAKE_PHOTO = 2;

    public static final int CMD_START_OTA_RES = 129;
    public static final int CMD_START_OTA_GROUP_CRC_RES = 130;
    public static final int CMD_START_TOTAL_OTA_CRC_RES = 131;
    public static final int CMD_SEND_OTA_GROUP_CRC = 2;
    public static final int CMD_SEND_OTA_TOTAL_CRC = 3;
    public static final int CMD_SEND_START_OTA = 1;
    public static final int CMD_GET_MAC = 7;
    public static final int CMD_GET_MAC_RES = 135;
    public static final int CMD_PHOTO_SWITCH = 1;
    public static final int CMD_PHOTO_SWITCH_RES = 129;
    public static final int CMD_TAKE_PHOTO_RES = 130;
    public static final int CMD_QUIT_TAKE_PHOTO = 3;
    public static final int CMD_QUIT_TAKE_PHOTO_RES = 131;

    public static final int CMD_CONNECT_TEST = 1;
    public static final int CMD_CONNECT_TEST_RES = 129;
    public static final int CMD_FIND_DEVICE_RES = 129;
    public static final int CMD_FIND_PHONE_RES = 130;
    public static final int CMD_ALARM_SETTING_RES = 131;

    public static final int CMD_UNBIND_DEVICE_RES = 133;
    @Deprecated
    public static final int CMD_BIND_DEVICE_RES = 132;
    public static final int CMD_BIND_DEVICE_NEW_RES = 146;

    public static final int CMD_GET_ELECTRIC = 0x03;
    public static final int CMD_GET_ELECTRIC_RES = 0x83;

    public static final int CMD_GET_ELEVATION = 0x04;
    public static final int CMD_GET_ELEVATION_RES = 0x84;

    public static final int CMD_GET_AIR_PRESSURE = 0x03;
    public static final int CMD_GET_AIR_PRESSURE_RES = 0x83;

    public static final int CMD_GET_BLOOD_PRESSURE = 0x05;
    public static final int CMD_GET_BLOOD_PRESSURE_RES = 0x85;

    public static final int CMD_GET_USERINFO = 0x45;
    public static final int CMD_GET_USERINFO_RES = 0xC5;

    public static final int CMD_GET_ALARM = 0x43;
    public static final int CMD_GET_ALARM_RES = 0xC3;

    public static final int CMD_GET_UNIT = 0x41;
    public static final int CMD_GET_UNIT_RES = 0xC1;

    public static final int CMD_GET_SPORTS_TARGET = 0x44;
    public static final int CMD_GET_SPORTS_TARGET_RES = 0xC4;

    public static final int CMD_GET_TIME = 0x42;
    public static final int CMD_GET_TIME_RES = 0xC2;

    public static final int CMD_GET_ANTI_LOST = 70;
    public static final int CMD_GET_ANTI_LOST_RES = 198;
    public static final int CMD_GET_SIT_LONG = 71;
    public static final int CMD_GET_SIT_LONG_RES = 199;
    public static final int CMD_GET_SLEEP_TIME = 72;
    public static final int CMD_GET_SLEEP_TIME_RES = 200;
    public static final int CMD_GET_SYS_USER = 73;
    public static final int CMD_GET_SYS_USER_RES = 201;
    public static final int CMD_GET_DRINK_NOTIFY_SETTING = 74;
    public static final int CMD_GET_DRINK_NOTIFY_SETTING_RES = 202;

    public static final int CMD_GET_MSG_PUSH_SETTING = 0x4B;
    public static final int CMD_GET_MSG_PUSH_SETTING_RES = 0xCB;

    public static final int CMD_GET_VIBRATE_SETTING = 0x4C;
    public static final int CMD_GET_VIBRATE_SETTING_RES = 0xCC;

    public static final int CMD_GET_DIAL_PLATE_SETTING = 0x4D;
    public static final int CMD_GET_DIAL_PLATE_SETTING_RES = 0xCD;

    public static final int CMD_GET_EQUIP_AUTOPAUSE_SPORTS_SETTING = 0x4E;
    public static final int CMD_GET_EQUIP_AUTOPAUSE_SPORTS_SETTING_RES = 0xCE;

    public static final int CMD_GET_EQUIP_SPORTS_KILOMETRES_SETTING = 0x4F;
    public static final int CMD_GET_EQUIP_SPORTS_KILOMETRES_SETTING_RES = 0xCF;

    public static final int CMD_GET_EQUIP_SPORTS_BUTTON_SETTING = 0x50;
    public static final int CMD_GET_EQUIP_SPORTS_BUTTON_SETTING_RES = 0xD0;

    public static final int DATATYPE_STEP = 1;
    public static final int DATATYPE_SLEEP = 2;
    public static final int DATATYPE_HEART = 3;
    public static final int DATATYPE_BLOOD_PRESSURE = 4;
    public static final int DATATYPE_GPS_SPORTS = 5;
    public static final int DATATYPE_SWIM = 6;
    public static final int DATATYPE_EASY_SWIM = 7;
    public static final int DATATYPE_LOG = 10;


    public static final int CMD_GET_TEMPERATURE_DATA_PUSH = 1;
    public static final int CMD_GET_TEMPERATURE_DATA_RES = 129;

    public static final int CMD_GET_ULTRAVIOLET_RAY = 2;
    public static final int CMD_GET_ULTRAVIOLET_RAY_RES = 130;

    public static final int CMD_GET_STEP_DATA_RES = 130;
    public static final int CMD_GET_SLEEP_DATA_RES = 131;
    public static final int CMD_GET_HEART_DATA_RES = 0x84;
    public static final int CMD_GET_GPS_SPORTS_DATA_RES = 0x86;
    public static final int CMD_GET_IMMEI_IMSI_RES = 0x89;
    public static final int CMD_GET_ROPE_DATA_RES = 0x8A;
    public static final int CMD_GET_SENSOR_CAPABILITY_RES = 0x92;
    public static final int CMD_GET_GENERAL_SENSOR_DATA_RES = 0x93;
    public static final int CMD_GET_LOG_DATA_RES = 0x90;
    public static final int CMD_GET_SPORT_STATUS_RES = 0x97;

    public static final int CMD_GESTURE_CONTROL_RES = 133;
    public static final int CMD_GET_PM25_RES = 133;
    public static final int CMD_SHOW_VERTICAL_HORIZAL_RES = 132;
    public static final int CMD_GET_WRITE_MTU = 0x06;
    public static final int CMD_GET_WRITE_RES_MTU = 0x86;


    public static final int CMD_GET_READ_MTU = 70;
    public static final int CMD_GET_READ_RES_MTU = 198;



    public static final int CMD_SYNCHRONIZED_REAL_TIME_DATA_RES = 135;
    public static final int CMD_TOUPING_DATA_RES = 136;
    public static final int CMD_MSG_PUSH_SETTING_RES = 139;
    public static final int CMD_SET_WAETHER_DATA_RES = 137;
    public static final int CMD_SET_WAETHER_DATA_NEW_RES = 148;
    public static final int CMD_VIBRATE_SETTING_RES = 140;
    public static final int CMD_SET_LIMITED_HEART_RATE_RES = 135;
    public static final int CMD_DRINK_NOTIFY_SETTING_RES = 138;
    public static final int CMD_DIAL_PLATE_SETTING_RES = 141;
    public static final int CMD_EQUIP_AUTOPAUSE_SPORTS_SETTING_RES = 142;
    public static final int CMD_EQUIP_SPORTS_KILOMETRES_SETTING_RES = 143;
    public static final int CMD_EQUIP_SPORTS_BUTTON_SETTING_RES = 144;


    public static final int CMD_GET_DND_NOTIFY_MODE = 6;
    public static final int CMD_GET_DND_NOTIFY_MODE_RES = 134;
    public static final int CMD_ANTI_LOST_SETTING = 6;
    public static final int CMD_ANTI_LOST_SETTING_RES = 134;
    public static final int CMD_SIT_LONG_SETTING_RES = 135;
    public static final int CMD_SLEEP_TIME_SETTING_RES = 136;
    public static final int CMD_USERINFO_SETTING_RES = 133;
    public static final int CMD_UNIT_SETTING_RES = 129;
    public static final int CMD_TIME_SETTING_RES = 130;
    public static final int CMD_NOTIFY_TYPE_SETTING_RES = 131;
    public static final int CMD_SYS_USER_SETTING_RES = 137;
    public static final int CMD_GET_ID_AND_TYPE_RES = 131;

    public static final int BIND_STATUS_BINDING =  0x00;
    public static final int BIND_STATUS_BIND_SUCCESS = 0x01;
    public static final int BIND_STATUS_BIND_FAILED = 0x02;

    public static final int CMD_SET_HEART_CHECK = 19;
    public static final int CMD_SET_HEART_CHECK_RES = 147;
    public static final int CMD_SET_AUTO_RECORD_SPORT = 20;
    public static final int CMD_SET_AUTO_RECORD_SPORT_RES = 148;

    public static final int CMD_GET_BIND_DEVICE_INFO = 19;
    public static final int CMD_GET_BIND_DEVICE_INFO_RES = 147;
    public static final int CMD_SET_DISTANCE_UNIT = 21;
    public static final int CMD_SET_DISTANCE_UNIT_RES = 149;

    public static final int CMD_REAL_TIME_LOG = 21;
    public static final int CMD_REAL_TIME_LOG_RES = 149;
    public static final int CMD_NOTIFY_IMMEI_IMSI = 21;
    public static final int CMD_NOTIFY_IMMEI_IMSI_RES = 149;
    public static final int CMD_SEND_BIND_STATUS = 22;
    public static final int CMD_SEND_BIND_STATUS_RES = 150;
    public static final int CMD_SET_POWER_SAVING_MODE = 22;
    public static final int CMD_SET_POWER_SAVING_MODE_RES = 150;

    public static final int CMD_SET_LANGUGUE = 23;
    public static final int CMD_SET_LANGUGUE_RES = 151;

    public static final int CMD_SET_LOCATION_INFO = 25;
    public static final int CMD_SET_LOCATION_INFO_RES = 153;

    public static final int CMD_SET_REST_HEART = 27;
    public static final int CMD_SET_REST_HEART_RES = 155;
    public static final int CMD_SET_APP_INFO = 28;
    public static final int CMD_SET_APP_INFO_RES = 156;
    public static final int CMD_SET_HARDWARE_LOG = 29;
    public static final int CMD_SET_HARDWARE_LOG_RES = 157;
    public static final int CMD_GET_AGPS_STATUS = 8;
    public static final int CMD_GET_AGPS_STATUS_RES = 136;
    public static final int CMD_SET_UP_ARM_LIGHT = 18;
    public static final int CMD_SET_UP_ARM_LIGHT_RES = 146;
    /**
     * Passed unchanged to CmdSegmentHelper.getCommand on every getCommand call. The field is
     * public and mutable, so changing it affects later calls only, not frames already built.
     */
    public int splitLength;


    public EquipsCmd(int splitLength) {
        this.splitLength = splitLength;
    }


    /**
     * Builds the short frame in the layout [0xAA, id, type, length high, length low, payload0,
     * payload1, checksum]. The length is fixed at 0x0002 because exactly two content bytes are
     * sent. id and type are masked to their low eight bits, so 0x102 would be sent as 0x02.
     */
    public byte[] getSysDataCommand(int id, int type, byte[] content) {
        byte[] bytes = new byte[8];
        bytes[0] = (byte) 0xAA;
        bytes[1] = (byte) (id & 0xFF);
        bytes[2] = (byte) (type & 0xFF);
        bytes[3] = (byte) 0x00;
        bytes[4] = (byte) 0x02;
        // content must hold at least two bytes, or this throws ArrayIndexOutOfBoundsException; any
        // bytes past index 1 are ignored.
        bytes[5] = content[0];
        bytes[6] = content[1];
        // last byte is the checksum of all preceding bytes
        int cur = 0;
        // The loop runs over all eight bytes, including index 7, which still holds 0 here, so the
        // total equals the sum of the first seven. For id 1, type 2 and content {0x00, 0x01}: 0xAA
        // + 1 + 2 + 0 + 2 + 0 + 1 = 176, which is stored as 0xB0.
        for (int i = 0; i < bytes.length; i++) {
            cur += bytes[i] & 0xFF;
        }
        bytes[7] = (byte) (cur & 0xFF);
        return bytes;
    }
    /**
     * Used when the payload may not fit the eight-byte frame. Splitting into packets is left to
     * CmdSegmentHelper, which receives the current splitLength, and the result is a list of byte
     * arrays to send in order.
     */
    public List<byte[]> getCommand(int id, int type, byte[] content) {
        return CmdSegmentHelper.getCommand(splitLength,id,type,content);
    }

    /**
     * Reads six raw bytes from index 0 rather than a full frame, in the order year, month, day,
     * hour, minute, second; it needs at least six bytes. The year byte is an offset from 2000, so
     * the year ranges from 2000 to 2255. Fed the seven bytes from getTimeArray, it reads the first
     * six and ignores the weekday.
     */
    static public OdmTime parseTime(byte[] bytes) {
        int index = 0;

        int year = bytes[index++] & 0xFF;
        int month = bytes[index++] & 0xFF;
        int day = bytes[index++] & 0xFF;
        int hour = bytes[index++] & 0xFF;
        int min = bytes[index++] & 0xFF;
        int seconds = bytes[index++] & 0xFF;
        OdmTime time = new OdmTime();
        time.year = 2000 + year;
        time.month = month;
        time.day = day;
        time.hour = hour;
        time.minute = min;
        time.second = seconds;
        return time;
    }
    /**
     * Returns the default zone's offset at the current instant, daylight saving included, in whole
     * hours. The integer division truncates toward zero, so +5:30 becomes 19800000 ms, then 19800
     * s, then 330 min, then 5, and -3:30 becomes -3.
     */
    public static int getTimeZone() {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        java.util.TimeZone tz = cal.getTimeZone();
        long tzoffset = tz.getOffset(System.currentTimeMillis());
        long tzs = (tzoffset / 1000) / 60 / 60;
        return (int) tzs;
    }

    /**
     * Produces seven bytes: two-digit year, month, day, hour, minute, second, then a weekday
     * index. Both SimpleDateFormat and Calendar.getInstance use the default time zone, so the date
     * fields and the weekday describe the same local day.
     */
    public byte[] getTimeArray(long timeMills) {
        SimpleDateFormat format = new SimpleDateFormat("yy MM dd HH mm ss");
        Date date = new Date(timeMills);
        String[] strTimes = format.format(date).split(" ");

        byte[] byteTimes = new byte[7];
        for (int i = 0; i < 6; i++) {
            // Each part is parsed as decimal, so a zero-padded "08" becomes 8. Every part is at
            // most 99, so it fits in a byte unchanged.
            byteTimes[i] = Integer.valueOf(strTimes[i]).byteValue();
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Monday = 0 ... Sunday = 6
        int week = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (week == 0) {
            week = 6;
        } else {
            week -= 1;
        }
        byteTimes[6] = (byte) week;
        return byteTimes;
    }
    /**
     * Takes the low eight bits of the total that ArrayUtil.sumUnsignedBytes returns over the range
     * starting at index 0 and bounded by length - 2, and compares them with the final byte. The
     * cast to byte makes both sides signed, so a total of 0xB0 matches a trailing byte read as
     * -80. An empty array ends in an exception.
     */
    public static boolean isSumCheck(byte[] bytes) {
        boolean isRight = false;
        byte sum = 0;
        sum = (byte) (ArrayUtil.sumUnsignedBytes(bytes, 0, bytes.length - 2) & 0xff);
        Logger.debug("SUM", sum + "");
        isRight = sum == bytes[bytes.length - 1];
        return isRight;
    }

    static public EquipInfo.TimeInfo parseTimeInfo(byte[] bytes)
    {
        int index = 0;
        EquipInfo.TimeInfo time = new EquipInfo.TimeInfo();
        // Fields start after the frame's leading bytes at index 7 and run to index 15, so the
        // frame needs at least 16 bytes. All nine values are unsigned 0 to 255. Unlike parseTime,
        // the year is kept as the raw byte, with no 2000 added.
        index=7;
        time.year = bytes[index]&0xFF;
        time.month =  bytes[index+1]&0xFF;
        time.day =  bytes[index+2]&0xFF;
        time.hour =  bytes[index+3]&0xFF;
        time.minute =  bytes[index+4]&0xFF;
        time.second =  bytes[index+5]&0xFF;
        time.week = bytes[index+6]&0xFF;
        time.timeType = bytes[index+7]&0xFF;
        time.timeZone =  bytes[index+8]&0xFF;

        return time;
    }
    /**
     * Gender, age, height and weight are single unsigned bytes at indices 7 to 10, so each ranges
     * from 0 to 255, and the frame needs at least 11 bytes.
     */
    static public OdmUserInfo parseUserInfo(byte[] bytes) {
        OdmUserInfo userInfo = new OdmUserInfo();
        userInfo.gender = bytes[7]&0xff;
        userInfo.age = bytes[8]&0xff;
        userInfo.height = bytes[9]&0xff;
        userInfo.weight = bytes[10]&0xff;
        return userInfo;
    }
    /**
     * Language and time settings are unsigned bytes at indices 7 and 8.
     */
    static public EquipInfo.SysInfo parseSysInfo(byte[] bytes) {
        EquipInfo.SysInfo info = new EquipInfo.SysInfo();
        info.languageSetting = bytes[7]&0xff;
        info.timeSetting = bytes[8]&0xff;
        return info;
    }

    /**
     * Returns null for frames of eight bytes or fewer. Otherwise it reads indices 7 to 11,
     * building each version string as "major.minor" from two unsigned bytes, so bytes 1 and 3 give
     * "1.3".
     */
    static public EquipDeviceInfo parseDeviceInfo(byte[] bytes){

        if (bytes.length <= 8) return null;
        EquipDeviceInfo deviceInfo = new EquipDeviceInfo();
        deviceInfo.deviceType =  bytes[7]&0xff;
        deviceInfo.hardWareVersion =  (bytes[8]&0xff)+"."+(bytes[9]&0xff);
        deviceInfo.softWareVersion =  (bytes[10]&0xff)+"."+(bytes[11]&0xff);

        return deviceInfo;
    }
    /**
     * Returns null for frames of eight bytes or fewer. Otherwise battery and status come from the
     * unsigned bytes at indices 7 and 8, the last two bytes the guard allows.
     */
    static public EquipInfo.ElectricityInfo parseElectricityInfo(byte[] bytes){

        if (bytes.length <= 8) return null;
        EquipInfo.ElectricityInfo electricityInfo = new EquipInfo.ElectricityInfo();
        electricityInfo.battery =  bytes[7]&0xff;
        electricityInfo.status =  bytes[8]&0xff;

        return electricityInfo;
    }

    /**
     * Type and on/off flag are the unsigned bytes at indices 7 and 8.
     */
    static public EquipInfo.AntiLostInfo parseAntilostInfo(byte[] bytes) {
        EquipInfo.AntiLostInfo antiLostInfo = new EquipInfo.AntiLostInfo();
        antiLostInfo.type = bytes[7]&0xff;
        antiLostInfo.isOpen= bytes[8]&0xff;
        return antiLostInfo;
    }
    /**
     * The open flag, start hour, start minute, end hour, end minute and mode are six consecutive
     * unsigned bytes from index 7 to 12.
     */
    static public EquipInfo.DNDNotifySettingInfo parseNotifyInfo(byte[] bytes){
        EquipInfo.DNDNotifySettingInfo notifySettingInfo = new EquipInfo.DNDNotifySettingInfo();
        notifySettingInfo.isOpen = bytes[7]&0xff;
        notifySettingInfo.startHour = (bytes[8]&0xff);
        notifySettingInfo.startMinute =(bytes[9]&0xff);
        notifySettingInfo.endHour = (bytes[10]&0xff);
        notifySettingInfo.endMinute = (bytes[11]&0xff);
        notifySettingInfo.notifyMode = bytes[12]&0xff;
        return notifySettingInfo;
    }

    /**
     * Open flag, start and end are single unsigned bytes at indices 7 to 9, so start and end range
     * from 0 to 255.
     */
    public static EquipInfo.SleepInfo parseSleepInfo(byte[] bytes){
        EquipInfo.SleepInfo sleepInfo = new EquipInfo.SleepInfo();
        sleepInfo.isOpen = bytes[7]&0xff;
        sleepInfo.startTime = (bytes[8]&0xff);
        sleepInfo.endTime = (bytes[9]&0xff);
        return sleepInfo;
    }

    public static List<EquipInfo.SitLongInfo> parseSitlongList(byte[] bytes) {
        // The length field counts from index 5, so subtracting 2 leaves the bytes from index 7 on.
        // Records are six bytes each, and integer division drops any partial record. A field of 14
        // gives 12, which is two records at 7 to 12 and 13 to 18. A field below 8 yields an empty
        // list.
        int length = ((bytes[3]&0xFF)<<8)+(bytes[4]&0xFF)-2;
        List<EquipInfo.SitLongInfo> list = new ArrayList<>();
        for (int i=0;i<length/6;i++){
            EquipInfo.SitLongInfo sitLongInfo = new EquipInfo.SitLongInfo();
            sitLongInfo.startTime = bytes[7+i*6]&0xff;
            sitLongInfo.endTime = bytes[7+i*6+1]&0xff;
            sitLongInfo.sitTime = bytes[7+i*6+2]&0xFF;
            sitLongInfo.stepCount = bytes[7+i*6+3]&0xFF;
            // Only five of each record's six bytes are read; the sixth is skipped. This one is
            // left signed, so 0x80 and above come out negative.
            sitLongInfo.weekIsRepeat = bytes[7+i*6+4];
            list.add(sitLongInfo);
        }
        return list;
    }
    public static List<EquipInfo.AlarmClock> parseAlarmClock(byte[] bytes){
        // Each alarm is five bytes starting at index 7, counted from the length field minus 2. A
        // field of 12 gives 10, which is two alarms. None of the values are masked, so any byte of
        // 0x80 or above is stored as a negative number.
        int length = ((bytes[3]&0xFF)<<8)+(bytes[4]&0xFF)-2;
        List<EquipInfo.AlarmClock> list = new ArrayList<>();
        for (int i=0;i<length/5;i++){
            EquipInfo.AlarmClock alarmClock = new EquipInfo.AlarmClock();
            alarmClock.hours = bytes[7+i*5];
            alarmClock.minite = bytes[7+i*5+1];
            alarmClock.repeat = bytes[7+i*5+2];
            alarmClock.type = bytes[7+i*5+3];
            alarmClock.isOpen = bytes[7+i*5+4];
            list.add(alarmClock);
        }
        return list;
    }
    public static EquipInfo.SportsNotifyInfo parseSportsNotifyInfo(byte[] bytes){
        EquipInfo.SportsNotifyInfo sportsNotifyInfo = new EquipInfo.SportsNotifyInfo();
        // Both values are signed bytes, so 0x80 and above become negative.
        sportsNotifyInfo.kilometor = bytes[7];
        sportsNotifyInfo.time = bytes[8];
        return sportsNotifyInfo;
    }
    public static List<EquipInfo.SportsTarget> parseSportsTarget(byte[] bytes){
        // Records are six bytes from index 7. The sports type is unsigned, the target type is
        // signed, and the four bytes after them go to BytesUtils.bytesToInt with big-endian order.
        // A length field of 14 gives 12, which is two targets.
        int length = ((bytes[3]&0xFF)<<8)+(bytes[4]&0xFF)-2;
        List<EquipInfo.SportsTarget> list = new ArrayList<>();
        for (int i=0;i<length/6;i++){
            EquipInfo.SportsTarget sportsTarget = new EquipInfo.SportsTarget();
            sportsTarget.sportsType = bytes[7+i*6]&0xFF;
            sportsTarget.targetType = bytes[7+i*6+1];
            sportsTarget.targetValue = BytesUtils.bytesToInt(bytes,7+i*6+2, 4, ByteOrder.BIG_ENDIAN);
            list.add(sportsTarget);
        }
        return list;
    }
    public static EquipInfo.VibrateInfo parseVibrateInfo(byte[] bytes) {
        EquipInfo.VibrateInfo info = new EquipInfo.VibrateInfo();
        info.isOpen = (int) bytes[7]&0xff;
        // The time is a 16-bit big-endian value from indices 8 and 9, so 0x01, 0xF4 gives 256 +
        // 244 = 500. The cast on the line above binds before the mask, so the flag is still 0 to
        // 255.
        info.time = ((bytes[8]&0xFF)<<8)+(bytes[9]&0xFF);
        return info;
    }
    public static EquipInfo.MsgPushInfo parseMsgPushInfo(byte[] bytes) {
        EquipInfo.MsgPushInfo info = new EquipInfo.MsgPushInfo();
        info.isOpen = (int) bytes[9]&0xff;
        // The message type comes first in the frame, as a 16-bit big-endian value at indices 7 and
        // 8, and the open flag follows at index 9. A type of 0x00, 0x03 gives 3.
        info.msgType=((bytes[7]&0xFF)<<8)+(bytes[8]&0xFF);

        return info;
    }

    public static EquipInfo.DrinkNotifyInfo parseDrinkInfo(byte[] bytes) {
        EquipInfo.DrinkNotifyInfo info = new EquipInfo.DrinkNotifyInfo();
        info.startHour = (int) bytes[7]&0xff;
        info.startMinute=(int) bytes[8]&0xff;
        info.endHour=(int) bytes[9]&0xff;
        info.endMinute=(int) bytes[10]&0xff;
        // The start and end times above are unsigned, but repeat, interval and open at indices 11
        // to 13 are kept signed, so an interval byte of 0x80 or above reads as negative.
        info.isRepeat=bytes[11];
        info.intervalTime=bytes[12];
        info.isOpen=bytes[13];
        return info;
    }

}
