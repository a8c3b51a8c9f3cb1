/*
 * Gathers device and host-app facts for upload with error reports. isRooted, isDebuggable,
 * getStorageInfo, getAvailableMemory, getTotalMemory, isNetworkConnected, getAppVersionInfo and
 * getMetaDataValue each read one source: the filesystem, reflection on Build, StatFs,
 * ActivityManager, /proc/meminfo, ConnectivityManager or PackageManager. Most of them turn
 * failures into a sentinel such as false, -1, null or "" rather than throwing. collectDeviceInfo
 * calls several of these plus platform services, stores every value in the static fields of
 * DeviceInfo, and then copies those fields into a Bundle that BundleUtils turns into the returned
 * JSONObject. DeviceInfo is shared state, so each call overwrites what the previous call stored.
 */
package im.fir.sdk.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONObject;

import im.fir.sdk.module.DeviceInfo;

/**
 * 系统信息获取 util
 */
public final class SystemInfoUtils {


    //=====================================================   **判断手机root**   ======================================================

    //判断手机是否root
    public static boolean isRooted() {
        // b starts false and is only set inside the try, so an exception while probing the
        // filesystem reports the device as not rooted.
        boolean b = false;
        try {
            // The device counts as rooted if an su binary exists at either path; false needs both
            // paths to be absent.
            if ((!new File("/system/bin/su").exists())
                    && (!new File("/system/xbin/su").exists())) {
                b = false;
            } else {
                b = true;
            }
        } catch (Exception e) {
            LogUtils.debug(e.getMessage());
            e.printStackTrace();
        }
        return b;
    }

