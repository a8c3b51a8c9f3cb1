/*
 * Gathers the constants of the accessory layer into separate series: ACTION_, STATE_, MSG_, SYNC
 * and UPGRADE_ codes, SORT_, ELMETRA_ and CAPACITY_ kinds, FUNCTION_ values, TYPE_ device codes,
 * TARGET_ kinds, and name and key strings. The series reuse numbers across one another, so a value
 * has a meaning only when its series is known. Each field is a compile-time constant that javac
 * copies into the code reading it, so a changed value reaches only code that is recompiled.
 */
package net.tortara.runtopia.app.accessory;

/**
 * Declares no methods, so a class reads these values by qualified name or by implementing the
 * interface, which brings every name into its scope.
 */
public interface AccessoryConst {
    /**
     * 12 to 14 continue after ACTION_FRIENDS_TURN 11, so every ACTION_ code from 1 to 14 is used
     * except 5.
     */
    public static final int ACTION_CONTROLLER_START = 12;
    public static final int ACTION_CONTROLLER_STOP = 13;
    public static final int ACTION_CONTROLLER_READ_STEP = 14;
    /**
     * 256 to 263 are 0x100 to 0x107, above 0xff, so none of them fits in one byte;
     * ACTION_READ_REAL_TIME_DATA 261, declared after 263, completes the run.
     */
    public static final int ACTION_CLEAN_LOCK_MEASURE_DATA = 262;
    public static final int ACTION_STOP_READ_DATA = 263;
    public static final int ACTION_READ_REAL_TIME_DATA = 261;
    /**
     * 178 equals TYPE_ELMETRA_QUIET, ACTION_GET_PLATE 179 equals TYPE_ELMETRA_ZHIFEI, and
     * ACTION_RESET 170 equals TYPE_ELMETRA_SHOES 0xaa, so never test an ACTION_ value against a
     * TYPE_ constant.
     */
    public static final int ACTION_SENSOR_DATA = 178;
    public static final int ACTION_BIND = 1;
    public static final int ACTION_RESET = 170;
    /**
     * Shares 169 with ACTION_SET_ALARM, so a receiver of 169 cannot tell the two apart. A switch
     * over ACTION_ codes can carry only one of them as a case label, because Java rejects
     * duplicate case values.
     */
    public static final int ACTION_DELETE_BIND_INFO = 169;
    public static final int ACTION_HAS_TOKEN_ASYNC = 256;
    public static final int ACTION_HAS_NET_CONFIG_ASYNC = 257;
    public static final int ACTION_SET_TOKEN = 258;
    public static final int ACTION_SET_NET_CONFIG = 259;
    public static final int ACTION_REQUEST_DEVICE_UPDATE = 260;
    public static final int ACTION_SYNC_DATA = 2;
    /**
     * ACTION_UPDATE_ALARM and ACTION_UPDATE_CLOCK are both 3, and ACTION_UPDATE_TARGET and
     * ACTION_UPDATE_USER_INFO are both 4. Each pair is one value under two names, with the same
     * limits as 169.
     */
    public static final int ACTION_UPDATE_ALARM = 3;
    public static final int ACTION_UPDATE_CLOCK = 3;
    public static final int ACTION_UPDATE_TARGET = 4;
    public static final int ACTION_UPDATE_USER_INFO = 4;
    public static final int ACTION_SEND_EVENT = 162;
    public static final int ACTION_SET_USER_INFO = 161;
    public static final int ACTION_SET_BIND_INFO = 176;
    public static final int ACTION_GET_TARGET = 6;
    public static final int ACTION_GET_BATTERY = 7;
    public static final int ACTION_GET_DEVICE_INFO = 8;
    public static final int ACTION_GET_DEVICE_COST_INFO = 9;
    public static final int ACTION_FRIENDS_WARNING = 10;
    public static final int ACTION_FRIENDS_TURN = 11;
    public static final int ACTION_SET_ALARM = 169;
    public static final int ACTION_MEASURE_HEART = 165;
    public static final int ACTION_GET_WEAR_STATE = 164;
    public static final int ACTION_CONNECT = 163;
    public static final int ACTION_CONFIG = 167;

