/*
 * Turns strings, byte arrays and file contents into MD5 digests in lowercase hex, and encodes raw
 * bytes as hex. There are two hex routes. md5, md5Hex and fileMd5 format each byte with
 * Integer.toHexString plus zero padding, while md5ToHex and bytesToHex use the table-driven
 * encodeHex. Both give two lowercase characters per byte, so a digest prints the same either way.
 * Failure results differ: md5 and md5Hex return an empty string, while md5ToHex and fileMd5 return
 * null.
 */
package net.tortara.runtopia.lib.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Uitls  {
    public static String md5(String str){
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            //加密
            byte[] digest = md5.digest(str.getBytes());
            StringBuffer sb = new StringBuffer();
            for (byte b : digest) {
                //获取低八位有效值
                int i = b & 0xff;
                //将整数转化成16进制
                String hexString = Integer.toHexString(i);
                // Example: byte 0x0A masks to 10, becomes "a", and is padded to "0a"; byte -1
                // masks to 255 and gives "ff". The mask stops negative bytes from printing as
                // "ffffffff".
                if (hexString.length() == 1){
                    //补０
                    hexString ="0"+hexString;
                }
                sb.append(hexString);
            }
            //返回16进制字符串
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 用于建立十六进制字符的输出的小写字符数组
     */
    public static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    /**
     * 字节数组转16进制字符串
     * @param data 字节数组
     * @return 16进制字符串
     */
    public static String bytesToHex(byte[] data){
        String result="";
        // Two characters per byte, for example {0x01, 0xff} gives "01ff"; an empty array gives "".
        result=new String(encodeHex(data,HEX_DIGITS));
        return result;
    }

    /**
     * 字节转16进制字符串
     * @param data 可变长数组
     * @return
     */
    public static String bytesToHexVarargs(byte... data){
        // Same output as bytesToHex, but the bytes can be passed as separate arguments.
        String result="";
        result=new String(encodeHex(data,HEX_DIGITS));
        return result;
    }

    /**
     * 转换方法
     * @param data 数据
     * @param toDigits 所使用的字符串数组
     * @return
     */
    public static char[] encodeHex(final byte[] data, final char[] toDigits) {
        final int l = data.length;
        // l << 1 is twice the byte count, one slot for each nibble.
        final char[] out = new char[l << 1];
        // two characters form the hex value.
        for (int i = 0, j = 0; i < l; i++) {
            // Example for byte 0xA5: (0xF0 & 0xA5) >>> 4 is 10, giving 'a', and 0x0F & 0xA5 is 5,
            // giving '5', so the output is "a5". Masking before the shift keeps the sign bits of
            // negative bytes out of the index.
            out[j++] = toDigits[(0xF0 & data[i]) >>> 4];
            out[j++] = toDigits[0x0F & data[i]];
        }
        return out;
    }


    public static String md5ToHex(final byte[] data){
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // An MD5 digest is 16 bytes, so the result is 32 characters.
            byte[] bytes = digest.digest(data);
            return new String(encodeHex(bytes, HEX_DIGITS));
        }catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }

    public static String md5Hex(byte[] byteArray) {
        String str="";
        try {
            // 使用MD5创建MessageDigest对象
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Calling update then digest() hashes the same bytes as digest(data) in md5ToHex; only
            // the hex step and the failure result differ.
            digest.update(byteArray);
            byte[] bytes = digest.digest();
            StringBuffer sb = new StringBuffer();
            for (byte b : bytes) {
                //获取低八位有效值
                int i = b & 0xff;
                //将整数转化成16进制
                String hexString = Integer.toHexString(i);
                if (hexString.length() == 1){
                    //补０
                    hexString ="0"+hexString;
                }
                sb.append(hexString);
            }
            //返回16进制字符串
            return sb.toString();
        }catch (Exception e){
            e.printStackTrace();
        }


        return str;
    }

    public static String fileMd5(File file) {
        try {
            // Create MessageDigest instance for MD5
            MessageDigest md = MessageDigest.getInstance("MD5");
            //Create FileInputStream object for your file
            FileInputStream fis = new FileInputStream(file);
            byte[] dataBytes = new byte[1024];

            int nread = 0;
            try {
                // Reads 1024-byte blocks and hashes only the nread bytes actually filled, so a
                // short last block adds no leftover bytes. The finally block closes the stream
                // even if a read throws.
                while ((nread = fis.read(dataBytes)) > 0) {
                    md.update(dataBytes, 0, nread);
                }
            } finally {
                fis.close();
            }

            //Get the hash's bytes
            byte[] bytes = md.digest();
            //This bytes[] has bytes in decimal format;
            //Convert it to hexadecimal format
            StringBuffer sb = new StringBuffer();
            for (byte b : bytes) {
                //获取低八位有效值
                int i = b & 0xff;
                //将整数转化成16进制
                String hexString = Integer.toHexString(i);
                if (hexString.length() == 1){
                    //补０
                    hexString ="0"+hexString;
                }
                sb.append(hexString);
            }

            //return complete hash
            return sb.toString();
        }catch (NoSuchAlgorithmException e){
            e.printStackTrace();
        }catch (FileNotFoundException e){
            e.printStackTrace();
        }catch (IOException e){
            e.printStackTrace();
        }

        // Reached when the file is missing, a read fails, or no MD5 provider exists.
        return null;

    }

    public static String bytesToString(byte[] data) {
        // Returns hex text, not decoded characters: {0x01, 0xff} gives "01ff".
        return bytesToHex(data);
    }
}
