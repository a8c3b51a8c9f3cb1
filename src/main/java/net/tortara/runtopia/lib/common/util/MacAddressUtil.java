/*
 * Converts between MAC address text and dash-separated product ids that start with the product
 * type, followed by decimal numbers. buildProductId and buildProductIdWithPrefix turn a MAC, with
 * or without colons, into such an id. formatMacByProduct goes back the other way: it looks up the
 * product number through AccessoryUtils and picks formatSevenPartMac, formatEightPartMac,
 * formatEightPartMacReversed or formatMacSkipping to rebuild a colon MAC, and returns "" for other
 * products. parseHex reads the hex pairs, and toHex2 and toUpperHex2 write numbers back as
 * two-digit hex.
 */
package net.tortara.runtopia.lib.common.util;

import android.text.TextUtils;

import net.tortara.runtopia.app.accessory.base.utils.AccessoryUtils;

public class MacAddressUtil {

    public static String buildProductId(String macAddress, int productType) {
        if (StringUtil.isEmpty(macAddress)) {
            Logger.debug("getProductId", "macAddress is empty");
            return null;
        }
        StringBuilder mStringBuilder = new StringBuilder();
        String[] part;
        // A MAC with colons is split on them; otherwise it is cut into two-character pairs, and an
        // odd last character is dropped.
        if (macAddress.contains(":")) {
            part = macAddress.split(":");
        } else {
            String pre = macAddress;
            char cas[] = pre.toCharArray();
            part = new String[cas.length / 2];
            int index = 0;
            for (int i = 0; i < cas.length; i++) {
                if (i % 2 != 0) {
                    part[index] = String.valueOf(cas[i - 1]) + String.valueOf(cas[i]);
                    index++;
                }
            }
        }
        // Example: "AA:BB:01" with productType 5 gives "5-170-187-1", each pair written as its
        // decimal value.
        for (int i = 0; i < part.length; i++) {
            mStringBuilder.append(parseHex(part[i]));
            if (i != part.length - 1) {
                mStringBuilder.append("-");
            }
        }
        return productType + "-" + mStringBuilder.toString();
    }

    public static String buildProductIdWithPrefix(String macAddress, int productType) {
        if (StringUtil.isEmpty(macAddress)) {
            Logger.debug("getProductId", "macAddress is empty");
            return null;
        }
        StringBuilder mStringBuilder = new StringBuilder();
        String[] part;
        if (macAddress.contains(":")) {
            part = macAddress.split(":");
        } else {
            char cas[] = macAddress.toCharArray();
            part = new String[cas.length / 2];
            int index = 0;
            for (int i = 0; i < cas.length; i++) {
                if (i % 2 != 0) {
                    part[index] = String.valueOf(cas[i - 1]) + String.valueOf(cas[i]);
                    index++;
                }
            }
        }
        // Only a six-pair MAC gets an id; other counts return null. Pairs 1–2 and 3–4 are merged
        // into 16-bit numbers, high byte first. Example: type 7 and "01:02:03:04:05:06" give
        // "7-0-0-0-1-515-1029-6", since 2*256+3 is 515 and 4*256+5 is 1029.
        if (part.length == 6) {
            return mStringBuilder.append(productType).append("-0-0-0-")
                    .append(parseHex(part[0])).append("-")
                    .append((parseHex(part[1]) << 8) + parseHex(part[2])).append("-")
                    .append((parseHex(part[3]) << 8) + parseHex(part[4])).append("-")
                    .append((parseHex(part[5]))).toString();
        }
        return null;
    }

    public static String toHex2(String val) {
        // Input is decimal text. Values under 16 are padded, so "5" becomes "05" and "255" becomes
        // "ff", but "256" gives the three digits "100". Non-numeric text throws
        // NumberFormatException.
        String ret = Integer.toHexString(Integer.parseInt(val));
        if (ret.length() == 1) {
            ret = "0" + ret;
        }
        return ret;
    }

    public static String toUpperHex2(String val) {
        String ret = Integer.toHexString(Integer.parseInt(val));
        if (ret.length() == 1) {
            ret = "0" + ret;
        }
        return ret.toUpperCase();
    }

    public static String formatSevenPartMac(String[] part) {
        if (part.length != 7) {
            return "";
        }
        StringBuilder mStringBuilder = new StringBuilder();
        // part[0], the product type, is skipped, and parts 1 to 6 are joined with colons. Example:
        // "3-170-187-204-221-238-255" gives "AA:BB:CC:DD:EE:FF".
        for (int i = 1; i < 7; i++) {
            mStringBuilder.append(toUpperHex2(part[i]));
            if (i != 6) {
                mStringBuilder.append(":");
            }
        }
        return mStringBuilder.toString();
    }

