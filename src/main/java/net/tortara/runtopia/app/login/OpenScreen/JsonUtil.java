/*
 * Converts between JSON text and Java objects with Gson and builds org.json arrays from
 * comment-mention and shared-GPS lists. The Gson helpers catch every exception, print it and
 * return null when parsing or an empty string when serializing, so callers must check for those
 * values instead of expecting exceptions.
 */
package net.tortara.runtopia.app.login.OpenScreen;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rockerhieu.emojicon.emoji.AtHelper;

import java.util.List;

import net.tortara.runtopia.app.sports.sharelocation.bean.ShareGpsBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json工具类
 * Effect : json工具
 */

public class JsonUtil {
    /**
     * Json 转bean
     */
    public static <T> T fromJson2(String json, Class<T> cls) {
        //json为空不解析
        if (TextUtils.isEmpty(json)) return null;

        // A new Gson with default settings is built on every call.
        Gson gson = new Gson();
        T t = null;
        try {
            // Malformed JSON or a type mismatch is caught below and leaves t as null.
            t = gson.fromJson(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * json数组解析
     */
    public static <T> List<T> fromJsonList(String json, Class<T> cls) {
        // Unlike fromJson2 there is no emptiness check here, and any parse failure returns null.
        List<T> list = null;
        Gson gson = new Gson();
        try {
            // getParameterized builds List<cls> at runtime, so elements are deserialized as cls
            // instances rather than generic maps.
            list = gson.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * object转json
     */
    public static String toJson2(Object object) {
        // The empty string is returned only when serialization throws.
        String json = "";
        Gson gson = new Gson();
        try {
            json = gson.toJson(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * list转json
     */
    public static String toJson3(List list) {
        String json = "";
        Gson gson = new Gson();
        try {
            json = gson.toJson(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }


    /**
     * 评论@信息转json数组
     */
    public static JSONArray commentsToJsonArray(List<AtHelper.CommentItem> list) {
        // Each item becomes an object with at_user_id, nick and text in list order, and the list
        // must not be null; if a put throws, the object is still appended with the keys set so
        // far, and a null value leaves its key out.
        JSONArray jsonArray = new JSONArray();
        for (AtHelper.CommentItem commentItem : list) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("at_user_id", commentItem.getAt_user_id());
                jsonObject.put("nick", commentItem.getNick());
                jsonObject.put("text", commentItem.getText());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }

    public static JSONArray gpsBeansToJsonArray(List<ShareGpsBean> list) {
        // Same pattern for GPS points: one object with timestamp, lat and lng per bean, in list
        // order.
        JSONArray jsonArray = new JSONArray();
        for (ShareGpsBean shareGpsBean : list) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("timestamp", shareGpsBean.getTimestamp());
                jsonObject.put("lat", shareGpsBean.getLat());
                jsonObject.put("lng", shareGpsBean.getLng());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }
}
