package net.tortara.runtopia.lib.common.util;

import java.nio.ByteOrder;

/**
 * Converts between ints and the byte frames of the watch protocols.
 */
public class BytesUtils {

    /** Unsigned value of len bytes of data from offset, in the given order. */
    public static int bytesToInt(byte[] data, int offset, int len, ByteOrder order) {
        int value = 0;
        if (data == null) {
            return 0;
        }
        if (order == ByteOrder.LITTLE_ENDIAN) {
            for (int i = len - 1; i >= 0; i--) {
                value = (value << 8) | (data[offset + i] & 0xff);
            }
        } else {
            for (int i = 0; i < len; i++) {
                value = (value << 8) | (data[offset + i] & 0xff);
            }
        }
        return value;
    }

    /** The low len bytes of value in the given order; bytes past the 4th are 0. */
    public static byte[] intToBytes(long value, int len, ByteOrder order) {
        byte[] bytes = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = i < 8 ? (byte) (value >>> (8 * i)) : 0;
            if (order == ByteOrder.LITTLE_ENDIAN) {
                bytes[i] = b;
            } else {
                bytes[len - 1 - i] = b;
            }
        }
        return bytes;
    }

    /** Bit index (0 = lowest) of the byte. */
    public static boolean getBit(byte value, int index) {
        return ((value >> index) & 1) == 1;
    }

    /** "0aff" gives {0x0a, 0xff}; spaces are skipped, an odd last digit is dropped. */
    public static byte[] hexStringToBytes(String hex) {
        if (hex == null) {
            return new byte[0];
        }
        hex = hex.replace(" ", "");
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
