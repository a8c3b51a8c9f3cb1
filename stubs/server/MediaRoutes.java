/*
 * Backend stand-in for this project: the photo watermarks (feeds/water_marks, FeedApi.getWaterMarkConfig).
 * Marks are kept in "water_marks", each with its "category" (suggest, default, workout, event,
 * emoji, energy, quote, runtopian) and the fields of lib/model/WaterMarkBean (type, icon, tag,
 * datas with their pic_url layers; pictures are files the Store serves). The answer follows
 * WaterMarkAllBean: one list per category, each mark under its record id.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import server.Router.Auth;

final class MediaRoutes {

    private static final String API = "/api/";
    static final String WATER_MARKS = "water_marks";
    private static final String[] CATEGORIES = {"suggest", "default", "workout", "event", "emoji", "energy",
            "quote", "runtopian"};

    private MediaRoutes() {
    }

    static void register(Router r, Store store) {
        r.get(API + "feeds/water_marks", Auth.USER, c -> {
            JsonObject out = new JsonObject();
            for (String category : CATEGORIES) {
                out.add(category, new JsonArray());
            }
            for (JsonObject mark : store.list(WATER_MARKS, null)) {
                String category = mark.has("category") ? mark.get("category").getAsString() : "default";
                if (!out.has(category)) {
                    continue;
                }
                JsonObject m = mark.deepCopy();
                m.remove("category");
                m.addProperty("is_suggested", "suggest".equals(category));
                out.getAsJsonArray(category).add(m);
            }
            return out;
        });
    }
}
