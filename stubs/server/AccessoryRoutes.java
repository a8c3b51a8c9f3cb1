/*
 * Backend stand-in for this project: the accessory endpoints (bound watches and foot pods,
 * Bluetooth-bound shoes, third-party GPS watches, watch sleep records, firmware versions and
 * body-fat scale results, the all-day steps the phone counts, and the watch's files: voice packs and
 * GPS ephemeris). Request fields and answers follow the app's Retrofit servers
 * app/accessory/base/net/AccessoryServer, app/accessory/bodyFatScale/net/BfsServer and
 * app/accessory/smartWatch/net/SmartWatchServer and the beans they parse (EquipsBindInfo,
 * ThirdDeviceList, SleepResponse, AccessoryVersions, BfsPostResult, BfsHistoryListBean,
 * BfsResultBean, SVDownloadBean, AGPSInfo).
 *
 * What the server knows beyond what the app sends is read from collections a test or the start
 * command fills: "third_devices" (the third-party watches the server offers: device_id,
 * device_name, device_pic, device_type, bind_url), "firmware" (the AccessoryVersionBean
 * fields: product_type, app_version, hard_version, download_url, md_5, is_forced, file_type,
 * content), "s3_files" (files by the query fields that pick them, e.g. func, modular and version,
 * or modular_one, modular_two, modular_three and version, with file_name, file_type, hex_md_5 and
 * url) and "ephemeris" (kind "mgaoffline" or "x3", mgaoffline_url, md_5; the latest of a kind is
 * served). The files themselves are put in the Store and served from its file URLs.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.Router.Auth;

final class AccessoryRoutes {

    private static final String API = "/api/";

    /** The code the app names Suunto by in v1/third calls. */
    private static final String SUUNTO = "4";

    /** Body-fat result fields the app sends multiplied by ten. */
    private static final String[] TENTHS = {"bmi", "bone_mass", "fat_rate", "water_rate", "muscle_mass", "proteins",
            "fat_mass", "lean_body_weight", "skeletal_muscle_rate", "subcutaneous_fat_rate"};

    /** The names a result's items go by, as the app names them (its strings, which BfsResultAdapter matches for units). */
    private static final Map<String, String> NAMES = Map.ofEntries(
            Map.entry("bmi", "BMI"), Map.entry("bone_mass", "Bone mass"),
            Map.entry("fat_rate", "Bfs zfl"), Map.entry("water_rate", "Moisture rate"),
            Map.entry("muscle_mass", "Muscle mass"), Map.entry("proteins", "Body protein"),
            Map.entry("fat_mass", "Fat mass"), Map.entry("lean_body_weight", "Degrease weight"),
            Map.entry("skeletal_muscle_rate", "Rate of skeletal muscle"),
            Map.entry("subcutaneous_fat_rate", "Subcutaneous fat rate"),
            Map.entry("metabolism", "Basal metabolism"), Map.entry("physical_age", "Body age"),
            Map.entry("uvi", "Visceral fat"));

    private AccessoryRoutes() {
    }

    static void register(Router r, Store store) {
        // ---- own devices bound to the account (watches, foot pod) ----
        r.get(API + "third_gps/bind_equipment_info", Auth.USER, c -> {
            JsonObject data = new JsonObject();
            data.add("device_list", array(store.list("equipment_binds", rec -> Store.longOf(rec, "user_id") == c.userId())));
            return data;
        });
        r.post(API + "third_gps/cod_equipment/bind", Auth.USER, c -> bindEquipment(store, c));
        r.post(API + "third_gps/cod_equipment/unbind", Auth.USER, c -> unbindEquipment(store, c));
        r.post(API + "v1/third_gps/normal/bind", Auth.USER, c -> {
            // a foot pod belongs to one account at a time
            final String deviceId = c.str("device_id");
            if (!blank(deviceId) && !store.list("equipment_binds", rec -> Store.longOf(rec, "user_id") != c.userId()
                    && deviceId.equalsIgnoreCase(strOf(rec, "device_id"))).isEmpty()) {
                return Reply.fail(107, "Device bound to another account");
            }
            return bindEquipment(store, c);
        });
        r.post(API + "v1/third_gps/normal/unbind", Auth.USER, c -> unbindEquipment(store, c));

        // ---- Bluetooth-bound shoes ----
        r.post(API + "third_gps/bluetooth/check_bind_status", Auth.USER, c -> {
            JsonObject bind = bluetoothBind(store, c.str("device_id"));
            if (bind == null) {
                return 0;
            }
            return Store.longOf(bind, "user_id") == c.userId() ? 1 : 2;
        });
        r.post(API + "third_gps/bluetooth/bind", Auth.USER, c -> {
            String deviceId = c.str("device_id");
            if (blank(deviceId)) {
                return Reply.fail(100, "device_id required");
            }
            JsonObject bind = bluetoothBind(store, deviceId);
            if (bind != null && Store.longOf(bind, "user_id") != c.userId()) {
                return Reply.fail(107, "Device bound to another account");
            }
            if (bind == null) {
                bind = new JsonObject();
                bind.addProperty("device_id", deviceId);
                bind.addProperty("device_type", c.str("device_type"));
                bind.addProperty("user_id", c.userId());
                store.add("bluetooth_binds", bind);
            }
            return new JsonObject();
        });
        r.post(API + "third_gps/bluetooth/unbind", Auth.USER, c -> {
            String deviceId = c.str("device_id");
            store.remove("bluetooth_binds", rec -> Store.longOf(rec, "user_id") == c.userId()
                    && deviceId != null && deviceId.equalsIgnoreCase(strOf(rec, "device_id")));
            return new JsonObject();
        });

        // ---- third-party GPS watches ----
        r.get(API + "third_gps/device/get_device_list", Auth.USER, c -> {
            JsonArray list = new JsonArray();
            for (JsonObject device : store.list("third_devices", null)) {
                JsonObject row = device.deepCopy();
                final long id = Store.longOf(device, "device_id");
                row.addProperty("bind_state", store.list("third_binds", rec -> Store.longOf(rec, "user_id") == c.userId()
                        && Store.longOf(rec, "device_id") == id).isEmpty() ? 0 : 1);
                list.add(row);
            }
            JsonObject data = new JsonObject();
            data.add("device_list", list);
            return data;
        });
        r.post(API + "third_gps/device/unbind", Auth.USER, c -> {
            final long id = c.lng("device_id", -1);
            int n = store.remove("third_binds", rec -> Store.longOf(rec, "user_id") == c.userId() && Store.longOf(rec, "device_id") == id);
            return n == 0 ? Reply.fail(404, "Device not bound") : new JsonObject();
        });
        r.get(API + "v1/third/status", Auth.USER, c -> {
            final String code = c.str("code");
            List<JsonObject> binds = store.list("third_binds", rec -> Store.longOf(rec, "user_id") == c.userId()
                    && code != null && code.equals(strOf(rec, "code")));
            JsonObject data = new JsonObject();
            data.addProperty("suunto_status", binds.isEmpty() ? 0 : 1);
            data.addProperty("last_time", binds.isEmpty() ? 0 : Store.longOf(binds.get(0), "last_time"));
            return data;
        });
        r.delete(API + "v1/third/unbind", Auth.USER, c -> {
            final String code = c.str("code");
            store.remove("third_binds", rec -> Store.longOf(rec, "user_id") == c.userId() && code != null && code.equals(strOf(rec, "code")));
            return new JsonObject();
        });
        r.get(API + "v1/third/suunto/syn", Auth.USER, c -> {
            // Suunto is third-party code "4" in the app's status and unbind calls
            List<JsonObject> binds = store.list("third_binds", rec -> Store.longOf(rec, "user_id") == c.userId() && SUUNTO.equals(strOf(rec, "code")));
            if (binds.isEmpty()) {
                return Reply.fail(107, "Suunto not bound");
            }
            binds.get(0).addProperty("last_time", Store.nowSeconds());
            return new JsonObject();
        });

        // ---- watch sleep records ----
        r.post(API + "gps/upload_sleep_data", Auth.USER, c -> {
            JsonObject body = c.body();
            String deviceId = strOf(body, "device_id");
            JsonArray records = body.has("data_list") && body.get("data_list").isJsonArray() ? body.getAsJsonArray("data_list") : new JsonArray();
            for (JsonElement e : records) {
                if (!e.isJsonObject()) {
                    continue;
                }
                JsonObject rec = e.getAsJsonObject().deepCopy();
                final long start = Store.longOf(rec, "start_time");
                store.remove("sleep", old -> Store.longOf(old, "user_id") == c.userId()
                        && String.valueOf(deviceId).equals(strOf(old, "device_id")) && Store.longOf(old, "start_time") == start);
                rec.addProperty("user_id", c.userId());
                rec.addProperty("device_id", deviceId);
                store.add("sleep", rec);
            }
            return new JsonObject();
        });
        r.get(API + "gps/get_curday_sleep_data_by_device", Auth.USER, c -> {
            final String deviceId = c.str("device_id");
            final long from = c.lng("data_time", 0);
            List<JsonObject> day = store.list("sleep", rec -> Store.longOf(rec, "user_id") == c.userId()
                    && String.valueOf(deviceId).equals(strOf(rec, "device_id"))
                    && Store.longOf(rec, "start_time") >= from && Store.longOf(rec, "start_time") < from + 86400);
            day.sort((a, b) -> Long.compare(Store.longOf(a, "start_time"), Store.longOf(b, "start_time")));
            JsonArray list = new JsonArray();
            for (JsonObject rec : day) {
                JsonObject out = new JsonObject();
                out.add("level", rec.get("level"));
                out.add("duration", rec.get("duration"));
                out.add("start_time", rec.get("start_time"));
                list.add(out);
            }
            JsonObject data = new JsonObject();
            data.add("data_list", list);
            return data;
        });

        // ---- all-day steps the phone counted (added to the user's day) ----
        r.post(API + "wallet/outdoor_step", Auth.USER, c -> {
            long steps = c.lng("step_num", -1);
            if (steps < 0) {
                return Reply.fail(100, "step_num required");
            }
            String day = java.time.LocalDate.now().toString();
            List<JsonObject> today = store.list("outdoor_steps", rec -> Store.longOf(rec, "user_id") == c.userId() && day.equals(strOf(rec, "day")));
            JsonObject rec = today.isEmpty() ? new JsonObject() : today.get(0);
            rec.addProperty("user_id", c.userId());
            rec.addProperty("day", day);
            rec.addProperty("steps", Store.longOf(rec, "steps") + steps);
            if (today.isEmpty()) {
                store.add("outdoor_steps", rec);
            }
            return new JsonObject();
        });

        // ---- firmware ----
        r.get(API + "file/firmware_file", Auth.PUBLIC, c -> {
            List<String> types = new ArrayList<>();
            for (String t : c.str("product_types", "").split(",")) {
                if (!t.trim().isEmpty()) {
                    types.add(t.trim());
                }
            }
            JsonArray versions = array(store.list("firmware", rec -> types.isEmpty() || types.contains(strOf(rec, "product_type"))));
            JsonObject data = new JsonObject();
            data.addProperty("count", versions.size());
            data.add("driver_infos", versions);
            return data;
        });

        // ---- watch files: voice packs, the device videos (GenieServer.getVideoUrl), and the GPS
        // ephemeris the AGPS update sends to the watch ----
        r.get(API + "file/get_s3_file", Auth.PUBLIC, c -> s3File(store, c, "func", "modular", "version"));
        r.get(API + "file/v1/get_s3_file", Auth.PUBLIC, c -> s3File(store, c, "modular_one", "modular_two", "modular_three", "version"));
        r.get(API + "gps/mgaoffline", Auth.PUBLIC, c -> ephemeris(store, "mgaoffline"));
        r.get(API + "gps/get_x3ephemeris", Auth.PUBLIC, c -> ephemeris(store, "x3"));

        // ---- body-fat scale results ----
        r.post(API + "body_fat_scale", Auth.USER, c -> {
            JsonObject rec = c.body().deepCopy();
            if (!rec.has("weight")) {
                return Reply.fail(100, "weight required");
            }
            rec.remove("id");
            rec.addProperty("user_id", c.userId());
            rec.addProperty("update_time", Store.nowSeconds());
            store.add("body_fat", rec);
            JsonObject data = new JsonObject();
            data.addProperty("id", String.valueOf(Store.longOf(rec, "id")));
            return data;
        });
        r.get(API + "body_fat_scale", Auth.USER, c -> {
            List<JsonObject> mine = bodyFat(store, c.userId());
            int pageNum = (int) Math.max(1, c.lng("page_num", 1));
            int pageSize = (int) Math.max(1, c.lng("page_size", 20));
            JsonArray list = new JsonArray();
            for (int i = (pageNum - 1) * pageSize; i < Math.min(mine.size(), pageNum * pageSize); i++) {
                JsonObject rec = mine.get(i);
                JsonObject row = new JsonObject();
                row.addProperty("id", String.valueOf(Store.longOf(rec, "id")));
                row.add("update_time", rec.get("update_time"));
                row.add("weight", rec.get("weight"));
                row.addProperty("body_score", strOf(rec, "body_score"));
                row.addProperty("fat_rate", tenth(rec, "fat_rate"));
                row.addProperty("muscle_mass", tenth(rec, "muscle_mass"));
                list.add(row);
            }
            JsonObject data = new JsonObject();
            data.addProperty("total_num", mine.size());
            data.add("list", list);
            return data;
        });
        r.get(API + "body_fat_scale/{id}", Auth.USER, c -> {
            List<JsonObject> mine = bodyFat(store, c.userId());
            long id = c.lng("id", -1);
            for (int i = 0; i < mine.size(); i++) {
                JsonObject rec = mine.get(i);
                if (Store.longOf(rec, "id") != id) {
                    continue;
                }
                JsonObject data = new JsonObject();
                data.add("weight", rec.get("weight"));
                data.addProperty("body_score", strOf(rec, "body_score"));
                data.addProperty("product_id", strOf(rec, "product_id"));
                data.add("update_time", rec.get("update_time"));
                // mine runs newest first, so the one after is the measurement before this one
                double increment = i + 1 < mine.size()
                        ? rec.get("weight").getAsDouble() - mine.get(i + 1).get("weight").getAsDouble() : 0;
                data.addProperty("weight_increment", increment);
                // the share of the other users whose latest body score is below this one
                double rate = defeatRate(store, c.userId(), score(rec));
                data.addProperty("defeat_rate", rate);
                data.addProperty("defeat_description", String.format(java.util.Locale.US,
                        "Your body score beats %.1f%% of users; your weight changed by %.1fkg since last time.", rate, Math.abs(increment)));
                JsonArray elements = new JsonArray();
                for (String key : TENTHS) {
                    if (rec.has(key)) {
                        JsonObject item = new JsonObject();
                        item.addProperty("key", NAMES.get(key));
                        item.addProperty("value", tenth(rec, key));
                        elements.add(item);
                    }
                }
                for (String key : new String[]{"metabolism", "physical_age", "uvi"}) {
                    if (rec.has(key)) {
                        JsonObject item = new JsonObject();
                        item.addProperty("key", NAMES.get(key));
                        item.add("value", rec.get(key));
                        elements.add(item);
                    }
                }
                data.add("body_element_list", elements);
                int type = bodyType(store.user(c.userId()), rec);
                data.addProperty("body_type", type);
                data.addProperty("body_description", String.format(java.util.Locale.US,
                        "Body fat %.1f%%, skeletal muscle %.1f%%: body type %d of 9.", tenth(rec, "fat_rate"), tenth(rec, "skeletal_muscle_rate"), type));
                return data;
            }
            return Reply.fail(404, "No such result");
        });
        r.delete(API + "body_fat_scale/{id}", Auth.USER, c -> {
            final long id = c.lng("id", -1);
            int n = store.remove("body_fat", rec -> Store.longOf(rec, "user_id") == c.userId() && Store.longOf(rec, "id") == id);
            return n == 0 ? Reply.fail(404, "No such result") : new JsonObject();
        });
    }

    private static Object bindEquipment(Store store, Call c) {
        String deviceId = c.str("device_id");
        if (blank(deviceId)) {
            return Reply.fail(100, "device_id required");
        }
        final long me = c.userId();
        store.remove("equipment_binds", rec -> Store.longOf(rec, "user_id") == me && deviceId.equalsIgnoreCase(strOf(rec, "device_id")));
        JsonObject bind = new JsonObject();
        bind.addProperty("device_id", deviceId);
        bind.addProperty("device_type", c.lng("device_type", typeOf(deviceId)));
        bind.addProperty("mac_address", c.str("mac_address", ""));
        bind.addProperty("user_id", me);
        store.add("equipment_binds", bind);
        return bind;
    }

    private static Object unbindEquipment(Store store, Call c) {
        String deviceId = c.str("device_id");
        final long me = c.userId();
        List<JsonObject> binds = store.list("equipment_binds", rec -> Store.longOf(rec, "user_id") == me
                && deviceId != null && deviceId.equalsIgnoreCase(strOf(rec, "device_id")));
        if (binds.isEmpty()) {
            return Reply.fail(404, "Device not bound");
        }
        store.remove("equipment_binds", binds::contains);
        return binds.get(0);
    }

    /** The stored file whose picking fields all equal the request's (the latest such). */
    private static Object s3File(Store store, Call c, String... keys) {
        List<JsonObject> files = store.list("s3_files", rec -> {
            for (String key : keys) {
                if (!String.valueOf(c.str(key)).equals(strOf(rec, key))) {
                    return false;
                }
            }
            return true;
        });
        if (files.isEmpty()) {
            return Reply.fail(404, "No such file");
        }
        JsonObject file = files.get(files.size() - 1);
        JsonObject data = new JsonObject();
        for (String key : new String[]{"file_name", "file_type", "hex_md_5", "url"}) {
            data.addProperty(key, strOf(file, key));
        }
        return data;
    }

    private static Object ephemeris(Store store, String kind) {
        List<JsonObject> files = store.list("ephemeris", rec -> kind.equals(strOf(rec, "kind")));
        if (files.isEmpty()) {
            return Reply.fail(404, "No ephemeris");
        }
        JsonObject file = files.get(files.size() - 1);
        JsonObject data = new JsonObject();
        data.addProperty("mgaoffline_url", strOf(file, "mgaoffline_url"));
        data.addProperty("md_5", strOf(file, "md_5"));
        return data;
    }

    private static JsonObject bluetoothBind(Store store, String deviceId) {
        if (deviceId == null) {
            return null;
        }
        List<JsonObject> binds = store.list("bluetooth_binds", rec -> deviceId.equalsIgnoreCase(strOf(rec, "device_id")));
        return binds.isEmpty() ? null : binds.get(0);
    }

    /** The user's body-fat results, newest first. */
    private static List<JsonObject> bodyFat(Store store, long userId) {
        List<JsonObject> mine = store.list("body_fat", rec -> Store.longOf(rec, "user_id") == userId);
        mine.sort((a, b) -> Long.compare(Store.longOf(b, "id"), Store.longOf(a, "id")));
        return mine;
    }

    private static double defeatRate(Store store, long me, double score) {
        java.util.Map<Long, JsonObject> latest = new java.util.HashMap<>();
        for (JsonObject rec : store.list("body_fat", r -> Store.longOf(r, "user_id") != me)) {
            JsonObject seen = latest.get(Store.longOf(rec, "user_id"));
            if (seen == null || Store.longOf(seen, "id") < Store.longOf(rec, "id")) {
                latest.put(Store.longOf(rec, "user_id"), rec);
            }
        }
        if (latest.isEmpty()) {
            return 100;
        }
        int below = 0;
        for (JsonObject rec : latest.values()) {
            if (score(rec) < score) {
                below++;
            }
        }
        return 100.0 * below / latest.size();
    }

    /**
     * The nine body types of the app's grid, 1-based, row by row: body fat high, standard, low;
     * within a row skeletal muscle low, standard, high.
     */
    private static int bodyType(JsonObject user, JsonObject rec) {
        boolean female = user != null && Store.longOf(user, "gender") == 2;
        double fat = tenth(rec, "fat_rate");
        double muscle = tenth(rec, "skeletal_muscle_rate");
        int fatRow = fat > (female ? 31 : 21) ? 0 : fat >= (female ? 21 : 11) ? 1 : 2;
        int muscleColumn = muscle < (female ? 30 : 40) ? 0 : muscle <= (female ? 40 : 50) ? 1 : 2;
        return fatRow * 3 + muscleColumn + 1;
    }

    private static double score(JsonObject rec) {
        try {
            return Double.parseDouble(strOf(rec, "body_score"));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static double tenth(JsonObject rec, String key) {
        return rec.has(key) && !rec.get(key).isJsonNull() ? rec.get(key).getAsDouble() / 10.0 : 0;
    }

    /** The product type in front of a product id such as "180-0001". */
    private static long typeOf(String deviceId) {
        try {
            return Long.parseLong(deviceId.split("-")[0]);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonArray array(List<JsonObject> records) {
        JsonArray a = new JsonArray();
        for (JsonObject rec : records) {
            JsonObject copy = rec.deepCopy();
            copy.remove("user_id");
            a.add(copy);
        }
        return a;
    }

    private static String strOf(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
