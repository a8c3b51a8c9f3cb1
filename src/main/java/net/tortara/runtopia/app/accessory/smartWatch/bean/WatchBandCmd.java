/*
 * Defines the integer codes exchanged with the watch, sorted by comments into groups such as
 * write, read, device control, environment, data extraction and OTA. Most response codes are the
 * request code plus 0x80, so 0x03 pairs with 0x83 and 65 with 193. Many request values repeat
 * across groups; 0x01 alone names connect test, find device, unit setting, power off and start
 * OTA, so the value by itself does not tell which command is meant. An instance also carries a
 * split length and its own list, which the constructor fills.
 */
package net.tortara.runtopia.app.accessory.smartWatch.bean;

import java.util.ArrayList;
import java.util.List;

public class WatchBandCmd {

	/*命令*/
	public final static int CMD_UNIT_SETTING_RES = 129;

	/**
	 * Connect test and find device share 0x01 and 0x81, so these values alone do not tell the two
	 * commands apart.
	 */
	public final static int CMD_CONNECT_TEST = 0x01;
	public final static int CMD_CONNECT_TEST_RES = 0x81;

	public final static int CMD_FIND_DEVICE = 0x01;//寻找设备
	public final static int CMD_FIND_DEVICE_RES = 0x81;//寻找设备回调

	public final static int CMD_ALARM_SETTING = 0x03;//闹钟设置
	public final static int CMD_ALARM_SETTING_RES = 0x83;//闹钟设置回调

	/**
	 * The deprecated bind constants keep 0x04 and 0x84, the same values as the do-not-disturb
	 * setting beside them.
	 */
	@Deprecated
	public final static int CMD_BIND_DEVICE = 0x04;//设置绑定时间
	public final static int CMD_DND_MODE_SETTING = 0x04;
	public final static int CMD_DND_MODE_SETTING_RES = 0x84;

	@Deprecated
	public final static int CMD_BIND_DEVICE_RES = 0x84;
	public final static int CMD_GESTURE_CONTROL = 0x05;
	public final static int CMD_GESTURE_CONTROL_RES = 0x85;

	public final static int CMD_ANTI_LOST_SETTING = 0x06;//防丢设置
	public final static int CMD_ANTI_LOST_SETTING_RES = 0x86;//防丢回调

	public final static int CMD_DIAL_PLATE_SETTING = 0x0D;
	public final static int CMD_DIAL_PLATE_SETTING_RES = 0x8D;

	public final static int CMD_EQUIP_AUTOPAUSE_SPORTS_SETTING = 0x0E;
	public final static int CMD_EQUIP_AUTOPAUSE_SPORTS_SETTING_RES = 0x8E;

	public final static int CMD_EQUIP_SPORTS_KILOMETRES_SETTING = 0x0F;
	public final static int CMD_EQUIP_SPORTS_KILOMETRES_SETTING_RES = 0x8F;

	public final static int CMD_EQUIP_SPORTS_BUTTON_SETTING = 0x10;
	public final static int CMD_EQUIP_SPORTS_BUTTON_SETTING_RES = 0x90;

	/**
	 * From here the codes are written in decimal, and each response is the request plus 128, so
	 * CMD_GET_ROPE_DATA 10 pairs with 138. Several requests repeat here, such as 5 for both PM2.5
	 * and blood pressure.
	 */
	public final static int CMD_GET_FRAME_LENGTH = 1;
	public final static int CMD_GET_FRAME_LENGTH_RES = 129;
	public static final int CMD_GET_TEMPERATURE_DATA_PUSH = 1;
	public final static int CMD_GET_TEMPERATURE_DATA_RES = 129;
	public static final int CMD_GET_AIR_PRESSURE = 3;
	public final static int CMD_GET_AIR_PRESSURE_RES = 131;
	public static final int CMD_GET_ELEVATION = 4;
	public final static int CMD_GET_ELEVATION_RES = 132;
	public static final int CMD_GET_PM25 = 5;
	public final static int CMD_GET_PM25_RES = 133;
	public static final int CMD_GET_BLOOD_PRESSURE = 5;
	public final static int CMD_GET_BLOOD_PRESSURE_RES = 133;
	public static final int CMD_GET_LOG_DATA = 16;
	public final static int CMD_GET_LOG_DATA_RES = 144;
	public static final int CMD_GET_MAC = 7;
	public final static int CMD_GET_MAC_RES = 135;
	public final static int CMD_GET_AGPS_STATUS = 8;
	public final static int CMD_GET_AGPS_STATUS_RES = 136;
	public static final int CMD_GET_IMMEI_IMSI = 9;
	public final static int CMD_GET_IMMEI_IMSI_RES = 137;
	public static final int CMD_GET_ROPE_DATA = 10;
	public final static int CMD_GET_ROPE_DATA_RES = 138;

