package net.tortara.runtopia.app.media.camera.util;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Small string helpers for urls and labels.
 */
public class StringUtils {

    private static final Pattern SIZE_IN_URL = Pattern.compile("(\\d{2,5})[x*X](\\d{2,5})");

    /**
     * Adds a "&key=value" parameter to a url: after "?" when the url has no query yet.
     */
    public static String appendUrlParam(String url, String param) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(param)) {
            return url;
        }
        if (url.contains(param.startsWith("&") ? param.substring(1) : param)) {
            return url;
        }
        String p = param.startsWith("&") || param.startsWith("?") ? param.substring(1) : param;
        return url + (url.contains("?") ? "&" : "?") + p;
    }

    /**
     * Same as appendUrlParam: the suffix is a url parameter.
     */
    public static String appendSuffix(String url, String suffix) {
        return appendUrlParam(url, suffix);
    }

    /**
     * Equal texts, treating null and "" alike.
     */
    public static boolean isEqual(String a, String b) {
        if (TextUtils.isEmpty(a)) {
            return TextUtils.isEmpty(b);
        }
        return a.equals(b);
    }

    /**
     * The {width, height} an image url names (as in "cover_720x1280.jpg"), or null when it names
     * none.
     */
    public static int[] getImageSize(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Matcher m = SIZE_IN_URL.matcher(url);
        int[] size = null;
        while (m.find()) {
            size = new int[]{Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))};
        }
        if (size == null || size[0] == 0 || size[1] == 0) {
            return null;
        }
        return size;
    }

    /**
     * The parts joined as they are, skipping nulls.
     */
    public static String joinParts(String... parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (String part : parts) {
                if (part != null) {
                    sb.append(part);
                }
            }
        }
        return sb.toString();
    }

    /**
     * "distance km, time min, pace min/km": each value followed by its unit.
     */
    public static String formatShareText(String distance, String distanceUnit, String time, String timeUnit,
                                         String pace, String paceUnit) {
        return distance + " " + distanceUnit + ", " + time + " " + timeUnit + ", " + pace + " " + paceUnit;
    }
}
