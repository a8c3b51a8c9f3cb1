package net.tortara.runtopia.lib.common.util;

/**
 * Base64 helpers over android.util.Base64: encode gives the text without line breaks, decode takes
 * android.util.Base64 flags.
 */
public class Base64 {

    public static String encode(byte[] data, int offset, int len) {
        if (data == null) {
            return null;
        }
        return android.util.Base64.encodeToString(data, offset, len, android.util.Base64.NO_WRAP);
    }

    public static String encode(byte[] data) {
        return data == null ? null : encode(data, 0, data.length);
    }

    public static byte[] decode(byte[] input, int flags) {
        return android.util.Base64.decode(input, flags);
    }

    public static byte[] decode(String input, int flags) {
        return android.util.Base64.decode(input, flags);
    }
}