	/*命令码(write)*/
	public final static int CMD_BASE_FUNC_CODE = 0x01;
	/**
	 * The write MTU query 0x06 shares its value with CMD_SEARCH_NOTIFY_CODE, and its response 0x86
	 * follows the plus-0x80 rule.
	 */
	public final static int CMD_DEVICE_SETTING_CODE = 0x02;
	public final static int CMD_DEVICE_CONTROL_CODE = 0x03;
	public final static int CMD_GET_WRITE_MTU = 0x06;
	public final static int CMD_GET_WRITE_RES_MTU = 0x86;
	/*命令码(read)*/
	public final static int CMD_DATA_SYNCHRONIED_CODE = 0x04;
	public final static int CMD_ENRIRONMENT_DATA_CODE = 0x05;
	public final static int CMD_SEARCH_NOTIFY_CODE = 0x06;
	public final static int CMD_FACTORY_CODE = 0x07;
	public final static int CMD_OTA_CODE = 0x0A;
	/**
	 * 0x46 and 0xC6 are the write MTU pair plus 0x40, and they also equal the anti-lost get pair
	 * further down.
	 */
	public final static int CMD_GET_READ_MTU = 0x46;
	public final static int CMD_GET_READ_RES_MTU = 0xc6;
	/**
	 * 0x07a is 122, and its response keeps the plus-0x80 rule as 0xFA. The byte cast on the next
	 * line makes that constant -6 rather than 250, so it equals a signed byte read from a buffer,
	 * not a value masked with 0xFF.
	 */
	public final static int CMD_HEART_BEATS_KEEP = 0x07a;
	public final static int CMD_HEART_BEATS_KEEP_RES = (byte) 0xfa;





	//设备控制命令
	/*单次*/
	public final static int CMD_UNIT_SETTING = 0x01;
	/**
	 * Reading the time back uses CMD_GET_TIME 0x42, which is this setting code plus 0x40.
	 */
	public final static int CMD_TIME_SETTING = 0x02;
	public final static int CMD_TIME_SETTING_RES = 0x82;



	public final static int CMD_NOTIFY_MODE_SETTING = 0x05;//设备提醒方式 0蜂鸣 1震动 2蜂鸣+震动

	/**
	 * Power off and restart reuses 0x01 and 0x81, and unbind reuses 0x05 and 0x85, values that
	 * other commands in this class also hold.
	 */
	public final static int CMD_POWER_OFF_AND_RESTART = 0x01;
	public final static int CMD_POWER_OFF_AND_RESTART_RES = 0x81;
	public final static int CMD_UNBIND_DEVICE = 0x05;
	public final static int CMD_UNBIND_DEVICE_RES = 0x85;


	/**
	 * Its response is declared further down as 0x87, the same value as CMD_SIT_LONG_SETTING_RES
	 * and CMD_SET_LIMITED_HEART_RATE_RES (135).
	 */
	public final static int CMD_SYNCHRONIZED_REAL_TIME_DATA = 0x07;
	/*单次*/

	//周期性发送
	public final static int CMD_USERINFO_SETTING = 0x05;
	/**
	 * The settings from here to the vibrate setting each pair a request with the request plus
	 * 0x80, as 0x0B pairs with 0x8B. The matching get commands below add 0x40, so 0x0B becomes 75.
	 */
	public final static int CMD_USERINFO_SETTING_RES = 0x85;
	public final static int CMD_SPORTS_TARGET_SETTING = 0x04;//运动目标设置
	public final static int CMD_SPORTS_TARGET_SETTING_RES = 0x84;//运动目标回调
	public final static int CMD_NOTIFY_TYPE_SETTING = 0x03;
	public final static int CMD_NOTIFY_TYPE_SETTING_RES = 0x83;
	public final static int CMD_MSG_PUSH_SETTING = 0x0B;
	public final static int CMD_MSG_PUSH_SETTING_RES = 0x8b;

