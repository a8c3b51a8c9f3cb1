package net.tortara.runtopia.app.accessory;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import net.tortara.runtopia.app.accessory.base.bean.AccessoriesTotal;
import net.tortara.runtopia.app.accessory.base.bean.AccessoryValues;
import net.tortara.runtopia.app.accessory.base.utils.AccessoryUtils;
import net.tortara.runtopia.lib.bluetooth.model.DeviceInfo;
import net.tortara.runtopia.lib.ui.MyApplication;

/**
 * Device questions asked before connecting (is BLE there, is a device bound, is it one of the
 * own devices) and the store of the day totals a device synced (steps, distance, calories per
 * day and device, kept in preferences).
 */
public class AccessoryManager {

    private static final String PREFS = "accessory_day_totals";

    private final Context mContext;
    private final Gson gson = new Gson();

    public AccessoryManager(Context context) {
        this.mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static boolean isSupportBLEDevice(Context context) {
        return Build.VERSION.SDK_INT >= 18
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public static boolean isBLEDevice(String deviceType) {
        return AccessoryUtils.isBLEDevice(deviceType);
    }

    /**
     * Whether the signed-in user has any device on the my-devices list.
     */
    public static boolean hasBindAnyEquips() {
        return !DeviceInfo.getMyDeviceList(MyApplication.getUserId()).isEmpty();
    }

    /**
     * A type name that none of the own devices (equipment, scales, watches, shoes) carries.
     */
    public static boolean isThirdBleDevice(String deviceTypeName) {
        return !(AccessoryUtils.belongElmetraEquips(deviceTypeName)
                || AccessoryUtils.belongRuntopiaScalesName(deviceTypeName)
                || AccessoryUtils.belongElmetraWatchName(deviceTypeName)
                || AccessoryUtils.belongElmetraShoes(deviceTypeName));
    }

    public String getDeviceNameByType(String type) {
        return AccessoryUtils.getDeviceNameByType(type);
    }

    /**
     * Stores a sync's day values for the device, replacing the stored values of the same days.
     */
    public synchronized void saveToDB(String productId, HashMap<String, AccessoryValues> dayValues) {
        if (productId == null || dayValues == null) {
            return;
        }
        Map<String, AccessoryValues> stored = load(productId);
        stored.putAll(dayValues);
        prefs().edit().putString(productId, gson.toJson(stored)).apply();
    }

    /**
     * Sums the stored days of the device whose sport started at or after timeStart[0] (and before
     * timeStart[1] when given).
     */
    public synchronized AccessoriesTotal getTotalSpotsDatas(String productId, String productName, long[] timeStart) {
        AccessoriesTotal total = new AccessoriesTotal();
        total.product_id = productId;
        total.product_name = productName;
        if (productId == null) {
            return total;
        }
        long from = timeStart != null && timeStart.length > 0 ? timeStart[0] : 0;
        long to = timeStart != null && timeStart.length > 1 ? timeStart[1] : Long.MAX_VALUE;
        for (AccessoryValues values : load(productId).values()) {
            if (values.start_sport_time < from || values.start_sport_time >= to) {
                continue;
            }
            total.steps += values.steps;
            total.meters += values.distances;
            total.calories += values.calories;
            total.total_time += values.sport_duration;
        }
        return total;
    }

    private Map<String, AccessoryValues> load(String productId) {
        String json = prefs().getString(productId, null);
        if (json == null) {
            return new HashMap<>();
        }
        Map<String, AccessoryValues> map = gson.fromJson(json, new TypeToken<HashMap<String, AccessoryValues>>() {
        }.getType());
        return map != null ? map : new HashMap<String, AccessoryValues>();
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
