/*
 * Picks a connection manager for a health device and holds the predicates that classify it.
 * getManagerByDeviceType runs the device through the check methods in a fixed order and stops at
 * the first one that matches, so a device fitting several families is treated as the earliest.
 * Most predicates share one pattern: with a non-empty device_type_name they match on the name.
 * Otherwise they turn device.id into an integer type through AccessoryUtils.productID2IntType and
 * test that number.
 */
package net.tortara.runtopia.app.accessory;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import java.util.List;

import net.tortara.runtopia.app.accessory.base.bean.PhoneMtu;
import net.tortara.runtopia.app.accessory.base.utils.AccessoryUtils;
import net.tortara.runtopia.app.accessory.bodyFatScale.manager.BfsConnector;
import net.tortara.runtopia.app.accessory.runtopiaGenie.manager.GenieConnector;
import net.tortara.runtopia.app.accessory.smartWatch.manager.EquipsConnector;
import net.tortara.runtopia.lib.bluetooth.model.ElmetraHealthDevice;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.StringUtil;

import org.litepal.crud.DataSupport;

public class BluetoothDeviceConnectFactory {

    /**
     * Returns true when any advertised UUID string occurs inside the constant, the standard
     * Bluetooth Heart Rate service UUID. The test is whether the stored entry is contained in the
     * constant, so an entry matches when it equals the lowercase form or is a piece of it, while
     * an uppercase form does not. A null list gives false.
     */
    public static boolean isContainHeartUUID(ElmetraHealthDevice elmetraHealthDevice) {
        List<String> uuids = elmetraHealthDevice.uuids;

        if (uuids != null) {
            for (String uuidStr : uuids) {
                if ("0000180d-0000-1000-8000-00805f9b34fb".contains(uuidStr)) {
                    return true;
                }
            }
        }

        return false;
    }


    /**
     * Returns a connector for only three families: Genie, watch and scale, each keyed by
     * device.id. Every other match only logs, and the method ends with null, as it also does for a
     * null device or no match. Order matters: a device named "weight_x" that also advertises the
     * heart UUID stops at the weight branch and never reaches the heart check.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static AccessoryControlInterface getManagerByDeviceType(Context context, ElmetraHealthDevice device) {
        if (device == null) {
            return null;
        }

        if (checkISTeBuShose(device)) {
            Logger.debug("accessory", " tebu connector");
        } else if (checkIsElmetraGenie(device)) {
            Logger.debug("accessory", " acme shoes connector");
            return GenieConnector.getInstance(device.id);
        } else if (checkISElmetraShose(device)) {
            Logger.debug("accessory", " acme shoes connector");
        } else if (checkISOneMore(device)) {
            Logger.debug("accessory", " onemore connector");
        } else if (checkIsOdmEarphone(device)) {
            Logger.debug("accessory", " OdmConnector connector");
        } else if ("COD_BFS03".equals(device.device_type_name)) {
            Logger.debug("accessory", " WifiScaleConnector connector");
        } else if (StringUtil.contains(device.device_type_name, "YESOUL")) {
            Logger.debug("accessory", " YesoulConnector connector");
        } else if (checkISElmetraBra(device)) {
            Logger.debug("accessory", " bra connector");
        } else if (checkIsElmetraWatch(device)) {
            Logger.debug("accessory", " watch connector");
            // The write size comes from the first stored PhoneMtu row; when none is stored, 155 is
            // used.
            PhoneMtu phoneMtu = DataSupport.findFirst(PhoneMtu.class);
            int maxWite = phoneMtu != null ? phoneMtu.getMaxWrite() : 155;
            return EquipsConnector.getInstance(device.id,maxWite);
        } else if (checkIsGpsDevice(device)) {
            Logger.debug("accessory", " gpsband connector");
        } else if (checkIsUnionPayDevice(device)) {
            Logger.debug("accessory", " union_pay connector");
        } else if (!TextUtils.isEmpty(device.device_type_name) && device.device_type_name.contains("weight") || AccessoryUtils.hasFunctionType(device.function_type, 8)) {
            Logger.debug("accessory", " weight connector");
        } else if (checkIsHeartDevice(device)) {
            Logger.debug("accessory", " heart connector");
        } else if (checkIsElmetraScale(device)) {
            Logger.debug("accessory", " acme connector");
            return BfsConnector.getInstance(device.id);
        } else if (!AccessoryManager.isThirdBleDevice(device.device_type_name)) {
            Logger.debug("accessory", " acme connector");
        }

        return null;
    }

    /**
     * The id wins over the name: when the id is set the name is ignored, and when both are empty
     * the result is 0. device must not be null, since it is dereferenced directly.
     */
    public static int getShoeType(ElmetraHealthDevice device) {
        if (!TextUtils.isEmpty(device.id)) {
            return AccessoryUtils.productID2IntType(device.id);
        } else if (!TextUtils.isEmpty(device.device_type_name)) {
            return AccessoryUtils.stringType2IntType(device.device_type_name);
        } else {
            return 0;
        }
    }