    public static final int ACTION_SET_TOUPING = 177;
    /**
     * 101 and 102 are the only ACTION_ codes between 14 and 161.
     */
    public static final int ACTION_UPGRADE = 101;
    public static final int ACTION_UPGRADE_CANCEL = 102;
    /**
     * These are the only negative ACTION_ codes, so a test for a value below zero selects exactly
     * these two.
     */
    public static final int ACTION_NONE = -1;
    public static final int ACTION_UNBIND = -2;
    /**
     * 179 to 185 are 0xb3 to 0xb9. The run resumes at ACTION_SET_SPORT_BUTTION 192, which is 0xc0,
     * so 186 to 191 hold no ACTION_ code.
     */
    public static final int ACTION_GET_PLATE = 179;
    public static final int ACTION_SET_PLATE = 180;
    public static final int ACTION_GET_AUTO_PAUSE = 181;
    public static final int ACTION_SET_AUTO_PAUSE = 182;
    public static final int ACTION_GET_KILOMETER_NOTIFY = 183;
    public static final int ACTION_SET_KILOMETER_NOTIFY = 184;
    public static final int ACTION_GET_SPORT_BUTTION = 185;
    public static final int ACTION_SET_SPORT_BUTTION = 192;
    public static final int ACTION_GET_NOTIFY_MSG = 193;
    public static final int ACTION_SET_NOTIFY_MSG = 194;
    public static final int ACTION_GET_PHONE_CALL_DELAY_NOTIFY = 195;
    public static final int ACTION_SET_PHONE_CALL_DELAY_NOTIFY = 196;
    public static final int ACTION_GET_SIT_LONG = 197;
    public static final int ACTION_SET_SIT_LONG = 198;
    public static final int ACTION_GET_ALARM_CLOCK = 199;
    public static final int ACTION_SET_ALARM_CLOCK = 200;
    public static final int ACTION_SET_VIBROTOR = 201;
    public static final int ACTION_SET_UP_ARM_LIGHT = 202;
    public static final int ACTION_SET_LIMITED_HEARTRATE = 208;
    public static final int ACTION_SET_MSG_NOTIFY = 209;
    public static final int ACTION_GET_HART_DATA = 210;
    public static final int ACTION_STEP_COUNT_TARGET = 211;
    public static final int ACTION_SEND_PHONE_CALL_STATUS = 212;
    public static final int ACTION_SET_UNIT = 213;
    public static final int ACTION_SET_SYS_SETTING = 214;
    public static final int ACTION_SET_WATCH_TIME = 215;
    public static final int ACTION_SET_USER = 216;
    public static final int ACTION_SET_DRINK = 217;
    public static final int ACTION_GET_DRINK = 224;
    public static final int ACTION_SET_LEFT_RIGHT_FOOT = 225;
    public static final int ACTION_RESTART = 226;
    public static final int ACTION_GET_SHOES_STATE = 227;
    public static final int ACTION_UPDATE_AGPS = 228;


    /**
     * Written without modifiers, these fields are still public, static and final.
     * SYNC_DATA_PROGRESS 0xE110 is followed by the SYNC_DATA_STAGE_ codes 0xe111 to 0xe113. It
     * differs from STATE_SYNC_DATA_PROGRESS 0xE7.
     */
    int SYNC_DATA_PROGRESS = 0xE110;//同步进度
    /**
     * 0x100 to 0x102 are 256 to 258, the values of ACTION_HAS_TOKEN_ASYNC,
     * ACTION_HAS_NET_CONFIG_ASYNC and ACTION_SET_TOKEN. A STATE_ code and an ACTION_ code can be
     * told apart only by where the number came from.
     */
    int STATE_WEAR_CHECK = 0x100;  //是否佩戴
    int STATE_CLICK_DOUBLE_EVENT = 0x101;  //双击事件
    int STATE_CLICK_SINGLE_EVENT = 0x102;  //单击事件
    int STATE_CONFIG=0xA8;

    int RESULT_UNBIND = 0xF;

    /**
     * 0x21 here through MSG_SEARCH_FAILED 0x28 fill every value in between, one MSG_ code each.
     */
    public static final int MSG_FOUND_BLE_DEVICE = 0x21;

    /**
     * 0x01 to 0x05 are STATE_SYNC_DATA_ING, STATE_CONNECT_SUCESS, STATE_GET_DEVICE_ID,
     * STATE_GET_VERSION and STATE_GET_DATA_OVER. The STATE_ fields are not declared in numeric
     * order, so search the whole file for a value before adding it.
     */
    public static final int STATE_SYNC_DATA_ING = 0x01;

    public static final int STATE_GET_DEVICE_ID = 0x03;

    public static final int STATE_GET_BUTTERY = 0x08;

