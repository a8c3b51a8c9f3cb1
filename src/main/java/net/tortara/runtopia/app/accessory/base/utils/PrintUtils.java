package net.tortara.runtopia.app.accessory.base.utils;

import java.util.List;

/**
 * Renders device packets for the logs.
 */
public class PrintUtils {

    /**
     * "0xaa 0x01 ..." : each byte as two lowercase hex digits with a 0x prefix, space separated.
     */
    public static String getString(byte[] data) {
        if (data == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(String.format("0x%02x", data[i] & 0xFF));
        }
        return sb.toString();
    }

    /**
     * "aa01..." : each byte as two lowercase hex digits, nothing between them.
     */
    public static String getStringWithoutPrefixAndSpace(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    public static String getString(List<Integer> data) {
        if (data == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.size(); i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(String.format("0x%02x", data.get(i) & 0xFF));
        }
        return sb.toString();
    }
}