    // 判断手机是否debug
    public static boolean isDebuggable() {
        // Returns the device's hidden Build.IS_DEBUGGABLE (ro.debuggable is 1), or false when that
        // field is not there or cannot be read.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                // Declared fields of one class have unique names, so at most one field matches. If
                // reading it throws, the exception is logged, the loop runs out and the method
                // returns false.
                if (!"IS_DEBUGGABLE".equals(field.getName())) {
                    continue;
                }
                field.setAccessible(true);
                Object val = field.get(null);
                // The value is read through its string form, so a Boolean true becomes "true" and
                // parses back to true.
                return Boolean.parseBoolean(val.toString());
            } catch (Exception e) {
                LogUtils.log("OsInfoUtil", e.toString());
            }
        }
        return false;
    }

    //======================================================  **上传异常日志及关联信息** ======================================================


    //获取SD卡大小
    public static Bundle getStorageInfo() {
        try {
            // Mounted external storage is measured; otherwise the internal data partition is.
            // Either way the bundle carries the same two keys, total_space and free_space.
            boolean isSDCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);// 判断sd卡是否存在
            Bundle bundle = new Bundle();
            if (isSDCardExist) {
                File extPath = Environment.getExternalStorageDirectory();
                StatFs fs = new StatFs(extPath.getPath());
                long blockSize = fs.getBlockSize();
                long availaBlocks = fs.getAvailableBlocks();
                // Sizes are in KB. blockSize is a long, so the product is computed in long:
                // 1,000,000 blocks of 4096 bytes give 4,096,000,000 / 1024 = 4,000,000 KB.
                long extTotalSize = fs.getBlockCount() * blockSize / 1024;// k
                long extAvaSize = availaBlocks * blockSize / 1024;
                // Values are stored as decimal strings, not numbers, and later copied as strings
                // into DeviceInfo.
                bundle.putString("total_space", extTotalSize + "");
                bundle.putString("free_space", extAvaSize + "");

            } else {
                File path = Environment.getDataDirectory();
                StatFs stat = new StatFs(path.getPath());   //获得详细的数据信息
                long blockSize = stat.getBlockSize();   //获取file system中每个block的大小(字节).
                long totalBlocks = stat.getBlockCount();    //返回文件系统中的block总数.
                long availableBlocks = stat.getAvailableBlocks();   //返回空闲的block数

                bundle.putString("total_space", totalBlocks * blockSize / 1024 + "");
                bundle.putString("free_space", availableBlocks * blockSize / 1024 + "");

                // The log divides by 1024 a second time, so it shows MB while the bundle holds KB.
                LogUtils.debug("可用的block数目：:" + availableBlocks + "," + "可用大小:" + availableBlocks * blockSize / 1024 / 1024 + "M");
            }
            return bundle;
        } catch (Exception e) {
            LogUtils.error(e.toString());
            // A null return tells collectDeviceInfo to leave the stored space values from any
            // earlier call unchanged.
            return null;
        }
    }


    //获取可用设备内存
    public static long getAvailableMemory(Context context) {
        try {
            Bundle bundle = new Bundle();
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            // getMemoryInfo fills the passed object in place, so memoryInfo must be created before
            // the call.
            activityManager.getMemoryInfo(memoryInfo);// 将内存信息写入memoryInfo
            // availMem is in bytes; dividing by 1024 gives KB, the same unit getTotalMemory
            // reports. Any exception yields -1.
            long memSize = memoryInfo.availMem / 1024;
            return memSize;
        } catch (Exception e) {
            return -1;
        }
    }

    //获取设备总内存
    public static long getTotalMemory() {
        long initial_memory = -1;
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileReader = new FileReader("/proc/meminfo");

            if (fileReader != null) {
                bufferedReader = new BufferedReader(fileReader, 8);
                // Only the first line of /proc/meminfo is read, e.g. "MemTotal:  3874356 kB". The
                // text between ':' and the first 'k' is trimmed to "3874356", which parses to
                // 3874356 KB.
                String line = bufferedReader.readLine();
                if (line == null) {
                    line = null;
                }
                int beginIndex = line.indexOf(':');
                int endIndex = line.indexOf('k');
                line = line.substring(beginIndex + 1, endIndex).trim();
                initial_memory = Integer.parseInt(line);
                return initial_memory;
            }
            return initial_memory;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The close in finally runs after the early returns as well as after exceptions.
            // Closing the underlying FileReader releases the file that the BufferedReader wraps.
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached only after a caught FileNotFoundException or IOException; -1 means unknown, as
        // in getAvailableMemory.
        return -1;
    }

    //获取可用网络信息
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // One network in CONNECTED state is enough for true. A null array, or networks that are
        // only connecting or disconnected, give false.
        NetworkInfo[] mNetworkInfo = mConnectivityManager.getAllNetworkInfo();
        if (mNetworkInfo != null) {
            for (int i = 0; i < mNetworkInfo.length; i++) {
                if (mNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;

    }

    //获取APP版本信息
    public static Bundle getAppVersionInfo(Context context) {
        Bundle bundle = new Bundle();
        String versionName = null;
        int versionCode = -1;
        String packageName = null;
        try {
            // The package name comes from the application context, so the version describes the
            // host app that embeds this code.
            PackageInfo packageInfo = context
                    .getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(
                            context.getApplicationContext().getPackageName(),
                            PackageManager.GET_ACTIVITIES);
            if (null != packageInfo) {
                // A missing versionName is stored as the literal text "null", so the comparison in
                // AppVersion sees a string and never a Java null.
                versionName = packageInfo.versionName == null ? "null" : packageInfo.versionName;
                versionCode = packageInfo.versionCode;
                packageName = packageInfo.applicationInfo.packageName;
                bundle.putString("version_Name", versionName);
                // versionCode is stored as a string; AppVersion parses it back with
                // Integer.parseInt.
                bundle.putString("version_Code", versionCode + "");
                bundle.putString("package_Name", packageName);
            }
            // If packageInfo is null the bundle comes back empty. null is returned only on
            // NameNotFoundException.
            return bundle;

        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.error(e.toString());
            return null;
        }
    }


    //获取MetaData 信息, 传入key获取上下文里面Appid， Secret key得到值
    public static String getMetaDataValue(final Context c, final String key) {
        Bundle metaData = null;
        String apiKey = null;
        PackageManager packageManager = c.getPackageManager();
        try {
            // Without the GET_META_DATA flag, applicationInfo.metaData is not filled in.
            ApplicationInfo   applicationInfo = packageManager.getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA);
            if (null != applicationInfo) {
                if (applicationInfo.metaData != null) {
                    metaData = applicationInfo.metaData;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.error("init FIRSdk error, please edit your secretKey or appid in Manifest");
            return "";
        }
        if (null == metaData) {
            LogUtils.error("init FIRSdk error, please edit your secretKey or appid in Manifest");
            return "";
        } else {
            // The manifest value may be a String or a number. toString gives its text, so numeric
            // meta-data becomes a decimal string.
            Object __metaData = metaData.get(key);
            if (null == __metaData) {
                LogUtils.error("init FIRSdk error, please edit your secretKey or appid in Manifest");
                // All three failure paths log the same message and return "" rather than null, so
                // callers can check for an empty string.
                return "";
            } else {
                apiKey = __metaData.toString();
            }
        }
        return apiKey;
    }


    //===============================================  **收集APP运行信息**  ======================================================

    /**
     * @param c Context
     *  App上下文
     *
     * @return JSONObject
     *  返回设备信息
     */
    public static JSONObject collectDeviceInfo(Context c){

        // Values are gathered first, then written to DeviceInfo, then copied from DeviceInfo into
        // the Bundle. The JSON therefore mirrors DeviceInfo as it stands after this call.
        boolean isRooted = isRooted();
        Bundle storageInfo = getStorageInfo();
        // When storage info is null, DeviceInfo.totalSpace and freeSpace keep whatever an earlier
        // call stored, which may be nothing.
        if(storageInfo != null){
            String totalSpace = storageInfo.getString("total_space");
            String freeSpace = storageInfo.getString("free_space");
            DeviceInfo.totalSpace = totalSpace;
            DeviceInfo.freeSpace = freeSpace;
        }
        long freeMem = getAvailableMemory(c);
        long totalMem = getTotalMemory();
        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // getOrientation returns the display rotation: 0 maps to portrait and 1 to landscape. 2
        // and 3 match no case, so portrait stays "".
        int screenOrientation = display.getOrientation();
        String portrait = "";
        switch (screenOrientation) {
            case 0:
                LogUtils.debug("当前手机处于竖屏");
                portrait = "portrait";
                break;
            case 1:
                LogUtils.debug("当前手机处于横屏");
                portrait = "landscape";
                break;
        }

        String networkType = NetworkUtils.getNetworkType(c);

        TelephonyManager mTelephonyMgr = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = mTelephonyMgr.getDeviceId();

        DeviceInfo.osVersion = Build.VERSION.RELEASE;
        DeviceInfo.isRooted = isRooted;
        DeviceInfo.freeRam = String.valueOf(freeMem);
        DeviceInfo.portrait = portrait;
        DeviceInfo.totalRam = String.valueOf(totalMem);
        DeviceInfo.networkType = networkType;
        DeviceInfo.deviceId = deviceId;

        //手机屏幕
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Width comes first, e.g. a 1080x1920 screen gives "1080*1920".
        DeviceInfo.resolution = dm.widthPixels + "*" + dm.heightPixels;

        //获取正在运行统的任务信息，然后找到栈顶的Activity的包名
        ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        // At most one task is requested, the foreground one. get(0) takes its entry, and
        // topActivity is the activity shown on top.
        List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(1);
        ActivityManager.RunningTaskInfo runningTaskInfo = taskInfoList.get(0);
        ComponentName componentName = runningTaskInfo.topActivity;
        String packageName = componentName.getPackageName();
        String shortClassName = componentName.getShortClassName();
        // The short class name usually starts with '.', e.g. "com.example" + ".MainActivity" gives
        // "com.example.MainActivity".
        DeviceInfo.className = packageName + shortClassName;

        DeviceInfo.brand = android.os.Build.BRAND;
        DeviceInfo.subBrand = android.os.Build.MODEL;
        boolean isDebuggable = SystemInfoUtils.isDebuggable();
        DeviceInfo.isDebuggable = isDebuggable;

        // These keys become the field names of the JSONObject built by BundleUtils.toJsonObject.
        Bundle result = new Bundle();

        result.putString("os_version", DeviceInfo.osVersion);
        result.putBoolean("is_rooted", DeviceInfo.isRooted);
        // os_type is fixed to "android" rather than read from the device.
        result.putString("os_type", "android");
        result.putString("brand", DeviceInfo.brand);
        result.putString("sub_brand", DeviceInfo.subBrand);

        result.putString("total_space", DeviceInfo.totalSpace);
        result.putString("free_space", DeviceInfo.freeSpace);
        result.putString("free_ram", DeviceInfo.freeRam);
        result.putString("portrait", DeviceInfo.portrait);
        result.putString("total_ram", DeviceInfo.totalRam);

        result.putString("network_type", DeviceInfo.networkType);
        result.putString("device_id", DeviceInfo.deviceId);
        result.putString("resolution", DeviceInfo.resolution);
        result.putString("class_name", DeviceInfo.className);
        result.putBoolean("is_debuggable", DeviceInfo.isDebuggable);

        return BundleUtils.toJsonObject(result);
    }
}
