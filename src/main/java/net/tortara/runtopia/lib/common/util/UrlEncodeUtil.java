/*
 * Converts strings to and from the URL-encoded form with UTF-8 and builds FAQ page links from the
 * base FAQ address. The links carry a language code from LanguageUtil and an anchor that depends
 * on the device. The encode and decode methods never return null: empty, null or failing input
 * gives an empty string and an info log.
 */
package net.tortara.runtopia.lib.common.util;

import android.content.Context;

import java.net.URLDecoder;
import java.net.URLEncoder;

import net.tortara.runtopia.lib.common.util.socialmedia.ShareUrlConstance;

public class UrlEncodeUtil {

    public static String decodeUrl(String url) {

        String temp;
        // Null or empty input returns an empty string. A failure inside the decoder, such as a
        // malformed percent sequence, is also caught, logged and returned as empty. For example,
        // "a%20b+c" decodes to "a b c".
        if (url != null && !url.equals("")) {
            try {
                temp = URLDecoder.decode(new String(url.getBytes(), "UTF-8"),
                        "UTF-8");
                return temp;
            } catch (Exception e) {
                Logger.info("UrlEncodeUtil", "toURLDecoded error:" + url + e);
                return "";
            }
        } else {
            Logger.info("UrlEncodeUtil", "toURLDecoded error:" + url);
            return "";
        }

    }

    public static String encodeUrl(String url) {
        if (url != null && !url.equals("")) {
            try {
                // Spaces become "+" and reserved characters are percent-escaped, so "a b&c"
                // becomes "a+b%26c".
                return URLEncoder.encode(url, "UTF-8");
            } catch (Exception e) {
                Logger.info("UrlEncodeUtil", "toURLEncoded error:" + url + e);
                return "";
            }
        } else {
            Logger.info("UrlEncodeUtil", "toURLEncoded error:" + url);
            return "";
        }
    }

    public static String buildShareUrl(Context context, int deviceId) {
        String shareUrl;
        String language = LanguageUtil.getInstance().getLanguageCode(context);
        // A deviceId of 182 selects the first anchor and any other value the second. With language
        // "en", the result is FAQ_URL + "?lang=en#X3Smart".
        if (deviceId == 182) {
            shareUrl = ShareUrlConstance.FAQ_URL + "?lang=" + language + "#h2_s1SmartWatch";
        } else {
            shareUrl = ShareUrlConstance.FAQ_URL + "?lang=" + language + "#X3Smart";
        }
        return shareUrl;
    }

    public static String getRunningGenieUrl() {
        // Carries no language parameter, unlike the other builders.
        return ShareUrlConstance.FAQ_URL + "#runningGenie";
    }

    public static String buildLangShareUrl(Context context) {
        String shareUrl;
        String language = LanguageUtil.getInstance().getLanguageCode(context);
        shareUrl = ShareUrlConstance.FAQ_URL + "?lang=" + language;
        return shareUrl;
    }
}
