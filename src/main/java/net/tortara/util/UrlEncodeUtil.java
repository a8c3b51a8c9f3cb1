/*
 * Wraps UTF-8 URL encoding and decoding so that callers always get a String back. Null or empty
 * input, and any exception, is logged and yields an empty string instead of throwing.
 */
package net.tortara.util;

import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * desc : UrlEncode and Decode 添加了转格式的容错处理
 */
public class UrlEncodeUtil {

    /**
     * desc:将字符串转码
     */
    public static String urlEncode(String str) {
        // Stays empty when the input is null or empty, or when encoding throws; "a b" encodes as
        // "a+b" under URLEncoder's form encoding.
        String strEnCode = "";
        if (str != null&&!str.equals("")) {
            try {
                strEnCode = URLEncoder.encode(str, "UTF-8");
            } catch (Exception e) {
                Logger.error("UrlEncodeUtil", "toURLEncoded error:"+str + e);
            }
        }else{
            Logger.error("UrlEncodeUtil", "toURLEncoded error:"+str );
        }
        return strEnCode;
    }

    /**
     * desc:将字符串解码
     */
    public static String urlDecode(String str) {
        String strDecode = "";
        if (str != null&&!str.equals("")) {
            try {
                // Decoding "a+b%21" yields "a b!"; a malformed escape such as "%zz" throws, which
                // the catch logs, leaving the empty result.
                strDecode = URLDecoder.decode(new String(str.getBytes(), "UTF-8"), "UTF-8");
            } catch (Exception e) {
                Logger.error("UrlEncodeUtil", "toURLDecoded error:"+str + e);
            }
        } else{
            Logger.error("UrlEncodeUtil", "toURLDecoded error:"+str);
        }
        return strDecode;
    }
}