    public static final int STATE_BIND_SUCESS = 0x12;

    public static final int STATE_CONNECT_FAILED = 0x13;

    public static final int STATE_SET_USER_INFO = 0x17;

    public static final int STATE_BEGIN_CONNECT = 0xf0f0;

    public static final int MSG_BOUND_FAIL_SERVER = 0x39;

    public static final int MSG_SYNC_START = 0x25;

    public static final int STATE_CONNECT_SUCESS = 0x02;

    public static final int STATE_GET_HEART_SUCCESS = 0x11116;

    public static final int STATE_SERVICE_BEGIN = 0x9;

    public static final int MSG_EQUIP_EXIST = 0x45;

    /**
     * 0x11111 to 0x11119 form one unbroken STATE_ run that ends at STATE_SET_LEFT_RIGHT_FOOT, so
     * the next free value in it is 0x1111a. MSG_UNION_BIND_PIN 0x1111 has one digit fewer and is
     * not part of it.
     */
    public static final int STATE_UNBIND_SUCCESS = 0x11111;

    public static final int MSG_SEARCH_TIME_OUT = 0x22;

    /**
     * The SORT_ kinds use 1 to 7 once each. SORT_DEFAULT sits outside them at -1, the same number
     * as TYPE_OTHER_DEVICE and TYPE_ELMETRA_DEFAULT.
     */
    public static final int SORT_DEFAULT = -1;

    public static final int SORT_WATCH = 2;

    public static final int MSG_GET_HEART = 0x23;

    public static final int SORT_SHOE = 1;

    public static final int STATE_CONNECT_LOST = 0x18;

    public static final int MSG_GET_GPS_INFO = 0x34;

    /**
     * FUNCTION_STEP 1, FUNCTION_SLEEP 2, FUNCTION_HEART 4, FUNCTION_WEIGHT 8, FUNCTION_PAY 0x10
     * and FUNCTION_GPS 0x20 each set a single bit, so each stays testable with & after they are
     * OR-ed together. FUNCTION_ALL 0xff sets all eight low bits.
     */
    public static final int FUNCTION_STEP = 1;

    public static final int STATE_GET_USER_INFO = 0x16;

    public static final int SORT_BICYCLE = 7;

    public static final int MSG_SERTCH_NEXT_DEVICE = 0x33;

    public static final int STATE_CONNECT_PHYSICAL = 0xf3f3;

    public static final int SORT_HEADSET = 3;

    public static final int STATE_UNBIND_FAILED = 0x11112;

    public static final int STATE_GET_UNINT = 0x11113;

    public static final int STATE_DEVICE_CONNECT_CHANGE = 0x51;

    public static final int SORT_TREAD_MILL = 6;

    public static final int STATE_SYNC_DATA_PROGRESS = 0xE7;

    public static final int MSG_DEVICE_BUSY = 0x24;

    public static final int FUNCTION_HEART = 4;

    public static final int FUNCTION_SLEEP = 2;

    public static final int STATE_GET_WEIGHT_DATA = 0x11117;

    public static final int MSG_HAS_BOUND_GENIE = 0x38;

    public static final int FUNCTION_ALL = 0xff;

    public static final int MSG_QUIT_SYNC = 0x26;

    public static final int STATE_SERVICE_SHOSE_BEGIN = 0x1009;

    public static final int MSG_HAS_BOUND_JIEDE = 0x27;

    public static final int MSG_SHOES_BD_RESULT = 0x40;

    /**
     * 0x30 sits beside the MSG_ codes 0x31 to 0x35 without equalling any of them, as do
     * SYNCDATA_GET_WEIGHT_XINYU 0x29 and SYNCDATA_GET_XQ_TREADMILL 0x36. Where both kinds share
     * one field, a new value here must avoid all of them.
     */
    public static final int SYNCDATA_GET_WEIGHT = 0x30;

    /**
     * This is the only TYPE_ code equal to 0, which is also the default of an int field that was
     * never set, so an unset type reads as this one.
     */
    public static final int TYPE_ELMETRA_CONFIG = 0;

    public static final int MSG_SHOES_RUN_STATE = 0x43;

    public static final int STATE_GET_ALARM_CLOCK_SUCCESS = 0x123;

    public static final int SORT_HEARTRATE = 4;

    public static final int STATE_SET_LEFT_RIGHT_FOOT = 0x11119;

    public static final int STATE_MEASURE_HEART = 0xa6;

    public static final int MSG_UPGRADE_BLE = 0xf1f2;