    public static String joinSegmentsExcept(int productType, String strMac) {
        StringBuilder mStringBuilder = new StringBuilder();
        String[] strs = strMac.split("[-]");
        for (String s : strs) {
            // Every segment equal to the product type text is dropped, not only the first. The
            // rest are concatenated as lowercase two-digit hex with no separator.
            if (!s.equals("" + productType)) {
                mStringBuilder.append(MacAddressUtil.toHex2(s));
            }
        }
        return mStringBuilder.toString();
    }

    public static String formatEightPartMac(String[] part) {
        if (part.length != 8) {
            return "";
        }
        int validCrc = Integer.parseInt(part[5]);
        int crc = Integer.parseInt(part[6]);
        // Splits the two 16-bit fields back into bytes and emits all six in reverse order. The id
        // "7-0-0-0-1-515-1029-6" from buildProductIdWithPrefix gives "06:05:04:03:02:01".
        return toUpperHex2(part[7]) + ":" +
                toUpperHex2(String.valueOf(crc & 0xff)) + ":" +
                toUpperHex2(String.valueOf((crc & 0xff00) >> 8)) + ":" +
                toUpperHex2(String.valueOf(validCrc & 0xff)) + ":" +
                toUpperHex2(String.valueOf((validCrc & 0xff00) >> 8)) + ":" +
                toUpperHex2(part[4]);
    }


    public static int parseHex(final String string) {
        // Null or empty gives 0; anything else is parsed as base 16, and text that is not hex
        // throws NumberFormatException.
        if (string == null || (string != null && "".equals(string))) {
            return 0;
        } else {
            return Integer.valueOf(string, 16).intValue();
        }
    }


    public static String formatMacByProduct(String strMac) {
        if (TextUtils.isEmpty(strMac)) {
            return "";
        }
        String[] strs = strMac.split("[-]");
        // A string without a dash returns "" before any product lookup.
        if (strs.length <= 1) {
            return "";
        }
        // Branches are tried in order, and the first match decides the format. Ids 173, 180 and
        // 190 are checked by number alongside the AccessoryUtils groups.
        int productId = AccessoryUtils.productID2IntType(strMac);
        if (AccessoryUtils.belongElmetraTreadmill(productId)) {
            return formatSevenPartMac(strs);
        } else if (AccessoryUtils.belongElmetraShoes(productId) || productId == 173) {
            return formatEightPartMac(strs);
        } else if (productId == 190 || AccessoryUtils.belongElmetraEarphone(productId)) {
            return "";
        } else if (productId == 180) {
            return formatMacSkipping(productId, strMac);
        } else if (AccessoryUtils.belongElmetraEquips(productId)) {
            return formatEightPartMacReversed(strs);
        } else {
            return "";
        }
    }

    /**
     * @param productId 运动器材product
     * @param strMac    Mac
     * @return Mac的格式化字符串
     */
    public static String formatMacSkipping(int productId, String strMac) {
        StringBuilder mStringBuilder = new StringBuilder();
        String[] strs = strMac.split("[-]");
        for (int i = 0; i < strs.length; i++) {
            // Only the first segment can be skipped, and only when it equals productId; every
            // other segment becomes uppercase two-digit hex. Example: "180-170-187" gives "AA:BB".
            if (i != 0 || !strs[i].equals("" + productId)) {
                mStringBuilder.append(toUpperHex2(strs[i]));
                if (i != strs.length - 1) {
                    mStringBuilder.append(":");
                }
            }
        }
        return mStringBuilder.toString();
    }

    /**
     * @param part 8个part
     * @return 高低位相反的Mac
     */
    public static String formatEightPartMacReversed(String[] part) {
        if (part.length != 8) {
            return "";
        }
        int validCrc = Integer.parseInt(part[5]);
        int crc = Integer.parseInt(part[6]);
        // Keeps the original byte order, so "7-0-0-0-1-515-1029-6" gives "01:02:03:04:05:06". This
        // is the exact inverse of buildProductIdWithPrefix.
        return toUpperHex2(part[4]) + ":" +
                toUpperHex2(String.valueOf((validCrc & 0xff00) >> 8)) + ":" +
                toUpperHex2(String.valueOf(validCrc & 0xff)) + ":" +
                toUpperHex2(String.valueOf((crc & 0xff00) >> 8)) + ":" +
                toUpperHex2(String.valueOf(crc & 0xff)) + ":" +
                toUpperHex2(part[7]);
    }

    public static String insertColons(String str) {
        StringBuilder builder = new StringBuilder();
        // Expects an even length, because an odd length makes the last append(str, i, i + 2) throw
        // IndexOutOfBoundsException; an empty string gives "".
        for (int i = 0; i < str.length(); i += 2) {
            builder.append(str, i, i + 2);
            if (i < str.length()-2) {
                builder.append(":");
            }
        }
        return builder.toString().toUpperCase();
    }

    /** "aabbccddeeff" as "AA:BB:CC:DD:EE:FF". */
    public static String formatMac(String str) {
        return insertColons(str);
    }
}
