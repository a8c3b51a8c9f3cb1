/*
 * Sorts accessory devices into families by integer type code or by type-name string, converts
 * between those two forms and the dash-separated product ID, and queries the current user's bound
 * device configs stored through LitePal. The public static lists, filled once by the static
 * initializer, act as lookup tables, and each belong method is a linear indexOf test against one
 * of them. Most query methods start from getBindDeviceConfigs, which loads the user's rows,
 * overwrites isBle and reverses the order. They then filter on the code parsed from the first
 * field of product_id and may wrap each hit with createDeviceByConfig. Version-string comparisons
 * and a product-ID-to-bytes unpacker complete the helpers.
 */
package net.tortara.runtopia.app.accessory.base.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.lib.bluetooth.model.ElmetraHealthConfig;
import net.tortara.runtopia.lib.bluetooth.model.ElmetraHealthDevice;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.common.util.MD5Uitls;
import net.tortara.runtopia.lib.common.util.StringUtil;
import net.tortara.runtopia.lib.ui.MyApplication;

import org.litepal.crud.DataSupport;

/**
 * Every member is static. The lookup lists are final references to ordinary ArrayLists, so
 * anything a caller adds to them through the public fields or the getters below changes every
 * later belong check in the process.
 */
public class AccessoryUtils {

    /**
     * Names that belongRunning(String) accepts. Four of the five also appear in
     * supportElmetraShoesStr.
     */
    public static final List<String> supportElmetraRunningStr = new ArrayList<String>();
    /**
     * Codes that belongRunning(int) accepts. They are matched by value, because each int argument
     * is autoboxed and Integer.equals compares values.
     */
    public static final List<Integer> supportElmetraRunningInt = new ArrayList<>();
    /**
     * Names that belongElmetraShoes(String) accepts through getSupportElmetraShoesStr.
     */
    public static final List<String> supportElmetraShoesStr = new ArrayList<String>();
    /**
     * Codes that belongElmetraShoes(int) accepts. Through that method they also decide sort 1 in
     * intType2Sort and the result of canRecordSportData. getSupportElmetraShoesInt hands out this
     * list itself, while getElmetraShoesInt returns a copy.
     */
    public static final List<Integer> elmetraShoesInt = new ArrayList<Integer>();
    /**
     * Holds the two Genie names, which are also in the running and shoe name lists.
     */
    public static final List<String> supportElmetraShoesGen2Str = new ArrayList<String>();//2.0运动鞋
    /**
     * Holds the same two codes as elmetraGenieInt. No method in this class reads it.
     */
    public static final List<Integer> elmetraShoesGen2Int = new ArrayList<Integer>();
    /**
     * Read only by belongElmetraGenie.
     */
    public static final List<Integer> elmetraGenieInt = new ArrayList<Integer>();
    /**
     * Master name list read by belongElmetraEquips(String). isSurppotDeive copies all of its
     * entries into its own prefix list.
     */
    public static final List<String> supportEquipsStr = new ArrayList<>();
    /**
     * Master code list. bindOtherEquips and getBindElmetraEquips filter bound configs by it. Its
     * first sixteen entries pair by position with the first sixteen names above, but nothing reads
     * them by position. Conversions go through stringType2IntType and intType2StringType instead.
     */
    public static final List<Integer> supportEquipsInt = new ArrayList<>();
    /**
     * Codes that belongElmetraHeart accepts. getBindAllHeart, ifBindHeartEquip and
     * getBindElmetraHeart filter bound configs by it.
     */
    public static final List<Integer> supportElmetraHeartsInt = new ArrayList<>();
    public static final List<String> supportElmetraHeartsStr = new ArrayList<>();
    /**
     * Codes that belongElmetraEarphone accepts. The same three codes are the keys of
     * supportEarphonesClassicStr, so getClassicName finds a value for every code that passes the
     * earphone test.
     */
    public static final List<Integer> supportElmetraEarphonesInt = new ArrayList<Integer>();
    public static final List<String> supportElmetraEarphonesStr = new ArrayList<String>();
    /**
     * BR/EDR模式耳机
     */
    public static final SparseArray<String> supportEarphonesClassicStr = new SparseArray<>();
    /**
     * Codes that belongElmetraScales accepts. Through it they give sort 5 in intType2Sort.
     */
    public static final List<Integer> supportElmetraScalesInt = new ArrayList<Integer>();
    /**
     * Holds "COD_BFS01", which intType2StringType returns for 180, as well as "COD_SCALES", which
     * stringType2IntType maps to 180. This lets both names pass belongRuntopiaScalesName.
     */
    public static final List<String> supportElmetraScalesStr = new ArrayList<String>();
    public static final List<Integer> supportElmetraTreadmillInt = new ArrayList<Integer>();
    public static final List<String> supportElmetraTreadmillStr = new ArrayList<String>();
    public static final List<Integer> supportElmetraBicycleInt = new ArrayList<Integer>();
    public static final List<String> supportElmetraBicycleStr = new ArrayList<String>();
    /**
     * Subset of the earphone codes, tested by belongElmetraOdm.
     */
    public static final List<Integer> supportOdmInt = new ArrayList<>();
    public static final List<String> supportOdmStr = new ArrayList<>();
    /**
     * Classic names tested by belongElmetraOdmByClassicName. They equal the values stored in
     * supportEarphonesClassicStr under 178 and 179.
     */
    public static final List<String> supportOdmClassicStr = new ArrayList<>();
    /**
     * Codes that belongRuntopiaWatch accepts. getConnectWatchProductId filters bound devices by
     * it.
     */
    public static final List<Integer> supportElmetraWatchInt = new ArrayList<Integer>();
    public static final List<String> supportElmetraWatchStr = new ArrayList<String>();
    /**
     * Codes that canMultiBind accepts.
     */
    public static final List<Integer> supportMultiBindInt = new ArrayList<Integer>();

