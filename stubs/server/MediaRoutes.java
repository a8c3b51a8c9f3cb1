/*
 * Backend stand-in for this project: the photo watermarks (feeds/water_marks, FeedApi.getWaterMarkConfig).
 * Marks are kept in "water_marks", each with its "category" (suggest, default, workout, event,
 * emoji, energy, quote, runtopian) and the fields of lib/model/WaterMarkBean (type, icon, tag,
 * datas with their pic_url layers; pictures are files the Store serves). The answer follows
 * WaterMarkAllBean: one list per category, each mark under its record id.
 * Also the warm-up and stretch lessons (apps/warm_up, HomeApi.getWarmupInfo): the newest record of
 * "warm_up" (cfg_url, pic_url, warmup_audio_url, strech_audio_url: files the Store serves, put there
 * as editorial content); with none published the answer carries no data.
 * Background music for videos (feeds/background_music, FeedApi.getMusicConfig): the "background_music"
 * records (id, name, pic, audio_url, start_time, end_time), paged by page_num and page_size, with
 * their total. Videos (PUT videos, UploadFileManager: part "video", optional text part "cover") are
 * kept as files with a "videos" record of the uploader; the answer gives the video's id and the URL
 * it is served at.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.List;

import server.Router.Auth;

final class MediaRoutes {

    private static final String API = "/api/";
    static final String WATER_MARKS = "water_marks";
    static final String WARM_UP = "warm_up";
    static final String MUSIC = "background_music";
    static final String VIDEOS = "videos";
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
        r.get(API + "feeds/background_music", Auth.USER, c -> {
            List<JsonObject> music = store.list(MUSIC, null);
            int size = Math.max(1, c.num("page_size", 12));
            int from = Math.max(0, (c.num("page_num", 1) - 1) * size);
            JsonArray page = new JsonArray();
            for (int i = from; i < Math.min(music.size(), from + size); i++) {
                page.add(music.get(i));
            }
            JsonObject out = new JsonObject();
            out.addProperty("total_num", music.size());
            out.add("background_music", page);
            return out;
        });
        r.put(API + "videos", Auth.USER, c -> {
            Multipart.Part video = c.parts.get("video");
            if (video == null || video.data.length == 0) {
                return Reply.fail(400, "no video");
            }
            JsonObject record = new JsonObject();
            record.addProperty("user_id", c.userId());
            record.addProperty("url", store.putFile(video.data, "video/mp4", ".mp4"));
            Multipart.Part cover = c.parts.get("cover");
            if (cover != null) {
                record.addProperty("cover", new String(cover.data, StandardCharsets.UTF_8));
            }
            store.add(VIDEOS, record);
            JsonObject out = new JsonObject();
            out.addProperty("video_id", Store.longOf(record, "id"));
            out.addProperty("share_url", record.get("url").getAsString());
            return out;
        });
    }
}
