package im.fir.sdk.module;

/**
 * Written from its caller (SystemInfoUtils.collectDeviceInfo): the last collected device facts.
 */
public final class DeviceInfo {
    public static String osVersion;
    public static boolean isRooted;
    public static String brand;
    public static String subBrand;
    public static String totalSpace;
    public static String freeSpace;
    public static String freeRam;
    public static String totalRam;
    public static String portrait;
    public static String networkType;
    public static String deviceId;
    public static String resolution;
    public static String className;
    public static boolean isDebuggable;
}