    public static boolean checkISElmetraShose(ElmetraHealthDevice device) {
        if (device == null) {
            return false;
        }

        if (TextUtils.isEmpty(device.device_type_name)) {
            return !TextUtils.isEmpty(device.id) && AccessoryUtils.belongElmetraShoes(AccessoryUtils.productID2IntType(device.id));
        } else {
            // With a name present, the exact, case-sensitive name "COD_CONFIG" also counts as a
            // shoe, besides the shared shoe-name test.
            return (AccessoryUtils.belongElmetraShoes(device.device_type_name) || device.device_type_name.equals("COD_CONFIG"));
        }
    }

    public static boolean checkISTeBuShose(ElmetraHealthDevice device) {
        if (device == null || TextUtils.isEmpty(device.device_type_name)) {
            return false;
        }
        // Upper-casing first makes the test case-insensitive, so "cod_tb2" matches; the id is
        // never consulted here.
        return device.device_type_name.toUpperCase().contains("COD_TB");
    }

    public static boolean checkISElmetraBra(ElmetraHealthDevice device) {

        if (device == null) {
            return false;
        }

        if (TextUtils.isEmpty(device.device_type_name)) {
            // Without a name, only product type 173 counts; with a name, only "COD_BRA" in any
            // letter case counts.
            return !TextUtils.isEmpty(device.id) && AccessoryUtils.productID2IntType(device.id) == 173;
        } else {
            return device.device_type_name.equalsIgnoreCase("COD_BRA");
        }
    }

    public static boolean checkIsElmetraWatch(ElmetraHealthDevice device) {
        if (device == null) {
            return false;
        }

        if (TextUtils.isEmpty(device.device_type_name)) {
            return !TextUtils.isEmpty(device.id) && AccessoryUtils.belongRuntopiaWatch(AccessoryUtils.productID2IntType(device.id));
        } else {
            return (AccessoryUtils.belongElmetraWatchName(device.device_type_name));
        }
    }

    public static boolean checkIsElmetraScale(ElmetraHealthDevice device) {
        if (device == null) {
            return false;
        }

        if (TextUtils.isEmpty(device.device_type_name)) {
            return !TextUtils.isEmpty(device.id) && AccessoryUtils.belongElmetraScales(AccessoryUtils.productID2IntType(device.id));
        } else {
            return (AccessoryUtils.belongRuntopiaScalesName(device.device_type_name));
        }
    }

    public static boolean checkIsOdmEarphone(ElmetraHealthDevice device) {
        if (device == null) {
            return false;
        }

        if (TextUtils.isEmpty(device.device_type_name)) {
            return !TextUtils.isEmpty(device.id) && AccessoryUtils.belongElmetraOdm(AccessoryUtils.productID2IntType(device.id));
        } else {
            return (AccessoryUtils.belongElmetraOdmByBleName(device.device_type_name));
        }
    }

    /**
     * Genie detection looks at the id alone, so a device with only a name is never a Genie,
     * whatever the name.
     */
    public static boolean checkIsElmetraGenie(ElmetraHealthDevice device) {
        if (device == null || TextUtils.isEmpty(device.id)) {
            return false;
        }
        return AccessoryUtils.belongElmetraGenie(AccessoryUtils.productID2IntType(device.id));
    }

    public static boolean checkIsGpsDevice(ElmetraHealthDevice device) {
        if (device == null || TextUtils.isEmpty(device.device_type_name)) {
            return false;
        }
        // Any name whose upper-cased form contains "G1" matches, for example "xg1 band".
        return device.device_type_name.toUpperCase().contains("G1");
    }

    // Union pay devices are never matched
    public static boolean checkIsUnionPayDevice(ElmetraHealthDevice device) {
        return false;
    }

    public static boolean checkIsHeartDevice(ElmetraHealthDevice device) {
        if (device == null || TextUtils.isEmpty(device.device_type_name)) {
            return false;
        }
        // The empty-name guard above covers all five tests, so a device with no name is not a
        // heart device even if its function_type or UUID list would match.
        return device.device_type_name.contains("heart_rate_sensor") || device.device_type_name.contains("Jabra") || device.device_type_name.contains("Heartrate Sensor") || AccessoryUtils.hasFunctionType(device.function_type, 4) ||
                isContainHeartUUID(device);
    }

    public static boolean checkISOneMore(ElmetraHealthDevice device) {
        if (device == null) {
            return false;
        }

        if (TextUtils.isEmpty(device.device_type_name)) {
            // Without a name, product type 175 matches; with one, the name must equal "Smart
            // Control", ignoring case.
            return !TextUtils.isEmpty(device.id) && AccessoryUtils.productID2IntType(device.id) == 175;
        } else {
            return device.device_type_name.equalsIgnoreCase("Smart Control");
        }
    }

    public static boolean checkISXqTreadmill(ElmetraHealthDevice device) {
        if (device == null) {
            return false;
        }

        if (TextUtils.isEmpty(device.device_type_name)) {
            // Same pattern: type 500 from the id when there is no name, otherwise
            // "COD_XQ_TREADMILL" ignoring case.
            return !TextUtils.isEmpty(device.id) && AccessoryUtils.productID2IntType(device.id) == 500;
        } else {
            return device.device_type_name.equalsIgnoreCase("COD_XQ_TREADMILL");
        }
    }


}
