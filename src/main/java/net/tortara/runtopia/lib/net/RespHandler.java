/*
 * Parsing helpers. getRespType and getRespTypeOf turn a generic type argument into the Resp<T>
 * type Gson needs. stripJsonp reduces a JSONP or parenthesised reply to bare JSON and removes
 * script blocks that start with a fixed marker.
 */
package net.tortara.runtopia.lib.net;

import android.text.TextUtils;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RespHandler {

    public static final String AD_SCRIPT_MARKER = "<script>_guanggao_pub";

    public static final String AD_SCRIPT_PATTERN = "<script>_guanggao_pub.*?<\\/script>";

    /**
     * Reads T from the direct superclass, so a subclass of RespCallback<List<X>> yields
     * Resp<List<X>>. A raw subclass, or a subclass of a class that already fixed T, sees a plain
     * Class and throws.
     */
    public static Type getRespType(RespCallback doAsyncCallback) {
        // determine generic type
        Type superclass = doAsyncCallback.getClass().getGenericSuperclass();

        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }

        ParameterizedType pt = (ParameterizedType) superclass;

        Type type = pt.getActualTypeArguments()[0];
        type = $Gson$Types.newParameterizedTypeWithOwner(
                null, Resp.class, $Gson$Types.canonicalize(type));


        return type;
    }

    /**
     * Same as getRespType, but starts from a class instead of a callback instance.
     */
    public static Type getRespTypeOf(Class<?> clazz) {
        // determine generic type
        Type superclass = clazz.getGenericSuperclass();

        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }

        ParameterizedType pt = (ParameterizedType) superclass;

        Type type = pt.getActualTypeArguments()[0];
        type = $Gson$Types.newParameterizedTypeWithOwner(
                null, Resp.class, $Gson$Types.canonicalize(type));

        return type;
    }
    /**
     * Initialize.
     */
    public static void initialize() {
    }

    /**
     * Legacy initialize.
     */
    @Deprecated
    public static void legacyInitialize() {

    }

    /**
     * Strip callback for JSONP format.
     *
     * @param json the JSONP string
     * @return JSON string
     */
    public static String stripJsonp(String json) {

        if (!TextUtils.isEmpty(json)){
            // return raw json
            String result = json;
            // Drops the 15-character prefix plus three more characters, and the last two
            // characters.
            if(json.startsWith("var adConfigs =")){
                result = json.substring(15 + 3, json.length() - 2);
            }

            // Both patterns test the original json, not the trimmed result, so a match overrides
            // the earlier trim; callback({"a":1}) yields {"a":1}.
            String pattern = "^\\s*callback\\s*\\((.*)\\s*\\)\\s*$";
            Pattern ptn = Pattern.compile(pattern);
            Matcher matcher = ptn.matcher(json);
            if (matcher.find()) {
                if (matcher.groupCount() > 0) {
                    result = matcher.group(1);
                }
            } else {
                // A reply wrapped only in parentheses, such as ({"a":1}), is unwrapped the same
                // way.
                pattern = "^\\s*\\((.*)\\s*\\)\\s*$";
                ptn = Pattern.compile(pattern);
                matcher = ptn.matcher(json);
                if (matcher.find() && matcher.groupCount() > 0) {
                    result = matcher.group(1);
                }
            }

            // The non-greedy pattern removes each marked block up to its nearest closing tag.
            // Because "." does not match newlines, a block that spans lines stays.
            if(result.contains(AD_SCRIPT_MARKER)) {
                result = result.replaceAll(AD_SCRIPT_PATTERN,"");
            }

            return result;
        }else{
            // Null or empty input is returned unchanged.
            return json;
        }
    }

    public static String unwrapJsonp(String json) {
        return stripJsonp(json);
    }

}
