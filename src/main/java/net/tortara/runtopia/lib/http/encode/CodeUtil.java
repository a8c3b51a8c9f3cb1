/*
 * Computes hex-encoded message digests of strings. Each named helper passes an algorithm name to
 * hash, which digests the string's bytes with MessageDigest. toHex then turns each byte of the
 * digest into two lowercase hex characters through byteToHex. An algorithm the platform does not
 * provide yields null instead of an exception.
 */
package net.tortara.runtopia.lib.http.encode;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 加密工具
 */
public class CodeUtil {
    // 用来将字节转换成 16 进制表示的字符
    public static final String[] HEX_DIGITS = {"0", "1", "2", "3", "4", "5", "6",
            "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    /**
     * 转化字节数组为16进制字串
     *
     * @param b 字节数组
     * @return 16进制字串
     */
    public static String toHex(byte[] b) {
        StringBuffer resultSb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            resultSb.append(byteToHex(b[i]));
        }
        return resultSb.toString();
    }


    public static String sha256(String origin) {
        return hash("SHA-256",origin);
    }

    public static String sha512(String origin) {
        return hash("SHA-512",origin);
    }

    public static String sha1(String origin) {
        return hash("SHA",origin);
    }

    /**
     * Returns one of two fixed strings, chosen by exact equality of the arguments; a null md5
     * throws NullPointerException.
     */
    public static String checkEquals(String md5, String secretBuilder) {
        if(md5.equals(secretBuilder)){
            return "\u0368\ufffd\ufffd\ufffd\ufffd\u05a4";
        }
        return "\u03b4\u0368\ufffd\ufffd\ufffd\ufffd\u05a4";
    }

    public static String byteToHex(byte b) {
        int n = b;
        // Java bytes are signed, so adding 256 maps -128..-1 onto 128..255. For example, byte -1
        // becomes 255, giving d1 15 and d2 15, which is "ff"; byte 10 gives "0a", so every byte
        // yields exactly two characters.
        if (n < 0) n += 256;
        int d1 = n / 16;
        int d2 = n % 16;
        return HEX_DIGITS[d1] + HEX_DIGITS[d2];
    }

    public static String hash(String algorithm, String origin) {
        String resultString = null;
        try {
            resultString = new String(origin);
            MessageDigest md = MessageDigest.getInstance(algorithm);
            // getBytes() without a charset uses the platform default encoding, so the same
            // non-ASCII text can hash differently where defaults differ.
            resultString = toHex(md.digest(resultString.getBytes()));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            resultString = null;
        }
        return resultString;
    }

    public static String md5(String origin) {
        return hash("MD5",origin);
    }

    public static void main(String[] args) {
        new CodeUtil();
    }
}