    public static final int STATE_GET_VERSION = 0x4;

    public static final int MSG_SHOES_STOMP = 0x46;

    public static final int MSG_FRIENDS_WARING_OVER = 0x31;

    public static final int MSG_SEARCH_FAILED = 0x28;

    /**
     * 275 is 0x113, so 0x10f to 0x114 run unbroken: STATE_BINDING, STATE_PAIRING_FAIL,
     * STATE_TOUPING_FAILE, STATE_TOUPING_SUCCESS, this code and STATE_GET_PLATE_SUCCESS.
     */
    public static final int STATE_SENSOR_SUCCESS = 275;

    public static final int STATE_TOUPING_SUCCESS = 0x112;

    /**
     * 20 is 0x14, so 0x12 to 0x18 run unbroken from STATE_BIND_SUCESS through
     * STATE_CONNECT_FAILED, this code and STATE_COMMAND_FAILED to STATE_CONNECT_LOST.
     */
    public static final int STATE_BIND_FAILED = 20;

    public static final int STATE_PAIRING_FAIL = 0x110;

    public static final int MSG_NOT_MATCH = 0xfb;

    public static final int STATE_GET_DATA_OVER = 0x05;

    public static final int STATE_SET_NOTIFY_MSG_SUCCESS = 0x120;

    public static final int STATE_SET_SIT_LONG_SUCCESS = 0x125;

    /**
     * 0x08 to 0x0d are STATE_GET_BUTTERY, STATE_SERVICE_BEGIN, this code, STATE_UPDATE_CLOCK_INFO
     * 11, STATE_CLEAR_DATA and STATE_GET_SHOES_STATE. 0x06 and 0x07 hold no STATE_ code.
     */
    public static final int STATE_UPDATE_USER_INFO = 0xa;

    public static final int MSG_SHOES_SENSOR_ERROR = 0x47;

    public static final int STATE_BINDING = 0x10f;

    public static final int STATE_SET_RAISE_TO_WAKE = 0x131;

    public static final int MSG_CONNECT_INTERRUPT = 0xfc;

    public static final int STATE_GET_SHOES_STATE = 0xd;

    public static final int STATE_GET_SIT_LONG_SUCCESS = 0x122;

    public static final int SORT_SCALES = 5;

    public static final int STATE_SET_DRINK_SUCCESS = 0x11118;

    public static final int STATE_SET_PHONE_CALL_DELAY_NOTIFY_SUCCESS = 0x121;

    public static final int FUNCTION_NONE = 0;

    public static final int STATE_CLEAR_DATA = 0xc;

    public static final int UPGRADE_CHANGE_BOOT_MODE = 0xe3;

    /**
     * 0xff00 & 0xff is 0, but 0xff01 and 0xff02 keep the bits of FUNCTION_STEP and FUNCTION_SLEEP
     * in their low byte. For example, 0xff01 & FUNCTION_STEP is 1, so a bit test for STEP also
     * passes on FUNCTION_UNION_NO_UP.
     */
    public static final int FUNCTION_NO_UNION = 0xff00;

    public static final int FUNCTION_UNION_NO_UP = 0xff01;

    public static final int FUNCTION_UNION_2 = 0xff02;

    public static final int STATE_SET_SPORT_BUTTION_SUCCESS = 0x119;

    public static final int STATE_SET_UNI_SUCCESS = 0x129;

    public static final int SYNCDATA_GET_XQ_TREADMILL = 0x36;

    public static final int SYNCDATA_GET_WEIGHT_XINYU = 0x29;

    public static final int STATE_GET_PLATE_SUCCESS = 0x114;

    public static final int STATE_SET_VIBROTOR_SUCCESS = 0x128;

    public static final int MSG_GET_DEVICE_EXPRESSION = 0x35;

    public static final int STATE_GET_SPORT_BUTTION_SUCCESS = 0x118;

    public static final int UPGRADE_DEVICE_RESULT = 0xe2;

    public static final int FUNCTION_GPS = 0x20;

    public static final int STATE_TOUPING_FAILE = 0x111;

    public static final int STATE_SET_DIAL_PLATE_SUCCESS = 0x11114;

    public static final int FUNCTION_PAY = 0x10;

    public static final int STATE_SET_ALARM_CLOCK_SUCCESS = 0x126;

    public static final int MSG_SHOES_DATA_STATE = 0x44;

    public static final int STATE_SET_AUTO_PAUSE_SUCCESS = 0x115;

