package net.tortara.runtopia.app.placepicker;

/**
 * 地图字符串 工具类
 */

public final class Constants {

    /**
     * Every key below is this prefix plus a suffix; for example, RECEIVER_ACTION is
     * "com.example.placepicker.googlemap.RECEIVER". Changing the prefix changes every key, so
     * sender and receiver must both use these constants.
     */
    public static final String PACKAGE_NAME = "com.example.placepicker.googlemap";
    public static final String RECEIVER_ACTION = PACKAGE_NAME + ".RECEIVER";
    public static final String RESULT_DATA_KEY = PACKAGE_NAME + ".RESULT_DATA_KEY";

    public static final String LOCATION_NAME_EXTRA = PACKAGE_NAME + ".LOCATION_NAME_EXTRA";

    public static final String LOCATION_DATA_EXTRA = PACKAGE_NAME + ".LOCATION_DATA_EXTRA";

    /**
     * The results code to send back for successful address lookups.
     * 发送回成功地址查询的结果代码。
     */
    public static final int RESULT_CODE_OK = 0;

    /**
     * The results code to send back for address lookup errors.
     * 发回地址查找错误的结果代码。
     */
    public static final int RESULT_CODE_ERROR = 1;
}