	public final static int CMD_SPORTS_CONTROL = 0x06;
	public final static int CMD_SPORTS_CONTROL_RES = 0x86;

	public final static int CMD_SYNCHRONIZED_REAL_TIME_DATA_RES = 0x87;

	public final static int CMD_SIT_LONG_SETTING = 0x07;
	public final static int CMD_SIT_LONG_SETTING_RES = 0x87;

	public final static int CMD_SLEEP_TIME_SETTING = 0x08;
	public final static int CMD_SLEEP_TIME_SETTING_RES = 0x88;

	public final static int CMD_SYS_USER_SETTING = 0x09;
	public final static int CMD_SYS_USER_SETTING_RES = 0x89;

	public final static int CMD_DRINK_NOTIFY_SETTING = 0x0A;
	public final static int CMD_DRINK_NOTIFY_SETTING_RES = 0x8A;

	public final static int CMD_VIBRATE_SETTING = 0x0C;
	public final static int CMD_VIBRATE_SETTING_RES = 0x8C;

	/*单次*/
	//运动控制
	public final static int CMD_TOUPING_DATA = 0x08;
	/**
	 * Uses 0x08 and 0x88, the same pair as the sleep time setting above.
	 */
	public final static int CMD_TOUPING_DATA_RES = 0x88;

	/*环境*/
	public final static int CMD_SET_LIMITED_HEART_RATE = 0x07;
	public final static int CMD_SET_LIMITED_HEART_RATE_RES = 135;
	public final static int CMD_SHOW_VERTICAL_HORIZAL = 0x04;
	public final static int CMD_SHOW_VERTICAL_HORIZAL_RES = 0x84;
	/**
	 * The get codes in this block are a setting code plus 0x40, and their responses are the
	 * setting code plus 0xC0, so the alarm setting 0x03 gives 0x43 and 0xC3.
	 */
	public static final int CMD_GET_ALARM = 0x43;//67
	public final static int CMD_GET_ALARM_RES = 0xc3;//195
	public static final int CMD_GET_TIME = 0x42;//66
	public final static int CMD_GET_TIME_RES = 0xc2;//194

	/**
	 * Version uses 2 and 130, values that the step data and ultraviolet constants below reuse.
	 */
	public static final int CMD_GET_VERSION = 2;
	public final static int CMD_GET_VERSION_RES = 130;
	/*环境*/

	/*查找手机*/
	public final static int CMD_FIND_PHONE = 0x0e;//查找手机
	public final static int CMD_FIND_PHONE_RES = 0x8e;//查找手机回调


	/**
	 * 4 and 132 are the same pair as CMD_GET_ELEVATION.
	 */
	public static final int CMD_GET_HEART_DATA = 4;
	public final static int CMD_GET_HEART_DATA_RES = 132;

	public static final int CMD_GET_UNIT = 65;//单位 0公制 1英制

	/**
	 * 193 is 65 plus 128, and CMD_DATA_DELETE uses the same pair.
	 */
	public final static int CMD_GET_UNIT_RES = 193;

	/**
	 * 75 and 76 are the message push setting (0x0B) and the vibrate setting (0x0C) plus 0x40.
	 */
	public final static int CMD_GET_MSG_PUSH_SETTING = 75;
	public final static int CMD_GET_MSG_PUSH_SETTING_RES = 203;
	public final static int CMD_GET_VIBRATE_SETTING = 76;
	public final static int CMD_GET_VIBRATE_SETTING_RES = 204;
	/*个人信息*/
	public static final int CMD_GET_USERINFO = 69;
	/**
	 * 69 is 0x45, the user info setting 0x05 plus 0x40, and 197 is 69 plus 128.
	 */
	public final static int CMD_GET_USERINFO_RES = 197;
	/*今日目标*/
	public static final int CMD_GET_SPORTS_TARGET = 68;
	/**
	 * 68 is 0x44, the sports target setting 0x04 plus 0x40.
	 */
	public final static int CMD_GET_SPORTS_TARGET_RES = 196;
	public static final int CMD_GET_ANTI_LOST = 0x46;//70
	public final static int CMD_GET_ANTI_LOST_RES = 0xc6;