    public static final int MSG_CONNECT_BLE = 0xf1f1;

    public static final int MSG_SYNC_TIMEOUT = 0xff;

    public static final int STATE_GET_KILOMETER_NOTIFY_SUCCESS = 0x116;

    public static final int STATE_SET_SYS_SETTING = 0x130;

    public static final int STATE_SET_KILOMETER_NOTIFY_SUCCESS = 0x117;

    public static final int STATE_COMMAND_FAILED = 0x15;

    public static final int MSG_FRIENDS_SET_OVER = 0x32;

    public static final int STATE_SET_EXTREM_HEARTRATE_SUCCESS = 0x124;

    public static final int MSG_START_RUN_RESULT = 0x41;

    public static final int MSG_STOP_RUN_RESULT = 0x42;

    public static final int MSG_UNION_BIND_PIN = 0x1111;

    public static final int MSG_NOT_SUPPORT = 0xfd;

    public static final int MSG_NOT_INSERT_DEVICE = 0xfe;

    public static final int MULTI_CAPCITY_REF_AND = 0;

    /**
     * The ELMETRA_ kinds number devices differently from SORT_. A watch is ELMETRA_WATCH 4 but
     * SORT_WATCH 2, so a value from one series cannot stand in for the other.
     */
    public static final int ELMETRA_HEART = 6;

    public static final int ELMETRA_WEAR_CODE = 37;

    public static final int ELMETRA_BRA = 2;

    public static final int ELMETRA_BRAND = 5;

    public static final int MULTI_CAPCITY_REF_OR = 1;

    public static final int ELMETRA_BICYCLE = 9;

    public static final int ELMETRA_TREADMILL = 8;

    /**
     * The CAPACITY_ values use 1 to 8 once each in their own numbering. A bicycle is
     * CAPACITY_BICYCLE 6 but ELMETRA_BICYCLE 9 and SORT_BICYCLE 7.
     */
    public static final int CAPACITY_BICYCLE = 6;

    public static final int ELMETRA_SCALES = 7;

    public static final int CAPACITY_STEP_FREQ = 2;

    public static final int ELMETRA_SHOE = 1;

    public static final int CAPACITY_GESTURE_TRACK = 7;

    public static final int ELMETRA_WATCH = 4;

    public static final int CAPACITY_STEP_ATT = 3;

    public static final int ELMETRA_EARPHONE = 3;

    public static final int CAPACITY_BODY_SCORE = 4;

    public static final int CAPACITY_HEART = 1;

    public static final int CAPACITY_SKIPPING_ROPE = 8;

    public static final int CAPACITY_TREADMILL = 5;

    public static final String PREFS_NAME = "EquipsPrefsFile";

    public static final String DEFAULT_CHOOSE_DEVICE = "DEFAULT_CHOOSE_DEVICE_";


    public static final String EXTRA_FORCE_UPGRADE = "force_upgrade";
    public static final String EXTRA_SOURCE_FROM = "from_health";
    public static final String EXTRA_DEVICE_CONFIG = "config";
    public static final String EXTRA_DEVICE_IDENTITY = "config_identity";
    public static final String SOURCE_HEALTH = "health";
    public static final String SOURCE_DEVICE = "device";

    public static final String DEVICE_TYPE_WEIGHT = "weight";

    public static final String DISPLAY_NAME_OF_ZHIFEI="咕咚智能心率耳机 Hifi";
    public static final String NAME_OF_CLASSIC_ZHIFEI = "ELMETRA Hifi";
    public static final String DEVICE_NAME_ELMETRA_ZHIFEI = "COD_HP18H01";
    public static final int TYPE_ELMETRA_ZHIFEI = 179;

    public static final String DISPLAY_NAME_OF_QUIET="智能运动蓝牙耳机 Quiet";
    public static final String NAME_OF_CLASSIC_QUIET = "ELMETRA Quiet";
    public static final String DEVICE_NAME_ELMETRA_QUIET = "COD_HP18Q01";
    /**
     * 178 and 179 (TYPE_ELMETRA_ZHIFEI) are 0xb2 and 0xb3. They fill the run between
     * TYPE_ELMETRA_MARATHON (0xb1) and TYPE_ELMETRA_SCALES (0xb4).
     */
    public static final int TYPE_ELMETRA_QUIET = 178;

