package net.tortara.runtopia.lib.bluetooth.model;

import java.io.Serializable;
import java.util.List;

import net.tortara.runtopia.lib.ui.MyApplication;

import org.litepal.crud.DataSupport;

/**
 * LitePal-backed record of one bound device of one user: product id ("type-serial"), address,
 * type name, what the device last reported (battery, version, sync time) and its upgrade state.
 */
public class ElmetraHealthConfig extends DataSupport implements Serializable {

    public long userId;
    public String product_id;
    public String identity_address;
    public String mDeviceType;
    public String deviceCH_Name;
    public boolean isBle;
    public boolean isAutoSync;
    public boolean isCanFriends;
    public boolean isRomDevice;
    public int function_type;

    public int battery;
    public String version;
    public long lastSyncTime;
    public String expressions;

    // 1: a newer firmware is on the server
    public int version_up_state;
    public String function_url;
    public boolean isShowRedUp;
    public int bootState;
    public String bootFilePath;

    /**
     * Saves the record, replacing the user's stored record of the same product id.
     */
    public static synchronized void insertOrUpdate(ElmetraHealthConfig config) {
        if (config == null) {
            return;
        }
        if (config.isSaved()) {
            config.save();
            return;
        }
        DataSupport.deleteAll(ElmetraHealthConfig.class, "userId = ? and product_id = ?",
                String.valueOf(config.userId), String.valueOf(config.product_id));
        config.save();
    }

    public static void deleteDevice(long userId, String productId) {
        DataSupport.deleteAll(ElmetraHealthConfig.class, "userId = ? and product_id = ?", String.valueOf(userId), productId);
    }

    public static List<ElmetraHealthConfig> getDeviceBy(long userId, String productId) {
        return DataSupport.where("userId = ? and product_id = ?", String.valueOf(userId), productId).find(ElmetraHealthConfig.class);
    }

    public static List<ElmetraHealthConfig> getDeviceBy(String identityAddress) {
        return DataSupport.where("userId = ? and identity_address = ?", String.valueOf(MyApplication.getUserId()), identityAddress)
                .find(ElmetraHealthConfig.class);
    }

    /**
     * The signed-in user's records whose product id starts with the given type.
     */
    public static List<ElmetraHealthConfig> getDeviceByType(int type) {
        return DataSupport.where("userId = ? and product_id like ?", String.valueOf(MyApplication.getUserId()), type + "-%")
                .find(ElmetraHealthConfig.class);
    }

    private static void deleteAllOfType(long userId, int type) {
        DataSupport.deleteAll(ElmetraHealthConfig.class, "userId = ? and product_id like ?", String.valueOf(userId), type + "-%");
    }

    public static void deleteAllS1(long userId) {
        deleteAllOfType(userId, 182);
    }

    public static void deleteAllX3(long userId) {
        deleteAllOfType(userId, 192);
    }

    public static void deleteAllF3(long userId) {
        deleteAllOfType(userId, 199);
    }

    @Override
    public String toString() {
        return "ElmetraHealthConfig{userId=" + userId + ", product_id=" + product_id + ", identity_address=" + identity_address
                + ", mDeviceType=" + mDeviceType + ", deviceCH_Name=" + deviceCH_Name + ", isBle=" + isBle
                + ", function_type=" + function_type + ", battery=" + battery + ", version=" + version + "}";
    }
}