    static {


        // Runs once when the class loads. Every reader tests membership with indexOf or a prefix
        // test, so the order of entries inside a list affects no result.
        supportEquipsStr.add("COD_SHOES");
        supportEquipsStr.add("COD_WALKING");
        supportEquipsStr.add("COD_MARATHON");
        supportEquipsStr.add("COD_BRA");
        supportEquipsStr.add("COD_SHOES_V2");
        supportEquipsStr.add("Smart Control");
        supportEquipsStr.add("COD_HP18Q01");
        supportEquipsStr.add("COD_HP18H01");
        supportEquipsStr.add("COD_FITNESS");
        supportEquipsStr.add("COD_SCALES");
        supportEquipsStr.add("COD_BFS03");
        supportEquipsStr.add("COD_XQ_TREADMILL");
        supportEquipsStr.add("RUNTOPIA S1");
        supportEquipsStr.add("RUNTOPIA_X3");
        supportEquipsStr.add("RUNTOPIA_F3");
        supportEquipsStr.add("YESOUL");
        supportEquipsStr.add("Running Genie");
        supportEquipsStr.add("Elmetra_Genie_03");

        // Sixteen codes against eighteen names above: the two Genie names have no code here, so
        // belongElmetraEquips(189) is false while belongElmetraEquips("Running Genie") is true.
        supportEquipsInt.add(170);
        supportEquipsInt.add(172);
        supportEquipsInt.add(177);
        supportEquipsInt.add(173);
        supportEquipsInt.add(174);
        supportEquipsInt.add(175);
        supportEquipsInt.add(178);
        supportEquipsInt.add(179);
        supportEquipsInt.add(176);
        supportEquipsInt.add(180);
        supportEquipsInt.add(181);
        supportEquipsInt.add(500);
        supportEquipsInt.add(182);
        supportEquipsInt.add(192);
        supportEquipsInt.add(199);
        supportEquipsInt.add(190);

        supportElmetraRunningStr.add("COD_SHOES");
        supportElmetraRunningStr.add("COD_SHOES_V2");
        supportElmetraRunningStr.add("COD_MARATHON");
        supportElmetraRunningStr.add("Running Genie");
        supportElmetraRunningStr.add("Elmetra_Genie_03");

        // Only three codes, while the name list has five: belongRunning("Running Genie") is true
        // but belongRunning(189) is false.
        supportElmetraRunningInt.add(170);
        supportElmetraRunningInt.add(174);
        supportElmetraRunningInt.add(177);

        supportElmetraShoesStr.add("COD_SHOES");
        supportElmetraShoesStr.add("COD_WALKING");
        supportElmetraShoesStr.add("COD_MARATHON");
        supportElmetraShoesStr.add("COD_SHOES_V2");
        supportElmetraShoesStr.add("COD_FITNESS");
        supportElmetraShoesStr.add("Running Genie");
        supportElmetraShoesStr.add("Elmetra_Genie_03");

        // Includes 189 and 191, so intType2Sort puts the Genie codes in sort 1 and
        // canRecordSportData accepts them.
        elmetraShoesInt.add(170);
        elmetraShoesInt.add(172);
        elmetraShoesInt.add(174);
        elmetraShoesInt.add(177);
        elmetraShoesInt.add(189);
        elmetraShoesInt.add(191);
        elmetraShoesInt.add(176);



        elmetraShoesGen2Int.add(189);//2.0运动鞋
        elmetraShoesGen2Int.add(191);//2.0运动鞋

        elmetraGenieInt.add(189);//2.0运动鞋
        elmetraGenieInt.add(191);//2.0运动鞋


        // The earphone codes 175, 178 and 179 and the watch codes 182, 192 and 199 also count as
        // heart codes, so the heart queries return those devices too.
        supportElmetraHeartsInt.add(173);
        supportElmetraHeartsInt.add(175);
        supportElmetraHeartsInt.add(178);
        supportElmetraHeartsInt.add(179);
        supportElmetraHeartsInt.add(182);
        supportElmetraHeartsInt.add(192);
        supportElmetraHeartsInt.add(199);


        supportElmetraHeartsStr.add("COD_BRA");
        supportElmetraHeartsStr.add("Smart Control");
        supportElmetraHeartsStr.add("COD_HP18Q01");
        supportElmetraHeartsStr.add("COD_HP18H01");
        supportElmetraHeartsStr.add("RUNTOPIA S1");
        supportElmetraHeartsStr.add("RUNTOPIA_X3");
        supportElmetraHeartsStr.add("RUNTOPIA_F3");

        supportElmetraShoesGen2Str.add("Running Genie");//2.0运动鞋
        supportElmetraShoesGen2Str.add("Elmetra_Genie_03");//2.0运动鞋


        supportElmetraEarphonesInt.add(175);
        supportElmetraEarphonesInt.add(178);
        supportElmetraEarphonesInt.add(179);

        supportElmetraEarphonesStr.add("Smart Control");
        supportElmetraEarphonesStr.add("COD_HP18Q01");
        supportElmetraEarphonesStr.add("COD_HP18H01");

        // SparseArray keyed by type code. getClassicName looks up by key, and
        // belongElmetraEarphoneByClassicName matches against the values.
        supportEarphonesClassicStr.put(175, "ELMETRA x 1MORE iBFree 2");
        supportEarphonesClassicStr.put(178, "ELMETRA Quiet");
        supportEarphonesClassicStr.put(179, "ELMETRA Hifi");

        supportOdmInt.add(178);
        supportOdmInt.add(179);

        supportOdmStr.add("COD_HP18Q01");
        supportOdmStr.add("COD_HP18H01");

        supportOdmClassicStr.add("ELMETRA Quiet");
        supportOdmClassicStr.add("ELMETRA Hifi");


        // 181 is also in supportMultiBindInt, and isBindWifiScale tests for it alone.
        supportElmetraScalesInt.add(180);
        supportElmetraScalesInt.add(181);

        supportElmetraScalesStr.add("COD_SCALES");
        supportElmetraScalesStr.add("COD_BFS01");
        supportElmetraScalesStr.add("COD_BFS03");


        // 500 is also the prefix that findBindXQiaoInfo tests on product IDs and the code that
        // intType2Sort maps to sort 6.
        supportElmetraTreadmillInt.add(500);
        supportElmetraTreadmillStr.add("COD_XQ_TREADMILL");

        supportElmetraWatchInt.add(182);
        supportElmetraWatchInt.add(192);
        supportElmetraWatchInt.add(199);

        supportElmetraWatchStr.add("RUNTOPIA S1");
        supportElmetraWatchStr.add("RUNTOPIA_X3");
        supportElmetraWatchStr.add("RUNTOPIA_F3");

        supportElmetraBicycleInt.add(190);

        // canMultiBind is true only for these three codes.
        supportMultiBindInt.add(500);
        supportMultiBindInt.add(181);
        supportMultiBindInt.add(190);
    }

    public static synchronized void saveDeviceInfo(ElmetraHealthConfig elmetraHealthConfig, Context context) {
    }

    /**
     * Source-retention marker annotations with no members. They are dropped at compile time, so
     * nothing can read them at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface HeartTypeStr {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface HeartTypeInt {
    }


    @Retention(RetentionPolicy.SOURCE)
    public @interface ShoesTypeStr {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ShoesTypeInt {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface EquipsTypeStr {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface EquipsTypeInt {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface EquipsSort {
    }


    /**
     * Plain membership test: codes outside the list, including the -1 that productID2IntType
     * returns on a parse failure, give false. Example: 178 gives true and 173 gives false.
     */
    public static boolean belongElmetraEarphone(int type) {
        if (supportElmetraEarphonesInt.indexOf(type) != -1) {
            return true;
        }
        return false;
    }

    /**
     * 类型是否属于体重秤
     *
     * @param type
     * @return
     */
    public static boolean belongElmetraScales(int type) {
        // 180 and 181 give true. Any other code, including the names' unmapped partners, gives
        // false.
        if (supportElmetraScalesInt.indexOf(type) != -1) {
            return true;
        }
        return false;
    }

    /**
     * Both of the heart-config queries below build on this test.
     */
    public static boolean belongElmetraHeart(int type) {
        if (supportElmetraHeartsInt.indexOf(type) != -1) {
            return true;
        }
        return false;
    }

    /**
     * Example: productID2IntType("182-...") gives 182, which is in the list, so true. A product ID
     * whose first field does not parse gives -1 and false.
     */
    public static boolean belongElmetraEquips(int product) {
        if (supportEquipsInt.indexOf(product) != -1) {
            return true;
        }
        return false;
    }

    /**
     * A null name gives false, because ArrayList.indexOf compares with equals and the list holds
     * no null. The match is case-sensitive, unlike stringType2IntType.
     */
    public static boolean belongElmetraEquips(String type) {
        if (supportEquipsStr.indexOf(type) != -1) {
            return true;
        }
        return false;
    }

    /**
     * True only for 189 and 191.
     */
    public static boolean belongElmetraGenie(int product) {
        if (elmetraGenieInt.indexOf(product) != -1) {
            return true;
        }
        return false;
    }

    /**
     * Identical to belongSupportTreadmills(int); both read supportElmetraTreadmillInt.
     */
    public static boolean belongElmetraTreadmill(int deviceType) {
        if (supportElmetraTreadmillInt.indexOf(deviceType) != -1) {
            return true;
        }
        return false;
    }

    /**
     * 类型是否属于范式跑鞋
     *
     * @param type
     * @return
     */
    public static boolean belongElmetraShoes(String type) {
        // Goes through the getter, so it sees any entries callers have added to the shared list.
        if (getSupportElmetraShoesStr().indexOf(type) != -1) {
            return true;
        }
        return false;
    }

    /**
     * 类型是否属于范式跑鞋
     *
     * @param type
     * @return
     */
    public static boolean belongElmetraShoes(int type) {
        // Also decides sort 1 in intType2Sort and the first branch of canRecordSportData.
        if (elmetraShoesInt.indexOf(type) != -1) {
            return true;
        }
        return false;
    }

    /**
     * Exact, case-sensitive match against three names, one of which ("COD_BFS01") is absent from
     * supportEquipsStr.
     */
    public static boolean belongRuntopiaScalesName(String type) {
        if (supportElmetraScalesStr.indexOf(type) != -1) {
            return true;
        }
        return false;
    }

