package net.tortara.runtopia.lib.common.util;

/**
 * Reads integers out of the byte arrays that devices send.
 */
public class BytesExt {

    /** Little-endian unsigned value of up to 4 bytes (BLE advertisement fields). */
    public static int toInt(byte[] bytes) {
        int value = 0;
        if (bytes == null) {
            return 0;
        }
        for (int i = bytes.length - 1; i >= 0; i--) {
            value = (value << 8) | (bytes[i] & 0xff);
        }
        return value;
    }

    /** Big-endian unsigned value of up to 4 bytes. */
    public static int toIntBigEndian(byte[] bytes) {
        int value = 0;
        if (bytes == null) {
            return 0;
        }
        for (byte b : bytes) {
            value = (value << 8) | (b & 0xff);
        }
        return value;
    }

    /** Big-endian two's-complement value: the top bit of the first byte is the sign. */
    public static int toIntBigEndianSigned(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return 0;
        }
        int value = toIntBigEndian(bytes);
        int bits = Math.min(bytes.length, 4) * 8;
        if (bits < 32 && (value & (1 << (bits - 1))) != 0) {
            value -= 1 << bits;
        }
        return value;
    }

    public static int toUnsignedInt(byte b) {
        return b & 0xff;
    }

    /** Bits from..to (inclusive, 0 = lowest) of the byte, shifted down to bit 0. */
    public static int extractBits(byte value, int from, int to) {
        int width = to - from + 1;
        return ((value & 0xff) >> from) & ((1 << width) - 1);
    }
}
