/*
 * Backend stand-in for this project: the photo watermarks (feeds/water_marks, FeedApi.getWaterMarkConfig).
 * Marks are kept in "water_marks", each with its "category" (suggest, default, workout, event,
 * emoji, energy, quote, runtopian) and the fields of lib/model/WaterMarkBean (type, icon, tag,
 * datas with their pic_url layers; pictures are files the Store serves). The answer follows
 * WaterMarkAllBean: one list per category, each mark under its record id.
 * Also the warm-up and stretch lessons (apps/warm_up, HomeApi.getWarmupInfo): the newest record of
 * "warm_up" (cfg_url, pic_url, warmup_audio_url, strech_audio_url: files the Store serves, put there
 * as editorial content); with none published the answer carries no data.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import server.Router.Auth;

final class MediaRoutes {

    private static final String API = "/api/";
    static final String WATER_MARKS = "water_marks";
    static final String WARM_UP = "warm_up";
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
        r.get(API + "apps/warm_up", Auth.USER, c -> {
            List<JsonObject> published = store.list(WARM_UP, null);
            return published.isEmpty() ? Reply.ok(null) : published.get(published.size() - 1);
        });
    }
}