    /**
     * The longer name ends with NAME_OF_CLASSIC_ONEMORE_COMPAT, so endsWith or contains with the
     * shorter name matches both strings, while equals tells them apart.
     */
    public static final String NAME_OF_CLASSIC_ONEMORE = "ELMETRA x 1MORE iBFree 2";
    public static final String NAME_OF_CLASSIC_ONEMORE_COMPAT = "1MORE iBFree 2";

    public static final String DEVICE_TYPE_SHOSE = "shose";
    public static final String DEVICE_TYPE_GENIE = "Genie";
    /**
     * Differs from DEVICE_TYPE_GENIE only in letter case, so equals sees two strings while
     * equalsIgnoreCase sees one.
     */
    public static final String DEVICE_TYPE_GENIE_1 = "GENIE";
    public static final String DEVICE_TYPE_WEAR = "android_wear";
    public static final String DEVICE_TYPE_HEART = "heart_rate_sensor";
    public static final String DEVICE_TYPE_STEP = "step_trace";
    public static final String DEVICE_TYPE_ROM = "rom_device";
    public static final String DEVICE_TYPE_GPS = "gps_band";

    public static final String CODE_NUM_RUNTOPIA_WATCH_S1 = "SWO1801";
    public static final String CODE_NUM_RUNTOPIA_WATCH_X3 = "SWO1802";
    public static final String CODE_NUM_RUNTOPIA_WATCH_F3 = "SWO1803";

    public static final String DEVICE_NAME_DEFAULT = "DEF";
    public static final String DEVICE_NAME_JBL_RFH = "JBL Reflect Fit HRM";
    public static final String DEVICE_NAME_HEART_SENSOR = "Heartrate Sensor";
    public static final String DEVICE_NAME_JABRA = "Jabra";
    public static final String DEVICE_NAME_STCBL = "STCBL";
    public static final String DEVICE_NAME_ZTE_GUARD = "Goblin";
    public static final String DEVICE_NAME_SHOSE_TEBU = "COD_TB";
    public static final String DEVICE_NAME_GPS_BAND = "G1";
    public static final String DEVICE_NAME_GPS_OTHER = "GPS_BAND_OTHER";
    /**
     * Has a space where the F3 and X3 names have an underscore, so startsWith with RUNTOPIA_
     * matches those two names but not this one.
     */
    public static final String DEVICE_NAME_ELMETRA_WATCH = "RUNTOPIA S1";
    public static final String DEVICE_NAME_ELMETRA_WATCH_F3 = "RUNTOPIA_F3";
    public static final String DEVICE_NAME_ELMETRA_WATCH_F3_ZH = "COD_WATCH_F3";
    public static final String DEVICE_NAME_ELMETRA_WATCH_X3 = "RUNTOPIA_X3";
    public static final String DEVICE_NAME_ELMETRA_WATCH_X3_ZH = "COD_WATCH_X3";
    public static final String DEVICE_NAME_ELMETRA_CONFIG = "COD_CONFIG";//说明书/配置 的栏位
    /**
     * A prefix of DEVICE_NAME_ELMETRA_SHOES_V2, so startsWith with this name also matches the V2
     * name. Test the V2 name first wherever the two must be told apart.
     */
    public static final String DEVICE_NAME_ELMETRA_SHOES = "COD_SHOES";
    public static final String DEVICE_NAME_ELMETRA_SHOES_V2 = "COD_SHOES_V2";
    public static final String DEVICE_NAME_ELMETRA_WALKING = "COD_WALKING";
    public static final String DEVICE_NAME_ELMETRA_MARATHON = "COD_MARATHON";
    public static final String DEVICE_NAME_ELMETRA_GENIE_CHARGE = "Elmetra_Genie_03";
    public static final String DEVICE_NAME_ELMETRA_GENIE_NON_CHARGE = "Running Genie";
    public static final String DEVICE_NAME_ELMETRA_YESOUL = "YESOUL";
    public static final String DEVICE_NAME_ELMETRA_ONEMORE = "Smart Control";
    public static final String DEVICE_NAME_ELMETRA_FITNESS = "COD_FITNESS";
    public static final String DEVICE_NAME_ELMETRA_XQ_TREADMILL = "COD_XQ_TREADMILL";
    public static final String DEVICE_NAME_ELMETRA_BRA = "COD_BRA";
    /**
     * COD_BFS03, COD_BFS01 and COD_BFS02 share the prefix COD_BFS0, so a prefix test on it matches
     * all three but not DEVICE_NAME_ELMETRA_SCALES.
     */
    public static final String DEVICE_NAME_ELMETRA_SCALE_WIFI = "COD_BFS03";
    public static final String DEVICE_NAME_ELMETRA_SCALE_LEFU = "COD_BFS01";
    public static final String DEVICE_NAME_ELMETRA_SCALE_XINYU = "COD_BFS02";
    public static final String DEVICE_NAME_ELMETRA_SCALES = "COD_SCALES";