	/*数据提取*/
	public static final int CMD_FLASH_READ = 3;
	/**
	 * Flash read, sleep data and electric data all use 3 and 131, as does the air pressure query
	 * above.
	 */
	public final static int CMD_FLASH_READ_RES = 131;
	public static final int CMD_GET_GPS_SPORTS_DATA = 6;
	public final static int CMD_GET_GPS_SPORTS_DATA_RES = 134;
	public static final int CMD_GET_SLEEP_DATA = 3;
	public final static int CMD_GET_SLEEP_DATA_RES = 131;
	public static final int CMD_GET_STEP_DATA = 2;
	public final static int CMD_GET_STEP_DATA_RES = 130;
	public static final int CMD_GET_ULTRAVIOLET_RAY = 2;
	public final static int CMD_GET_ULTRAVIOLET_RAY_RES = 130;
	public static final int CMD_GET_ELECTRIC = 3;
	public final static int CMD_GET_ELECTRIC_RES = 131;
	/*数据提取*/

	/*睡眠*/
	public final static int CMD_GET_SLEEP_TIME = 0x48;
	/**
	 * 0x48 and 0xC8 are the sleep time setting 0x08 plus 0x40 and plus 0xC0.
	 */
	public final static int CMD_GET_SLEEP_TIME_RES = 0xc8;
	/*防久坐*/
	public static final int CMD_GET_SIT_LONG = 0x47;//71
	/**
	 * 0x47 is 71, the sit long setting 0x07 plus 0x40.
	 */
	public final static int CMD_GET_SIT_LONG_RES = 0xc7;//199
	/*语言*/
	public static final int CMD_GET_LANGUAGE = 87;
	public final static int CMD_GET_LANGUAGE_RES = 215;


	/**
	 * Data type numbers run from 1 to 7 and then jump to 10; no constant here holds 8 or 9.
	 */
	public final static int DATATYPE_STEP = 1;
	public final static int DATATYPE_SLEEP = 2;
	public final static int DATATYPE_HEART = 3;
	public final static int DATATYPE_BLOOD_PRESSURE = 4;
	public final static int DATATYPE_GPS_SPORTS = 5;
	public final static int DATATYPE_SWIM = 6;
	public final static int DATATYPE_ROPE = 7;
	public final static int DATATYPE_LOG = 10;

	/*绑定状态*/
	public final static int BIND_STATUS_BINDING = 0;
	public final static int BIND_STATUS_BIND_SUCCESS = 1;
	public final static int BIND_STATUS_BIND_FAILED = 2;


	public static final int CMD_GET_DND_NOTIFY_MODE = 6;
	public static final int CMD_GET_DND_NOTIFY_MODE_RES = 134;
	/**
	 * 74 and 73 are the drink notify setting (0x0A) and the system user setting (0x09) plus 0x40.
	 */
	public static final int CMD_GET_DRINK_NOTIFY_SETTING = 74;
	public static final int CMD_GET_DRINK_NOTIFY_SETTING_RES = 202;
	public static final int CMD_GET_SYS_USER = 73;
	public static final int CMD_GET_SYS_USER_RES = 201;

	/**
	 * Codes 25 to 28 each pair with their value plus 128.
	 */
	public static final int CMD_SET_APP_INFO = 28;
	public static final int CMD_SET_APP_INFO_RES = 156;
	public static final int CMD_SET_REST_HEART = 27;
	public static final int CMD_SET_REST_HEART_RES = 155;
	public static final int CMD_SET_EMERGENCY_CONTACT = 26;
	public static final int CMD_SET_EMERGENCY_CONTACT_RES = 154;

	public static final int CMD_SET_LOCATION_INFO = 25;
	public static final int CMD_SET_LOCATION_INFO_RES = 153;


    /**
     * 24 also names CMD_GET_SUPPORT_LANGUAGE, whose response is 152. The byte cast on the token
     * response turns 0x98 into -104, so the two response constants differ even though both come
     * from 0x98.
     */
    public static final int CMD_REQUEST_TOKEN = 24;
    public static final int CMD_REQUEST_TOKEN_RES = (byte)0x98;