    /**
     * Exact match only. getDeviceNameByType, by contrast, uses contains for the same names.
     */
    public static boolean belongElmetraWatchName(String type) {
        if (supportElmetraWatchStr.indexOf(type) != -1) {
            return true;
        }
        return false;
    }

    /**
     * 是否是跑步的鞋子
     *
     * @param type
     * @return
     */
    public static boolean belongRunning(String type) {
        // Used first by typeName2SimpleName, so these names get the running label before the
        // walking and fitness tests.
        if (supportElmetraRunningStr.indexOf(type) != -1) {
            return true;
        }
        return false;
    }

    /**
     * 是否是跑步的鞋子
     *
     * @param type
     * @return
     */
    public static boolean belongRunning(int type) {
        // Only 170, 174 and 177 match. The Genie codes do not, even though their names pass the
        // String overload.
        if (supportElmetraRunningInt.indexOf(type) != -1) {
            return true;
        }
        return false;
    }

    /**
     * True only for 190, the code stringType2IntType gives for "YESOUL".
     */
    public static boolean belongSupportBicycle(int type) {
        if (supportElmetraBicycleInt.indexOf(type) != -1) {
            return true;
        }
        return false;
    }

    public static boolean ifBindOtherHeart() {
        return false;
    }

    /**
     * 绑定的设备中是否有不在支持列表内的设备
     *
     * @return 存在不支持的设备时返回true
     */
    public static boolean bindOtherEquips(Context activity) {
        // Walks the bound configs and returns true at the first one that cannot be classed as
        // supported: one whose product_id is empty, or whose parsed code is not in
        // supportEquipsInt. Example: "170-..." passes and the loop continues, while "999-..." or
        // "x-..." (parsed to -1) returns true. A null or empty list returns false. The Context
        // argument is not read.
        List<ElmetraHealthConfig> configList = getBindDeviceConfigs();
        if (configList != null && configList.size() > 0) {
            for (ElmetraHealthConfig elmetraHealthConfig : configList) {
                if (!TextUtils.isEmpty(elmetraHealthConfig.product_id)) {
                    if (belongElmetraEquips(productID2IntType(elmetraHealthConfig.product_id))) {
                        continue;
                    } else {
                        return true;
                    }
                } else {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 经过整合过的体重秤设备
     */
    public static boolean isBindBleScale() {
        // True when any bound config has mDeviceType exactly "COD_SCALES".
        return getBindBleScalesConfig() != null;
    }



    public static ElmetraHealthConfig getBindBleScalesConfig() {
        // The match is on the stored type name, not on product_id. The first hit in the reversed
        // order from getBindDeviceConfigs wins.
        List<ElmetraHealthConfig> elmetraHealthConfigs = getBindDeviceConfigs();
        if (elmetraHealthConfigs != null) {
            for (ElmetraHealthConfig elmetraHealthConfig : elmetraHealthConfigs) {
                if ("COD_SCALES".equals(elmetraHealthConfig.mDeviceType)) {
                    return elmetraHealthConfig;
                }
            }
        }
        return null;
    }

    //根据规则定义名字
    public static String getDeviceNameByType(String type) {
        // The branch order matters. belongElmetraEquips is an exact match that already covers the
        // watch and Genie names, so the later contains branches only catch longer strings such as
        // "RUNTOPIA S1 Pro". "COD_SCALES" is excluded from the first branch so that it gets its
        // own resource. Example: "COD_SHOES" goes through typeName2RealName, whose resource lookup
        // falls to app_name. An unknown type such as "abc" is returned unchanged.
        Context context = MyApplication.getContext();
        String defaultName = null;
        if (type == null) {
            return null;
        }
        if (AccessoryUtils.belongElmetraEquips(type) && !type.equals("COD_SCALES")) {
            defaultName = AccessoryUtils.typeName2RealName(type);
        } else if (type.equals("COD_SCALES")) {
            defaultName = context.getString(R.string.device_elmetra_scales);
        } else if (type.equals("heart_rate_sensor")) {
            defaultName = context.getString(R.string.device_elmetra_heart_rate);
        } else if (type.contains("RUNTOPIA S1")) {
            defaultName = context.getString(R.string.accessory_elmetra_watch);
        } else if (type.contains("RUNTOPIA_X3")) {
            defaultName = context.getString(R.string.accessory_elmetra_watch_x3);
        } else if (type.contains("RUNTOPIA_F3")) {
            defaultName = context.getString(R.string.accessory_elmetra_watch_f3);
        } else if (type.contains("Running Genie") || type.contains("Elmetra_Genie_03")) {
            defaultName = "跑步精灵";
        } else {
            defaultName = type;
        }
        return defaultName;
    }

    /**
     * Returns a two-element array whose entries are both deviceType, or null for a null type. The
     * Context is not read.
     */
    public static String[] getTypeNameAndDesc(String deviceType, Context context) {
        if (deviceType == null) {
            return null;
        }
        String[] deviceInfo = new String[2];
        deviceInfo[1] = deviceType;
        deviceInfo[0] = deviceType;
        return deviceInfo;
    }


    /**
     * Parses the first dash-separated field as the type code. Example: "170-2-3" gives 170, and
     * "181" with no dash gives 181. A non-numeric first field ("abc-1") or a null ID throws inside
     * the try, prints a stack trace and leaves the result at -1.
     */
    public static int productID2IntType(String productID) {
        String deviceID = productID;
        int toalType = -1;
        try {
            String[] dID = deviceID.split("-");
            toalType = Integer.parseInt(dID[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return toalType;
    }

    /**
     * Example: "189-..." gives 189, which maps to "Running Genie". Any unparsable ID gives -1,
     * which maps to "DEF".
     */
    public static String productID2StringType(String productID) {
        return intType2StringType(productID2IntType(productID));
    }

    /**
     * The first eight names and the two Genie names match ignoring case, while the rest must match
     * exactly. Example: "cod_shoes" gives 170, but "cod_scales" gives -1. Unknown names, including
     * "COD_BFS01", give -1. A null name throws NullPointerException at the first comparison.
     */
    public static int stringType2IntType(String type) {
        if (type.equalsIgnoreCase("COD_SHOES")) {
            return 170;
        } else if (type.equalsIgnoreCase("COD_WALKING")) {
            return 172;
        } else if (type.equalsIgnoreCase("COD_MARATHON")) {
            return 177;
        } else if (type.equalsIgnoreCase("COD_BRA")) {
            return 173;
        } else if (type.equalsIgnoreCase("COD_SHOES_V2")) {
            return 174;
        } else if (type.equalsIgnoreCase("Smart Control")) {
            return 175;
        } else if (type.equalsIgnoreCase("COD_HP18Q01")) {
            return 178;
        } else if (type.equalsIgnoreCase("COD_HP18H01")) {
            return 179;
        } else if (type.equals("COD_FITNESS")) {
            return 176;
        } else if (type.equals("COD_SCALES")) {
            return 180;
        } else if (type.equals("COD_BFS03")) {
            return 181;
        } else if (type.equals("COD_XQ_TREADMILL")) {
            return 500;
        } else if (type.equals("RUNTOPIA S1")) {
            return 182;
        } else if (type.equals("RUNTOPIA_X3")) {
            return 192;
        } else if (type.equals("RUNTOPIA_F3")) {
            return 199;
        } else if (type.equals("YESOUL")) {
            return 190;
        } else if (type.equalsIgnoreCase("Running Genie")) {
            return 189;
        } else if (type.equalsIgnoreCase("Elmetra_Genie_03")) {
            return 191;
        }
        return -1;
    }

    /**
     * Not the exact inverse of stringType2IntType: "COD_SCALES" maps to 180, but 180 maps back to
     * "COD_BFS01". Any code without a branch, including -1, gives "DEF". getConfigsByIntType
     * passes that string on as a type name.
     */
    public static String intType2StringType(int type) {
        if (type == 170) {
            return "COD_SHOES";
        } else if (type == 172) {
            return "COD_WALKING";
        } else if (type == 177) {
            return "COD_MARATHON";
        } else if (type == 173) {
            return "COD_BRA";
        } else if (type == 174) {
            return "COD_SHOES_V2";
        } else if (type == 175) {
            return "Smart Control";
        } else if (type == 178) {
            return "COD_HP18Q01";
        } else if (type == 179) {
            return "COD_HP18H01";
        } else if (type == 176) {
            return "COD_FITNESS";
        } else if (type == 180) {
            return "COD_BFS01";
        } else if (type == 181) {
            return "COD_BFS03";
        } else if (type == 500) {
            return "COD_XQ_TREADMILL";
        } else if (type == 182) {
            return "RUNTOPIA S1";
        } else if (type == 192) {
            return "RUNTOPIA_X3";
        } else if (type == 199) {
            return "RUNTOPIA_F3";
        } else if (type == 190) {
            return "YESOUL";
        } else if (type == 189) {
            return "Running Genie";
        } else if (type == 191) {
            return "Elmetra_Genie_03";
        }
        return "DEF";
    }

    //某些场景下需要用到
    public static int intType2Sort(int intType) {
        if (intType <= 0) {
            return -1;
        } else if (belongElmetraShoes(intType)) {
            return 1;
        } else if (intType == 173) {
            return 4;//心率带
        } else if (belongElmetraEarphone(intType)) {
            return 3;
        } else if (belongElmetraScales(intType)) {
            return 5;
        } else if (intType == 500) {
            return 6;
        } else if (intType == 190) {
            return 7;
        }
        return 2;//第三方往后排
    }

    /**
     * Maps the sort numbers from intType2Sort to icon URL strings. Sorts 3 and 5 share one URL,
     * and every other value, including 2, 6, 7 and -1, falls to the last one.
     */
    public static String sort2Icon(int sort) {
        if (sort == 1) {
            return "https://img.example/backend_icon_a_33_33_png";
        } else if (sort == 4) {
            return "https://img.example/backend_icon_b_33_33_png";
        } else if (sort == 3) {
            return "https://img.example/backend_icon_c_33_33_png";
        } else if (sort == 5) {
            return "https://img.example/backend_icon_c_33_33_png";
        }
        return "https://img.example/backend_icon_d_33_33_png";
    }

    /**
     * Needs at least eight dash-separated numeric fields; extra fields are parsed but ignored.
     * Fields 0, 4 and 7 each give their low byte. Fields 1, 2, 3, 5 and 6 each give two bytes of
     * their low 16 bits, high byte first. That makes 13 bytes. Example: "1-258-0-0-0-0-0-0" starts
     * 0x01, 0x01, 0x02. Larger values lose their upper bits. An empty or non-numeric field, such
     * as the one in "1--2-...", returns null.
     */
    public static byte[] unParseDeviceID(String deviceID) {
        if (TextUtils.isEmpty(deviceID)) {
            return null;
        }
        if (!deviceID.contains("-")) {
            return null;
        }

        String[] ids = deviceID.split("-");
        if (ids.length >= 8) {
            int[] dataInt = new int[ids.length];
            try {
                for (int i = 0; i < ids.length; i++) {
                    dataInt[i] = Integer.parseInt(ids[i]);
                }
            } catch (Exception e) {
                return null;
            }

            return new byte[]{
                    (byte) (dataInt[0] & 0xFF),
                    (byte) ((dataInt[1] & 0xFF00) >> 8),
                    (byte) (dataInt[1] & 0xFF),
                    (byte) ((dataInt[2] & 0xFF00) >> 8),
                    (byte) (dataInt[2] & 0xFF),
                    (byte) ((dataInt[3] & 0xFF00) >> 8),
                    (byte) (dataInt[3] & 0xFF),
                    (byte) (dataInt[4] & 0xFF),
                    (byte) ((dataInt[5] & 0xFF00) >> 8),
                    (byte) (dataInt[5] & 0xFF),
                    (byte) ((dataInt[6] & 0xFF00) >> 8),
                    (byte) (dataInt[6] & 0xFF),
                    (byte) (dataInt[7] & 0xFF)};
        }
        return null;
    }

    /**
     * Takes bytes 7 to 12 of the unpacked array, which come from field 4, both bytes of fields 5
     * and 6, and field 7, and hex-encodes those six bytes. The length test holds for every
     * non-null result of unParseDeviceID. A null result gives null.
     */
    public static String unParseDeviceID2String(String deviceID) {
        String targetStr = null;
        byte[] result = unParseDeviceID(deviceID);
        if (result != null && result.length == 13) {
            byte[] mac = new byte[6];
            System.arraycopy(result, 7, mac, 0, mac.length);
            targetStr = MD5Uitls.bytesToHex(mac);
        }
        return targetStr;
    }

    /**
     * Returns a primitive copy, so changing the array does not touch elmetraShoesInt.
     */
    public static int[] getElmetraShoesInt() {
        int[] shoes = new int[elmetraShoesInt.size()];
        for (int i = 0; i < elmetraShoesInt.size(); i++) {
            shoes[i] = elmetraShoesInt.get(i);
        }
        return shoes;
    }

    /**
     * Returns the shared list itself, so a caller's additions change belongElmetraShoes(String)
     * for the whole process.
     */
    public static List<String> getSupportElmetraShoesStr() {
        return supportElmetraShoesStr;
    }

    /**
     * Also returns the live list, unlike getElmetraShoesInt.
     */
    public static List<Integer> getSupportElmetraShoesInt() {
        return elmetraShoesInt;
    }

    /**
     * Live list. isSurppotDeive reads it on each call, so entries added here become accepted
     * prefixes there.
     */
    public static List<String> getSupportEquipsStr() {
        return supportEquipsStr;
    }

    /**
     * True for shoe codes and earphone codes only. Example: 191 and 175 give true, while 173 and
     * 500 give false.
     */
    public static boolean canRecordSportData(int deviceType) {
        if (belongElmetraShoes(deviceType)) {
            return true;
        }
        if (AccessoryUtils.belongElmetraEarphone(deviceType)) {
            return true;
        }
        return false;
    }

    //定义具体哪些功能需要支持
    public static boolean hasFunctionType(int functionInt, int functionDesc) {
        if ((0xff & functionInt & functionDesc) != 0) {
            return true;
        }
        return false;
    }

    /**
     * Builds a positional int array, and the receiver depends on this slot order. Slots 11 and 12
     * are always zero. With supportNewVersion the array has 14 slots and tagNext goes in the last
     * one. Without it the array has 13 slots and tagNext is dropped.
     */
    public static int[] getClockUpdateInfo(int deviceID, int uid, int peopleUserID, int clockUID, int value2, int targetType,
                                           int sketchColor, int hour, int minute, int second, int remindDate, int tagNext, boolean supportNewVersion) {
        int[] tmpData;
        if (supportNewVersion) {
            tmpData = new int[14];
        } else {
            tmpData = new int[13];
        }
        tmpData[0] = deviceID;
        tmpData[1] = uid;
        tmpData[2] = peopleUserID;
        tmpData[3] = clockUID;
        tmpData[4] = value2;
        tmpData[5] = targetType;
        tmpData[6] = sketchColor;
        tmpData[7] = hour;
        tmpData[8] = minute;
        tmpData[9] = second;
        tmpData[10] = remindDate;
        tmpData[11] = 0;
        tmpData[12] = 0;
        if (tmpData.length > 13) {
            tmpData[13] = tagNext;
        }
        return tmpData;
    }

    public static List<ElmetraHealthConfig> getConfigsOfShoe() {
        List<String> have = getSupportElmetraShoesStr();
        String[] shoesType = new String[have.size()];
        for (int i = 0; i < have.size(); i++) {
            shoesType[i] = have.get(i);
        }
        return null;
    }

    /**
     * Converts each code to its type name before delegating. An unmapped code becomes "DEF", and
     * 180 becomes "COD_BFS01". A null or empty alters array passes null as the alternatives.
     */
    public static List<ElmetraHealthConfig> getConfigsByIntType(int target, int... alters) {
        String[] otherTypes = null;
        if (alters != null && alters.length > 0) {
            otherTypes = new String[alters.length];
            for (int i = 0; i < alters.length; i++) {
                otherTypes[i] = intType2StringType(alters[i]);
            }
        }
        return getConfigsByStrType(intType2StringType(target), otherTypes);
    }

    public static List<ElmetraHealthConfig> getConfigsByStrType(String target, String... alters) {
        checkNoNull(target);
        List<ElmetraHealthConfig> targets = null;
        if (alters != null && alters.length > 0) {
            String[] alltypes = new String[alters.length + 1];
            alltypes[0] = target;
            System.arraycopy(alters, 0, alltypes, 1, alters.length);
        } else {
            String[] alltypes = new String[1];
            alltypes[0] = target;
        }
        return targets;
    }

    /**
     * Only null is rejected, with an IllegalArgumentException. An empty string passes.
     */
    public static void checkNoNull(String target) {
        if (target != null) {
            return;
        }
        throw new IllegalArgumentException("must not be null");
    }

    /**
     * Single pass in list order: a config matches if its mDeviceType equals deviceType ignoring
     * case, or contains deviceType case-sensitively. Whichever comes first wins, so a contains
     * match can beat a later exact match. Example: searching "COD_SHOES" can return a
     * "COD_SHOES_V2" config. A null deviceType throws once there is a config to test.
     */
    public static ElmetraHealthConfig hasBindDeviceType(Context context, String deviceType) {
        ElmetraHealthConfig result = null;
        List<ElmetraHealthConfig> configs = getBindDeviceConfigs();
        if (configs != null && configs.size() > 0) {
            for (ElmetraHealthConfig config : configs) {
                if (deviceType.equalsIgnoreCase(config.mDeviceType)) {
                    result = config;
                    break;
                } else {
                    if (config.mDeviceType != null
                            && config.mDeviceType.contains(deviceType)) {
                        result = config;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Loads the rows whose userId column equals the current user ID as a string. It overwrites
     * isBle on each row from isBLEDevice; this is not saved unless a caller later saves the row.
     * It then reverses the list in place, so every caller below sees and searches the rows in the
     * reverse of query order.
     */
    public static List<ElmetraHealthConfig> getBindDeviceConfigs() {
        List<ElmetraHealthConfig> configs = DataSupport.where("userId=?", String.valueOf(MyApplication.getUserId())).find(ElmetraHealthConfig.class);
        if (configs != null && configs.size() > 0) {
            for (ElmetraHealthConfig config : configs) {
                config.isBle = isBLEDevice(config.mDeviceType);//保证目前为BLE设备
            }
            Collections.reverse(configs);
        }
        return configs;
    }

    /**
     * Never returns null. It keeps configs with a non-empty product_id whose parsed code is in
     * supportEquipsInt and wraps each one as a device. Genie codes 189 and 191 are not in that
     * list, so they are left out.
     */
    public static List<ElmetraHealthDevice> getBindElmetraEquips(Context context) {
        List<ElmetraHealthConfig> configs = getBindDeviceConfigs();
        List<ElmetraHealthDevice> result = new ArrayList<>();
        if (configs != null && configs.size() > 0) {
            for (ElmetraHealthConfig elmetraHealthConfig : configs) {
                if (!TextUtils.isEmpty(elmetraHealthConfig.product_id)) {
                    if (belongElmetraEquips(productID2IntType(elmetraHealthConfig.product_id))) {
                        result.add(createDeviceByConfig(elmetraHealthConfig));
                    }
                }
            }
        }
        return result;
    }

    /**
     * Filters by the intType2Sort group of each parsed code. Example: passing [1] returns shoe and
     * Genie devices. A product_id whose first field does not parse has code -1 and sort -1, so it
     * is returned only if -1 is in sortTypes.
     */
    public static List<ElmetraHealthDevice> getBindEquipsBy(List<Integer> sortTypes) {
        List<ElmetraHealthConfig> configs = getBindDeviceConfigs();
        List<ElmetraHealthDevice> result = new ArrayList<>();
        if (configs != null && configs.size() > 0) {
            for (ElmetraHealthConfig elmetraHealthConfig : configs) {
                if (!TextUtils.isEmpty(elmetraHealthConfig.product_id)) {
                    if (sortTypes.indexOf(intType2Sort(productID2IntType(elmetraHealthConfig.product_id))) != -1) {
                        result.add(createDeviceByConfig(elmetraHealthConfig));
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns null when there are no configs. Otherwise it returns a possibly empty list of
     * configs that have a heart code in product_id or bit 4 set in function_type. An empty
     * product_id can still match through the flag.
     */
    public static List<ElmetraHealthConfig> getBindAllHeart(Context context) {
        List<ElmetraHealthConfig> configs = getBindDeviceConfigs();
        List<ElmetraHealthConfig> result = null;
        if (configs != null && configs.size() > 0) {
            result = new ArrayList<>();
            for (ElmetraHealthConfig elmetraHealthConfig : configs) {
                if (!TextUtils.isEmpty(elmetraHealthConfig.product_id)
                        && belongElmetraHeart(productID2IntType(elmetraHealthConfig.product_id))) {
                    result.add(elmetraHealthConfig);
                } else if (hasFunctionType(elmetraHealthConfig.function_type, 4)) {
                    result.add(elmetraHealthConfig);
                }
            }
        }
        return result;
    }

    /**
     * Same two tests as getBindAllHeart, but the flag is checked first and the method returns at
     * the first hit.
     */
    public static boolean ifBindHeartEquip(Context context) {
        List<ElmetraHealthConfig> configs = getBindDeviceConfigs();
        if (configs != null && configs.size() > 0) {
            for (ElmetraHealthConfig elmetraHealthConfig : configs) {
                if (hasFunctionType(elmetraHealthConfig.function_type, 4)) {
                    return true;
                }
                if (!TextUtils.isEmpty(elmetraHealthConfig.product_id)
                        && belongElmetraHeart(productID2IntType(elmetraHealthConfig.product_id))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The match is a string prefix of product_id, not a parsed code. A value of 17 therefore
     * matches IDs beginning "170" or "177", and 1 matches any ID starting with that digit. The
     * first hit in reversed order is converted to a device.
     */
    public static ElmetraHealthDevice getBindProductByType(int product_id_type) {
        List<ElmetraHealthConfig> configs = getBindDeviceConfigs();
        if (configs != null && configs.size() > 0) {
            for (ElmetraHealthConfig elmetraHealthConfig : configs) {
                if (!TextUtils.isEmpty(elmetraHealthConfig.product_id)
                        && elmetraHealthConfig.product_id.startsWith(String.valueOf(product_id_type))) {
                    return createDeviceByConfig(elmetraHealthConfig);
                }
            }

        }
        return null;
    }

    /**
     * Builds the full device list, then returns the first device whose id starts with "500". Being
     * a prefix test, it also matches IDs such as "5001-...".
     */
    public static ElmetraHealthDevice findBindXQiaoInfo() {
        List<ElmetraHealthDevice> elmetraHealthDevices = getBindDevice();
        if (!CommonUtil.isListEmpty(elmetraHealthDevices)) {
            for (ElmetraHealthDevice elmetraHealthDevice : elmetraHealthDevices) {
                if (!TextUtils.isEmpty(elmetraHealthDevice.id)
                        && elmetraHealthDevice.id.startsWith("500")) {
                    return elmetraHealthDevice;
                }
            }
        }
        return null;

    }

    /**
     * Compares the parsed code exactly with 181, so "1810-..." does not match. A null or malformed
     * product_id parses to -1 and is skipped, after a printed stack trace.
     */
    public static boolean isBindWifiScale() {
        boolean hasBinded = false;
        List<ElmetraHealthConfig> configs = getBindDeviceConfigs();
        if (configs != null) {
            for (ElmetraHealthConfig elmetraHealthConfig : configs) {
                if (productID2IntType(elmetraHealthConfig.product_id) == 181) {
                    hasBinded = true;
                    break;
                }
            }
        }
        return hasBinded;
    }

    /**
     * Exact, case-sensitive match on the stored type name "COD_BRA"; the first hit in reversed
     * order is returned.
     */
    public static ElmetraHealthConfig getBindBraConfig(Context context) {
        List<ElmetraHealthConfig> configs = getBindDeviceConfigs();
        if (configs != null) {
            for (ElmetraHealthConfig elmetraHealthConfig : configs) {
                if ("COD_BRA".equals(elmetraHealthConfig.mDeviceType)) {
                    return elmetraHealthConfig;
                }
            }
        }
        return null;
    }

    /**
     * Gives the product_id of the first "COD_SCALES" config, or an empty string when there is
     * none.
     */
    public static String getBleScalesProductId() {
        ElmetraHealthConfig elmetraHealthConfigs = getBindBleScalesConfig();
        return elmetraHealthConfigs != null ? elmetraHealthConfigs.product_id : "";
    }


    /**
     * Returns null when nothing is bound. Otherwise it returns a possibly empty list of configs
     * with both isAutoSync and isBle set; isBle was just refreshed by getBindDeviceConfigs.
     */
    public static List<ElmetraHealthConfig> getAutoSyncFunConfigs(Context context) {
        List<ElmetraHealthConfig> elmetraHealthConfigs = getBindDeviceConfigs();
        if (elmetraHealthConfigs == null || elmetraHealthConfigs.size() == 0) {
            return null;
        }
        List<ElmetraHealthConfig> autoSyncDevices = new ArrayList<>();
        for (ElmetraHealthConfig elmetraHealthConfig : elmetraHealthConfigs) {
            if (elmetraHealthConfig.isAutoSync && elmetraHealthConfig.isBle) {
                autoSyncDevices.add(elmetraHealthConfig);
            }
        }
        return autoSyncDevices;
    }

    /**
     * Same filter as getAutoSyncFunConfigs, with each match converted to a device.
     */
    public static List<ElmetraHealthDevice> getAutoSyncFunDevice(Context context) {
        List<ElmetraHealthConfig> elmetraHealthConfigs = getBindDeviceConfigs();
        if (elmetraHealthConfigs == null || elmetraHealthConfigs.size() == 0) {
            return null;
        }
        List<ElmetraHealthDevice> autoSyncDevices = new ArrayList<>();
        for (ElmetraHealthConfig elmetraHealthConfig : elmetraHealthConfigs) {
            if (elmetraHealthConfig.isAutoSync && elmetraHealthConfig.isBle) {
                autoSyncDevices.add(createDeviceByConfig(elmetraHealthConfig));
            }
        }
        return autoSyncDevices;
    }

    /**
     * Applies exactly the same isAutoSync and isBle filter as getAutoSyncFunConfigs and returns
     * the same kind of list.
     */
    public static List<ElmetraHealthConfig> getElmetraFunConfigs(Context context) {
        List<ElmetraHealthConfig> elmetraHealthConfigs = getBindDeviceConfigs();
        if (elmetraHealthConfigs == null || elmetraHealthConfigs.size() == 0) {
            return null;
        }
        List<ElmetraHealthConfig> autoSyncDevices = new ArrayList<>();
        for (ElmetraHealthConfig elmetraHealthConfig : elmetraHealthConfigs) {
            if (elmetraHealthConfig.isAutoSync && elmetraHealthConfig.isBle) {
                autoSyncDevices.add(elmetraHealthConfig);
            }
        }
        return autoSyncDevices;
    }

    /**
     * An empty or null ID returns null without a query. Otherwise it takes the first row returned
     * for the current user and ID and refreshes its isBle before returning it.
     */
    public static ElmetraHealthConfig getConfigByID(String product_id) {
        if (TextUtils.isEmpty(product_id)) {
            return null;
        }
        List<ElmetraHealthConfig> configs = ElmetraHealthConfig.getDeviceBy(MyApplication.getUserId(), product_id);
        if (!CommonUtil.isListEmpty(configs)) {
            ElmetraHealthConfig localConfig = configs.get(0);
            localConfig.isBle = isBLEDevice(localConfig.mDeviceType);
            return localConfig;
        }
        return null;
    }

    /**
     * Looks up by identity address with no user filter, takes the first row and refreshes its
     * isBle.
     */
    public static ElmetraHealthConfig getConfigByAddr(String identity) {
        List<ElmetraHealthConfig> configs = ElmetraHealthConfig.getDeviceBy(identity);
        Logger.debug("hero", " 本地查询的设备列表 " + configs.size());
        if (!CommonUtil.isListEmpty(configs)) {
            ElmetraHealthConfig localConfig = configs.get(0);
            localConfig.isBle = isBLEDevice(localConfig.mDeviceType);
            return localConfig;
        }
        return null;
    }

    /**
     * Returns null, not an empty list, when nothing is bound. Otherwise it returns one device per
     * config, in the same reversed order.
     */
    public static List<ElmetraHealthDevice> getBindDevice() {
        List<ElmetraHealthConfig> elmetraHealthConfigs = getBindDeviceConfigs();
        if (elmetraHealthConfigs == null || elmetraHealthConfigs.size() <= 0) {
            return null;
        }
        List<ElmetraHealthDevice> devices = new ArrayList<>();
        for (ElmetraHealthConfig elmetraHealthConfig : elmetraHealthConfigs) {
            devices.add(createDeviceByConfig(elmetraHealthConfig));
        }
        return devices;
    }

    /**
     * Returns the first config found through getConfigsByIntType for the single code, or null when
     * that lookup yields nothing.
     */
    public static ElmetraHealthConfig getBindConfigByIntType(Context context, int deviceIntType) {
        List<ElmetraHealthConfig> healthConfigs = getConfigsByIntType(deviceIntType);
        if (!CommonUtil.isListEmpty(healthConfigs)) {
            return healthConfigs.get(0);
        }
        return null;
    }

    /**
     * Combines getConfigByID and createDeviceByConfig, so an empty ID or a missing row gives null.
     */
    public static ElmetraHealthDevice getDeviceByID(String productID) {
        ElmetraHealthConfig healthConfig = getConfigByID(productID);
        if (healthConfig != null) {
            return createDeviceByConfig(healthConfig);
        }
        return null;
    }

    /**
     * Field-by-field copy into a new device. deviceCH_Name and function_type are not carried over,
     * so converting back with createConfigByDevice rebuilds the name and leaves function_type at
     * its default.
     */
    public static ElmetraHealthDevice createDeviceByConfig(ElmetraHealthConfig config) {
        if (config == null) {
            return null;
        }
        ElmetraHealthDevice elmetraHealthDevice = new ElmetraHealthDevice();
        elmetraHealthDevice.device_type_name = config.mDeviceType;
        elmetraHealthDevice.isBle = config.isBle;
        elmetraHealthDevice.address = config.identity_address;
        elmetraHealthDevice.id = config.product_id;
        elmetraHealthDevice.isAutoSync = config.isAutoSync;
        elmetraHealthDevice.iscanFriend = config.isCanFriends;
        elmetraHealthDevice.isRomBand = config.isRomDevice;
        return elmetraHealthDevice;
    }

    /**
     * The returned config is a new, unsaved object. deviceCH_Name is derived through
     * getDeviceNameByType, which needs the application context. Pass the result to
     * updateAccessoryConfig to persist it.
     */
    public static ElmetraHealthConfig createConfigByDevice(ElmetraHealthDevice device) {
        if (device == null) {
            return null;
        }
        ElmetraHealthConfig config = new ElmetraHealthConfig();
        config.mDeviceType = device.device_type_name;
        config.product_id = device.id;
        config.identity_address = device.address;
        config.isBle = device.isBle;
        config.deviceCH_Name = getDeviceNameByType(config.mDeviceType);
        config.isAutoSync = device.isAutoSync;
        config.isRomDevice = device.isRomBand;
        config.isCanFriends = device.iscanFriend;
        return config;
    }

    /**
     * Unlike getBindAllHeart, this ignores function_type and returns null rather than an empty
     * list when no config matches. The list is created on the first match.
     */
    public static List<ElmetraHealthConfig> getBindElmetraHeart(Context context) {
        List<ElmetraHealthConfig> configs = getBindDeviceConfigs();
        List<ElmetraHealthConfig> result = null;
        if (configs != null && configs.size() > 0) {
            for (ElmetraHealthConfig elmetraHealthConfig : configs) {
                if (!TextUtils.isEmpty(elmetraHealthConfig.product_id)) {
                    if (belongElmetraHeart(productID2IntType(elmetraHealthConfig.product_id))) {
                        if (result == null) {
                            result = new ArrayList<>();
                        }
                        result.add(elmetraHealthConfig);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Never returns null. It collects the product IDs of bound devices whose parsed code is 182,
     * 192 or 199.
     */
    public static List<String> getConnectWatchProductId() {
        List<ElmetraHealthDevice> elmetraHealthDevices = getBindDevice();
        List<String> watchProductIds = new ArrayList<>();
        if (!CommonUtil.isListEmpty(elmetraHealthDevices)) {
            for (ElmetraHealthDevice elmetraHealthDevice : elmetraHealthDevices) {
                if (!TextUtils.isEmpty(elmetraHealthDevice.id)) {
                    if (belongRuntopiaWatch(productID2IntType(elmetraHealthDevice.id))) {
                        watchProductIds.add(elmetraHealthDevice.id);
                    }
                }
            }
        }
        return watchProductIds;
    }

    /**
     * Exact code membership. The name-based counterpart is belongElmetraWatchName.
     */
    public static boolean belongRuntopiaWatch(int deviceType) {
        if (supportElmetraWatchInt.indexOf(deviceType) != -1) {
            return true;
        }
        return false;
    }

    /**
     * 是否是跑步机
     *
     * @param deviceType
     * @return
     */
    public static boolean belongSupportTreadmills(int deviceType) {
        if (supportElmetraTreadmillInt.indexOf(deviceType) != -1) {
            return true;
        }
        return false;
    }

    /**
     * True only for the exact name "COD_XQ_TREADMILL".
     */
    public static boolean belongSupportTreadmills(String deviceType) {
        if (supportElmetraTreadmillStr.indexOf(deviceType) != -1) {
            return true;
        }
        return false;
    }

    /**
     * A null config is ignored. LitePal's save() inserts a row that has not been stored yet and
     * updates one that has.
     */
    public static void updateAccessoryConfig(ElmetraHealthConfig config) {
        if (config == null) {
            return;
        }
        config.save();
    }

    /**
     * Identical to updateAccessoryConfig: it saves the given object and ignores null.
     */
    public static void updateAccessoryConfigById(ElmetraHealthConfig config) {
        if (config == null) {
            return;
        }
        config.save();
    }

    /**
     * Resolves the resource from typeName2RealNameResID through the application context. Any type
     * without its own branch gets the app_name text.
     */
    public static String typeName2RealName(String type) {
        return MyApplication.getContext().getString(typeName2RealNameResID(type));
    }

    /**
     * Case-insensitive. The three watch names get their own strings, and both Genie names share
     * one. Everything else, including earphone and shoe names, returns app_name. A null type
     * throws NullPointerException.
     */
    @StringRes
    public static int typeName2RealNameResID(String type) {
        if (type.equalsIgnoreCase("RUNTOPIA S1")) {
            return R.string.accessory_elmetra_watch;
        } else if (type.equalsIgnoreCase("RUNTOPIA_X3")) {
            return R.string.accessory_elmetra_watch_x3;
        } else if (type.equalsIgnoreCase("RUNTOPIA_F3")) {
            return R.string.accessory_elmetra_watch_f3;
        } else if (type.equalsIgnoreCase("Running Genie") || type.equalsIgnoreCase("Elmetra_Genie_03")) {
            return R.string.runtopia_rg_1;
        } else {
            return R.string.app_name;
        }
    }

    /**
     * Example: 192 becomes "RUNTOPIA_X3" and resolves to the X3 watch string. 170 becomes
     * "COD_SHOES" and resolves to app_name. An unmapped code becomes "DEF" and also resolves to
     * app_name.
     */
    public static String typeName2RealName(int type) {
        return typeName2RealName(intType2StringType(type));

    }

    /**
     * The three earphone names, matched ignoring case, return fixed literals. Any other type falls
     * back to the resource chosen by typeName2RealNameResID.
     */
    public static String typeName2ShortcutName(String type) {
        Context context = MyApplication.getContext();
        if (type.equalsIgnoreCase("Smart Control")) {
            return "iBFree 2智能耳机";
        } else if (type.equalsIgnoreCase("COD_HP18Q01")) {
            return "Quiet 智能耳机";
        } else if (type.equalsIgnoreCase("COD_HP18H01")) {
            return "Hifi智能耳机";
        } else
            return context.getString(typeName2RealNameResID(type));
    }

    /**
     * Checks belongRunning first, then the walking and fitness names exactly. Every unmatched
     * type, null excepted, returns the same literal as the first branch.
     */
    public static String typeName2SimpleName(String type) {
        if (belongRunning(type)) {
            return "跑鞋";
        } else if (type.equals("COD_WALKING")) {
            return "健步鞋";
        } else if (type.equals("COD_FITNESS")) {
            return "健身鞋";
        } else {
            return "跑鞋";
        }
    }

    @DrawableRes
    public static int typeName2IconID(String type) {
        return 0;
    }

    @DrawableRes
    public static int type2IconID(int type) {
        return 0;

    }

    public static boolean isBLEDevice(String deviceTypeName) {
        return true;
    }


    /**
     * Pads the shorter version with ".0" segments up to the longer segment count, which minLen
     * holds despite its name. It then parses every segment and compares only the first two, or
     * only the first when both have one segment. Example: "2.3.1" against "2.3" pads to "2.3.0"
     * and gives true; "2.4" against "2.3.9" gives false. A non-numeric segment throws an uncaught
     * NumberFormatException.
     */
    public static boolean isTheSamePCB(String sVersionA, String sVersionB) {

        String[] sVerA = sVersionA.split("\\.");
        String[] sVerB = sVersionB.split("\\.");

        int versionALen = sVerA.length;
        int versionBLen = sVerB.length;
        int minLen = Math.max(versionALen, versionBLen);

        if (versionALen != versionBLen) {
            if (versionALen < minLen) {
                for (int i = 0; i < minLen - versionALen; i++) {
                    sVersionA += ".0";
                }
            } else if (versionBLen < minLen) {
                for (int i = 0; i < minLen - versionBLen; i++) {
                    sVersionB += ".0";
                }
            }
        }
        int[] nVerA = new int[minLen];
        int[] nVerB = new int[minLen];
        sVerA = sVersionA.split("\\.");
        for (int i = 0; i < minLen; i++) {
            nVerA[i] = Integer.parseInt(sVerA[i]);
        }
        sVerB = sVersionB.split("\\.");
        for (int i = 0; i < minLen; i++) {
            nVerB[i] = Integer.parseInt(sVerB[i]);
        }

        if (minLen >= 2) {
            if (nVerA[0] == nVerB[0] && nVerA[1] == nVerB[1]) {
                return true;
            }
        } else if (minLen == 1) {
            if (nVerA[0] == nVerB[0]) {
                return true;
            }
        }
        return false;

    }

    /**
     * 比较版本号（最多比较前三级），远程版本较新时返回true
     *
     * @param remoteVersion 远程版本
     * @param currentVersion 本地版本，当前版本
     * @return
     */
    public static boolean versionCompare(String remoteVersion, String currentVersion) {
        if (TextUtils.isEmpty(remoteVersion)) {
            return false;
        }
        if (TextUtils.isEmpty(currentVersion)) {
            return true;
        }
        String[] remoteI = remoteVersion.split("[.\\-_]");
        String[] localI = currentVersion.split("[.\\-_]");
        if (remoteI == null) {
            return false;
        } else if (localI == null) {
            return true;
        }
        int targetLenth = 3;//默认三级版本
        int minLength = Math.min(remoteI.length, localI.length);
        targetLenth = Math.min(targetLenth, minLength);
        for (int i = 0; i < targetLenth; i++) {
            int curI = 0;
            int postI = 0;
            String remoteTemp = remoteI[i];
            String localTemp = localI[i];
            try {
                curI = Integer.parseInt(remoteTemp);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            try {
                postI = Integer.parseInt(localTemp);
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
            if (curI != postI) {
                return curI > postI;
            }
        }
        return false;
    }

    /**
     * True when A is newer than B; with bEqual, also when they are equal. Shorter versions are
     * padded with ".0" segments. Earlier segments decide as soon as they differ, and the last
     * segment uses >= or > depending on bEqual. Example: "1.2" against "1.2.0" is true only with
     * bEqual. "1.3.0" against "1.2.9" is decided at the second segment and gives true. A
     * non-numeric segment, including an empty string, throws NumberFormatException.
     */
    public static boolean compareVersion(String sVersionA, String sVersionB, boolean bEqual) {

        String[] sVerA = sVersionA.split("\\.");
        String[] sVerB = sVersionB.split("\\.");

        int versionALen = sVerA.length;
        int versionBLen = sVerB.length;
        int minLen = Math.max(versionALen, versionBLen);

        if (versionALen != versionBLen) {
            if (versionALen < minLen) {
                for (int i = 0; i < minLen - versionALen; i++) {
                    sVersionA += ".0";
                }
            } else if (versionBLen < minLen) {
                for (int i = 0; i < minLen - versionBLen; i++) {
                    sVersionB += ".0";
                }
            }
        }
        int[] nVerA = new int[minLen];
        int[] nVerB = new int[minLen];
        sVerA = sVersionA.split("\\.");
        for (int i = 0; i < minLen; i++) {
            nVerA[i] = Integer.parseInt(sVerA[i]);
        }
        sVerB = sVersionB.split("\\.");
        for (int i = 0; i < minLen; i++) {
            nVerB[i] = Integer.parseInt(sVerB[i]);
        }

        for (int i = 0; i < minLen; i++) {
            if (i == minLen - 1) {
                if (bEqual) {
                    if (nVerA[i] < nVerB[i]) {
                        return false;
                    }
                } else {
                    if (nVerA[i] <= nVerB[i]) {
                        return false;
                    }
                }
                return true;
            } else {
                if (nVerA[i] > nVerB[i]) {
                    return true;
                }
                if (nVerA[i] < nVerB[i]) {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Maps the two classic names stored in supportOdmClassicStr back to 178 and 179. Every other
     * input gives -1.
     */
    public static int classicName2intType(String productId) {
        if (StringUtil.isEqual(productId, "ELMETRA Quiet")) {
            return 178;
        } else if (StringUtil.isEqual(productId, "ELMETRA Hifi")) {
            return 179;
        } else {
            return -1;
        }
    }

    /**
     * Returns "" for codes outside the earphone list. For the three earphone codes the map always
     * holds a value.
     */
    public static String getClassicName(int deviceType) {
        if (AccessoryUtils.belongElmetraEarphone(deviceType)) {
            return supportEarphonesClassicStr.get(deviceType);
        }
        return "";
    }

    /**
     * Exact match against the three earphone type names. A classic name does not match here; use
     * belongElmetraEarphoneByClassicName for those.
     */
    public static boolean belongElmetraEarphoneByBleName(String productId) {
        return AccessoryUtils.supportElmetraEarphonesStr.indexOf(productId) != -1;
    }

    /**
     * Builds a new prefix list on each call, made of local names, then every entry of
     * supportEquipsStr, then more local names; it hides the field of the same name. A productId
     * passes if it starts with any entry or equals one ignoring case. Example: "COD_SHOES_V2_A"
     * starts with "COD_SHOES", so true. Independently, bit 4 of hdid makes the result true even
     * for an empty productId.
     */
    public static boolean isSurppotDeive(String productId, int hdid) {
        List<String> supportEquipsStr = new ArrayList<String>();
        supportEquipsStr.add("Jabra");
        supportEquipsStr.add("Heartrate Sensor");
        supportEquipsStr.add("CBL");
        supportEquipsStr.add("CANDY");
        supportEquipsStr.add("elmetra");
        supportEquipsStr.add("CSBS");
        supportEquipsStr.add("CSL");
        supportEquipsStr.add("COD_WXC");

        supportEquipsStr.addAll(AccessoryUtils.getSupportEquipsStr());

        supportEquipsStr.add("Goblin");
        supportEquipsStr.add("STCBL");
        supportEquipsStr.add("Aster");
        supportEquipsStr.add("ZTECBL");
        supportEquipsStr.add("G1");
        supportEquipsStr.add("COD_TB");
        boolean isSupportDevice = false;
        if (!TextUtils.isEmpty(productId)) {
            for (String supportDevice : supportEquipsStr) {
                if (productId.startsWith(supportDevice) || productId.equalsIgnoreCase(supportDevice)) {
                    isSupportDevice = true;
                    break;
                }
            }
        }
        return isSupportDevice ||  (hdid & 4) == 4;

    }

    /**
     * Example: 3 gives "DEFAULT_CHOOSE_DEVICE_3". The result is never empty.
     */
    public static String capacity2Key(int capacityIntType) {
        return "DEFAULT_CHOOSE_DEVICE_" + capacityIntType;
    }

    public static void clearDefaultChooseDevice(int capacity) {
        saveDefaultChooseDevice(capacity, "");
    }

    public static void saveDefaultChooseDevice(int capacity, String productID) {
        String key = capacity2Key(capacity);
        if (TextUtils.isEmpty(key)) {
            return;
        }
    }

    public static String getDefaultChooseDevice(int capacity) {
        String key = capacity2Key(capacity);
        return "";
    }

    /**
     * True only for 500, 181 and 190.
     */
    public static boolean canMultiBind(int hardware) {
        return supportMultiBindInt.indexOf(hardware) != -1;
    }

    public static int[] getAccessoryAlarmClockData(Context context, ElmetraHealthConfig healthConfig) {
        return null;
    }

    /**
     * Capacities 1 through 8 each map to a string resource; any other value returns an empty
     * string.
     */
    public static String getCapacityName(int capacity) {
        Context context = MyApplication.getContext();
        String capacityName = "";
        switch (capacity) {
            case 1:
                capacityName = context.getString(R.string.capacity_heart);
                break;
            case 2:
                capacityName = context.getString(R.string.capacity_step_freq);
                break;
            case 3:
                capacityName = context.getString(R.string.capacity_step_att);
                break;
            case 4:
                capacityName = context.getString(R.string.capacity_body_score);
                break;
            case 5:
                capacityName = context.getString(R.string.capacity_treadmill);
                break;
            case 6:
                capacityName = context.getString(R.string.capacity_bicycle);
                break;
            case 7:
                capacityName = context.getString(R.string.capacity_gesture_track);
                break;
            case 8:
                capacityName = context.getString(R.string.capacity_skipping_rope);
                break;
        }

        return capacityName;
    }

    /**
     * 是否属于品牌为Odm(性价比)
     * @param productId
     * @return
     */
    public static boolean belongElmetraOdm(int productId) {
        // True only for 178 and 179, which are also earphone codes.
        return supportOdmInt.indexOf(productId) != -1;
    }

    /**
     * Exact match against the two classic names listed in supportOdmClassicStr.
     */
    public static boolean belongElmetraOdmByClassicName(String productId){
        return AccessoryUtils.supportOdmClassicStr.indexOf(productId) != -1;
    }

    /**
     * Delegates to StringUtil.matchesAny against the two ODM type names.
     */
    public static boolean belongElmetraOdmByBleName(String productId) {
        return StringUtil.matchesAny(productId, supportOdmStr);
    }

    /**
     * Delegates to StringUtil.matchesAnyValue against the classic names stored as values in
     * supportEarphonesClassicStr.
     */
    public static boolean belongElmetraEarphoneByClassicName(String deviceName) {
        return StringUtil.matchesAnyValue(deviceName, AccessoryUtils.supportEarphonesClassicStr);
    }

}