    public static final String WEIGHT_SCALE_NAME = "COD_WXC";

    public static final String KEY_BIND_PRODUCT_NAME = "BindTypeName";
    public static final String KEY_BIND_ADDRESS = "Address";
    public static final String KEY_BIND_VERSION_DESCIBE = "BindVersionDes";
    public static final String KEY_BIND_PRODUCT_VERSION = "BindTypeVersion";
    public static final String KEY_BIND_PRODUCT_ID = "BindTypeId";

    public static final int TYPE_OTHER_DEVICE = -1;
    public static final int TYPE_GARMIN_WATCH = 0x28;
    public static final int TYPE_DEVICE_HEART_BAND = 0x80;
    public static final int TYPE_WELOOP= 0x30;
    public static final int TYPE_APPLE_WATCH = 0x2c;
    public static final int TYPE_BAIYUE_WATCH = 0x2b;
    public static final int TYPE_XIAOTIANCAI_WATCH = 0x2e;
    public static final int TYPE_YIZHUN_WATCH = 0x2a;
    /**
     * Another name constant below holds this same string but is paired with code 18 instead of
     * 0xa4, so the string alone cannot select one of the two codes.
     */
    public static final String CONDOON_MTK_BAND_NAME = "Aster";
    public static final int TYPE_CONDOON_MTK_CODE = 0xa4;
    public static final String CONDOON_ZNWB_DEVICENAME = "Aster";
    public static final int TYPE_CONDOON_ZNWB_CODE = 18;
    /**
     * DEVICE_NAME_STCBL ends in CBL, and so does another band name below, so endsWith or contains
     * on CBL matches them too. Only equals or startsWith keeps them apart.
     */
    public static final String CONDOON_BLEBRACELET_DEVICENAME = "CBL";
    public static final int TYPE_CONDOON_BLEBAND_CODE = 17;
    public static final int TYPE_CONDOON_BLEBRACELET_DEVICENAME = 17;
    public static final String CONDOON_SMILE_DEVICENAME = "CSL";
    public static final int TYPE_CONDOON_SMAILE_CODE = 16;

    public static final String CONDOON_CANDY_DEVICENAME = "CANDY";
    public static final int TYPE_CONDOON_CANDY_CODE = 13;
    public static final String CONDOON_SMARTBAND_DEVICENAME = "CSBS";
    public static final int TYPE_DEVICE_NAME_JABRA = 0x82;
    public static final int TYPE_DEVICE_NAME_HEART_SENSOR = 0x81;
    public static final int TYPE_DEVICE_NAME_UNIONPAY_JIEDE = 15;
    /**
     * 0xa5 is also the code of a band name constant declared further down, so the two are one
     * value and cannot be told apart by code.
     */
    public static final int TYPE_DEVICE_NAME_ZTE_GUARD = 0xa5;
    public static final int TYPE_DEVICE_NAME_SHOSE_TEBU = 0xa3;
    public static final int TYPE_CONDOON_SMARTBAND_CODE = 12;
    public static final String CONDOON_ELMETRA_DEVICENAME = "elmetra";
    public static final int TYPE_CONDOON_ELMETRA_DEVICENAME = 300;
    public static final String CONDOON_ZTE_BAND_NAME = "ZTECBL";
    public static final int TYPE_CONDOON_ZTE_BAND_NAME = 0xa5;
    public static final int TYPE_CONDOON_LENOVE_CODE = 168;
    public static final int TYPE_WEIGHT_SCALE = 0x50;
    public static final int TYPE_YIZHUN_RUN = 0x2f;
    public static final int TYPE_COROS_WATCH = 0x31;
    /**
     * 41 is 0x29, so the watch type codes fill 0x28 to 0x31 except 0x2d.
     */
    public static final int TYPE_SUNTON_WATCH = 41;
    public static final int TYPE_OTHER_WATCH = 0x90;
    public static final int TYPE_DEVICE_NAME_STCBL = 0xa9;
    /**
     * 0xaa to 0xb6 hold a TYPE_ELMETRA_ code at every value but 0xab. 0xb7 to 0xbc are unused, the
     * next run is 0xbd to 0xc0, and TYPE_ELMETRA_WATCH_F3 0xc7 stands alone.
     */
    public static final int TYPE_ELMETRA_WATCH = 0xb6;
    public static final int TYPE_ELMETRA_WATCH_F3 = 0xc7;
    public static final int TYPE_ELMETRA_WATCH_X3 = 0xC0;
    public static final int TYPE_ELMETRA_MI_CODE = 19;
    public static final int TYPE_ELMETRA_DEFAULT = -1;
    public static final int TYPE_ELMETRA_SHOES = 0xaa;
    public static final int TYPE_ELMETRA_WALKING = 0xac;
    public static final int TYPE_ELMETRA_MARATHON = 0xb1;
    public static final int TYPE_ELMETRA_GENIE_CHARGE = 0xbf;
    public static final int TYPE_ELMETRA_GENIE_NON_CHARGE = 0xbd;
    public static final int TYPE_ELMETRA_YESOUL = 0xbe;
    public static final int TYPE_ELMETRA_ONEMORE = 0xaf;
    public static final int TYPE_ELMETRA_FITNESS = 0xb0;
    public static final int TYPE_ELMETRA_SHOES_V2 = 0xae;
    /**
     * 0x1f4 is 500, and TYPE_CONDOON_ELMETRA_DEVICENAME is 300. Both exceed 0xff, so unlike the
     * other type codes neither fits in one byte.
     */
    public static final int TYPE_ELMETRA_XQ_TREADMILL = 0x1f4;
    public static final int TYPE_ELMETRA_BRA = 0xad;
    public static final int TYPE_ELMETRA_WIFI_SCALES = 0xb5;
    public static final int TYPE_ELMETRA_SCALES = 0xb4;