	/**
	 * 23 and 151 are shared with CMD_GET_SPORT_STATUS below.
	 */
	public static final int CMD_SET_LANGUAGE = 23;
	public static final int CMD_SET_LANGUAGE_RES = 151;
	public final static int CMD_GET_SUPPORT_LANGUAGE = 24;
	public final static int CMD_GET_SUPPORT_LANGUAGE_RES = 152;


	/**
	 * 78, 79 and 80 are the autopause (0x0E), kilometre (0x0F) and button (0x10) setting codes
	 * plus 0x40, and 77 below is the dial plate code 0x0D plus 0x40.
	 */
	public final static int CMD_GET_EQUIP_AUTOPAUSE_SPORTS_SETTING = 78;
	public final static int CMD_GET_EQUIP_AUTOPAUSE_SPORTS_SETTING_RES = 206;

	public final static int CMD_GET_EQUIP_SPORTS_KILOMETRES_SETTING = 79;
	public final static int CMD_GET_EQUIP_SPORTS_KILOMETRES_SETTING_RES = 207;

	public final static int CMD_GET_EQUIP_SPORTS_BUTTON_SETTING = 80;
	public final static int CMD_GET_EQUIP_SPORTS_BUTTON_SETTING_RES = 208;

	public final static int CMD_GET_DIAL_PLATE_SETTING = 77;
	public final static int CMD_GET_DIAL_PLATE_SETTING_RES = 205;

	/**
	 * 22 and 150 are shared by power saving and bind status, and 21 and 149 by
	 * CMD_NOTIFY_IMMEI_IMSI, the distance unit setting and the real time log.
	 */
	public final static int CMD_SET_POWER_SAVING_MODE = 22;
	public final static int CMD_SET_POWER_SAVING_MODE_RES = 150;

	public final static int CMD_GET_SPORT_STATUS = 23;
	public final static int CMD_GET_SPORT_STATUS_RES = 151;


	public final static int CMD_SEND_BIND_STATUS = 22;
	public final static int CMD_SEND_BIND_STATUS_RES = 150;


	public final static int CMD_NOTIFY_IMMEI_IMSI = 21;
	public final static int CMD_NOTIFY_IMMEI_IMSI_RES = 149;

	public final static int CMD_SET_HARDWARE_LOG = 29;
	public final static int CMD_SET_HARDWARE_LOG_RES = 157;

	public final static int CMD_SET_DISTANCE_UNIT = 21;
	public final static int CMD_SET_DISTANCE_UNIT_RES = 149;
	/**
	 * 20 and 148 are used by both weather data and auto record sport; weather data also has a
	 * second pair, 0x09 and 0x89, below.
	 */
	public final static int CMD_SET_WAETHER_DATA_NEW = 20;
	public final static int CMD_SET_WAETHER_DATA_NEW_RES = 148;
	public final static int CMD_SET_AUTO_RECORD_SPORT = 20;
	public final static int CMD_SET_AUTO_RECORD_SPORT_RES = 148;

	/**
	 * 19 and 147 are used by bind device info, heart check and general sensor data (0x13).
	 */
	public final static int CMD_GET_BIND_DEVICE_INFO = 19;
	public final static int CMD_GET_BIND_DEVICE_INFO_RES = 147;
	public final static int CMD_SET_HEART_CHECK = 19;
	public final static int CMD_SET_HEART_CHECK_RES = 147;


	/**
	 * 18 and 146 are held by three constants: up arm light, new bind and sensor capability.
	 */
	public final static int CMD_SET_UP_ARM_LIGHT = 18;
	public final static int CMD_SET_UP_ARM_LIGHT_RES = 146;

	public final static int CMD_BIND_DEVICE_NEW = 18;
	public final static int CMD_BIND_DEVICE_NEW_RES = 146;

	public final static int CMD_GET_SENSOR_CAPABILITY = 18;
	public final static int CMD_GET_SENSOR_CAPABILITY_RES = 146;