    public static final int FUNCTION_WEIGHT = 0x8;
    /**
     * 9 is FUNCTION_WEIGHT 8 plus FUNCTION_STEP 1 and has no bit of its own. A mask holding only
     * FUNCTION_STEP gives 1 & 9 = 1, so (mask & FUNCTION_BRA) != 0 passes without FUNCTION_BRA
     * being set.
     */
    public static final int FUNCTION_BRA = 0x9;
    //设备连接相关常量定义

    public static final int STATE_UPDATE_CLOCK_INFO = 11;

    public static final int TARGET_CALORIE = 0;
    public static final int TARGET_STEP = 1;
    public static final int TARGET_DISTANCE = 2;
    public static final int TARGET_SLEEP = 3;
    public static final int GET_SPORTS_TARGETS = 0x11115;
    public static final int TARGET_HEART = 4;

    /**
     * Equals TARGET_HEART 4, so a target kind of 4 does not say which of the two was meant.
     */
    public static final int TARGET_WEIGHT = 4;

    /**
     * 225 is 0xe1, so 0xe1 to 0xe5 are this code, UPGRADE_DEVICE_RESULT, UPGRADE_CHANGE_BOOT_MODE,
     * UPGRADE_CONNECT_BOOT_MODE and UPGRADE_BOOT_VERSION. STATE_SYNC_DATA_PROGRESS 0xE7 lies just
     * past them.
     */
    public static final int UPGRADE_DEVICE_ING = 225;
    public static final int UPGRADE_CONNECT_BOOT_MODE = 0xE4;
    public static final int UPGRADE_BOOT_VERSION = 0xE5;
    public static final int SYNC_DATA_STAGE_STOP = 0xe111;
    public static final int SYNC_DATA_STAGE_READY = 0xe112;

    public static final int SYNC_DATA_STAGE_CLEAR_BEGIN = 0xe113;

    /**
     * 295 is 0x127, between STATE_SET_ALARM_CLOCK_SUCCESS 0x126 and STATE_SET_VIBROTOR_SUCCESS
     * 0x128. From 0x114 to 0x131 the STATE_ values leave only 0x11a to 0x11f and 0x12a to 0x12f
     * unused.
     */
    public static final int STATE_GET_AUTO_PAUSE_SUCCESS = 295;

    public static final int EV_BICYCLE_DATA = 0x201;

    /**
     * A nested interface is implicitly static and its fields are public, static and final, so
     * these read as AccessoryConst.SportType.RUN and so on with no instance. No name is declared
     * for 2.
     */
    public interface SportType{
        public static final int RUN = 0;

        public static final int WALK = 1;

        public static final int RIDE = 3;

        public static final int JUMP = 4;

        public static final int RIDE2 = 5;

    }

}