	public static final int CMD_GET_GENERAL_SENSOR_DATA = 0x13;
	public static final int CMD_GET_GENERAL_SENSOR_DATA_RES = 147;


	public final static int CMD_SET_WAETHER_DATA = 0x09;
	public final static int CMD_SET_WAETHER_DATA_RES = 0x89;

	/**
	 * Step count target has no response constant of its own in this class.
	 */
	public static final int CMD_SET_STEP_COUNT_TARGET = 0x11;

	public final static int CMD_EQUIP_CALLING_DELAY = 10;
	public final static int CMD_EQUIP_CALLING_DELAY_RES = 138;
	public final static int CMD_EQUIP_SEND_SOS = 11;
	public final static int CMD_EQUIP_SEND_SOS_RES = 139;
	public final static int CMD_EQUIP_SEND_CALLING_STATUS = 8;
	public final static int CMD_EQUIP_GET_CALLING_STATUS_RES = 136;
	public final static int CMD_EQUIP_CONTROL_CALLING_STATUS = 9;
	public final static int CMD_EQUIP_CONTROL_CALLING_STATUS_RES = 137;
	/*拍照*/
	public final static int CMD_TAKE_PHOTO = 13;
	/**
	 * Take photo (13 and 141) and music control (12 and 140) continue the same plus-128 sequence
	 * as the calling codes 8 to 11.
	 */
	public final static int CMD_TAKE_PHOTO_RES = 141;
	/*音乐*/
	public final static int CMD_MUSIC_CTRL = 12;
	public final static int CMD_MUSIC_CTRL_RES = 140;
	/*震动*/
	public final static int CMD_NOTIFY_MODE_SETTING_RES = 133;
	/*拓展字符长度-header*/
	public final static byte DEFAULT_HEADER = (byte) 0xAA;
	/**
	 * The OTA sub-commands 1 to 3 pair with 0x81 to 0x83 in the same order: start, group CRC and
	 * total CRC.
	 */
	public final static int CMD_SEND_START_OTA = 1;
	public final static int CMD_SEND_OTA_GROUP_CRC = 2;
	public final static int CMD_SEND_OTA_TOTAL_CRC = 3;
	public final static int CMD_START_OTA_RES = 0X81;
	public final static int CMD_START_OTA_GROUP_CRC_RES = 0X82;
	public final static int CMD_START_TOTAL_OTA_CRC_RES = 0X83;


	/*autuLog*/
	public final static int CMD_REAL_TIME_LOG = 21;
	public final static int CMD_REAL_TIME_LOG_RES = 149;
	/*数据清除*/
	public final static int CMD_DATA_DELETE = 65;
	/**
	 * 65 and 193 match CMD_GET_UNIT and its response.
	 */
	public final static int CMD_DATA_DELETE_RES = 193;

	/**
	 * Set once from the constructor argument and stored unchanged; the class places no limit on
	 * its value.
	 */
	public int splitLength;

	/**
	 * Initialised at the field so the list exists before the constructor body calls
	 * initCmdNotNeedWaitResp, and each instance gets its own list. The entries are byte arrays,
	 * whose equals compares identity, so finding a command in the list needs Arrays.equals rather
	 * than contains.
	 */
	public List<byte[]> cmdNotNeedWaitResp = new ArrayList<byte[]>();


	/**
	 * Stores splitLength first and then fills the list, so every instance starts with the same
	 * entries.
	 */
	public WatchBandCmd(int splitLength){
		this.splitLength = splitLength;
		initCmdNotNeedWaitResp();
	}

	/**
	 * Appends nine array entries each time it runs; only the constructor calls it, so each list is
	 * filled once.
	 */
	private void initCmdNotNeedWaitResp(){
		cmdNotNeedWaitResp.add(new byte[]{});
		cmdNotNeedWaitResp.add(new byte[]{});
		cmdNotNeedWaitResp.add(new byte[]{});
		cmdNotNeedWaitResp.add(new byte[]{});
		cmdNotNeedWaitResp.add(new byte[]{});
		cmdNotNeedWaitResp.add(new byte[]{});
		cmdNotNeedWaitResp.add(new byte[]{});
		cmdNotNeedWaitResp.add(new byte[]{});
		cmdNotNeedWaitResp.add(new byte[]{});

	}
}
