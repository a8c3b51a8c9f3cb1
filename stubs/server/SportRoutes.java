/*
 * Backend stand-in for this project: the sport recording endpoints. v1/gps/s3 signs a form upload
 * of a run's GPS file, /gps-bucket takes that form upload (checking the signed policy, as the
 * file store the app posts to does) and serves the stored file back, and gps/live keeps the live
 * progress of a running workout, lists the runs going on, shows one and takes challenges. Request
 * fields and answers follow app/sports/net/SportServer, SportApi and RunLiveDetailService. The
 * finished workout itself goes to v1/gps, which the history routes keep.
 *
 * Live records are kept in the collection "gps_live" (gps_live_id, user_id, start_time,
 * total_length, total_time, average_pace, end_flag; pk_of: the run a challenger's run challenges);
 * uploaded GPS files under "gps-file:<key>"; location shares in "location_sharings" (id, user_id,
 * location_sharing_url); home promos in "home_ads" (id, pic, ref_url).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import server.Router.Auth;

final class SportRoutes {

    static final String LIVE = "gps_live";
    static final String SHARES = "location_sharings";
    static final String HOME_ADS = "home_ads";
    private static final String API = "/api/";
    /** Seconds the app waits between live uploads (it never waits less than 15). */
    static final int LIVE_INTERVAL = 15;
    private static final byte[] SECRET = UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8);

    private SportRoutes() {
    }

    static void register(Router r, Store store) {
        // SportApi.getGpsS3Auth: the fields of a signed form upload under gps/<user id>.
        r.get(API + "v1/gps/s3", Auth.USER, c -> {
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            String path = "gps/" + c.userId();
            JsonObject policy = new JsonObject();
            policy.addProperty("expiration", Store.nowSeconds() + 3600);
            policy.addProperty("path", path);
            String policyText = Base64.getEncoder().encodeToString(policy.toString().getBytes(StandardCharsets.UTF_8));
            JsonObject sign = new JsonObject();
            sign.addProperty("content_type", "application/octet-stream");
            sign.addProperty("uuid", UUID.randomUUID().toString());
            sign.addProperty("path", path);
            sign.addProperty("acl", "private");
            sign.addProperty("policy", policyText);
            sign.addProperty("credential", "stand-in/" + c.userId());
            sign.addProperty("sign_nature", sign(policyText));
            sign.addProperty("date", f.format(new Date()));
            JsonObject data = new JsonObject();
            data.add("sign", sign);
            return data;
        });

        // The form upload: the file is kept when the signature matches the policy, the policy has
        // not expired and the key lies under the signed path.
        r.post("/gps-bucket", Auth.PUBLIC, c -> {
            String policyText = c.str("policy");
            String key = c.str("key");
            Multipart.Part file = c.parts.get("file");
            if (policyText == null || key == null || file == null
                    || !sign(policyText).equals(c.str("x-amz-signature"))) {
                return Reply.status(403);
            }
            JsonObject policy = new com.google.gson.JsonParser().parse(
                    new String(Base64.getDecoder().decode(policyText), StandardCharsets.UTF_8)).getAsJsonObject();
            if (Store.longOf(policy, "expiration") < Store.nowSeconds()
                    || !key.startsWith(policy.get("path").getAsString() + "/")) {
                return Reply.status(403);
            }
            store.putSetting("gps-file:" + key, new JsonPrimitive(Base64.getEncoder().encodeToString(file.data)));
            return Reply.status(204);
        });
        r.get("/gps-bucket/{key*}", Auth.PUBLIC, c -> {
            com.google.gson.JsonElement stored = store.setting("gps-file:" + c.vars.get("key"));
            return stored == null ? Reply.status(404)
                    : Reply.bytes(Base64.getDecoder().decode(stored.getAsString()), "application/octet-stream");
        });

        // SportApi.uploadLiveSportData: gps_live_id 0 opens a live record, later calls update it.
        r.post(API + "gps/live", Auth.USER, c -> {
            long uid = c.userId();
            long liveId = c.lng("gps_live_id", 0);
            JsonObject live = null;
            if (liveId > 0) {
                List<JsonObject> found = store.list(LIVE, o -> Store.longOf(o, "gps_live_id") == liveId
                        && Store.longOf(o, "user_id") == uid);
                live = found.isEmpty() ? null : found.get(0);
            }
            if (live == null) {
                long max = 0;
                for (JsonObject o : store.list(LIVE, null)) {
                    max = Math.max(max, Store.longOf(o, "gps_live_id"));
                }
                live = new JsonObject();
                live.addProperty("gps_live_id", max + 1);
                live.addProperty("user_id", uid);
                store.add(LIVE, live);
            }
            for (String field : new String[]{"start_time", "total_length", "total_time", "average_pace", "end_flag"}) {
                if (c.value(field) != null) {
                    live.add(field, c.value(field));
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("gps_live_id", Store.longOf(live, "gps_live_id"));
            data.addProperty("interval_time", LIVE_INTERVAL);
            return data;
        });

        // FeedModelManager.loadLiveList: the runs going on now (a challenge lists its runner once,
        // with the challenger beside them).
        r.get(API + "gps/live/list", Auth.USER, c -> {
            JsonArray out = new JsonArray();
            for (JsonObject live : store.list(LIVE, o -> !ended(o) && o.has("start_time") && !o.has("pk_of"))) {
                JsonObject item = new JsonObject();
                item.add("gps_live_id", live.get("gps_live_id"));
                item.add("user_id", live.get("user_id"));
                item.add("avatar", store.user(Store.longOf(live, "user_id")).get("avatar"));
                JsonObject pk = partner(store, live);
                item.addProperty("pk_user_id", pk == null ? 0 : Store.longOf(pk, "user_id"));
                item.add("pk_user_avatar", pk == null ? null : store.user(Store.longOf(pk, "user_id")).get("avatar"));
                out.add(item);
            }
            return out;
        });

        // RunLiveDetailService.getRunLiveDetail: the run and, in a challenge, the other side's run.
        // A challenge is decided once both ended: the longer distance wins.
        r.get(API + "gps/live/{id}", Auth.USER, c -> {
            JsonObject live = liveRecord(store, c.lng("id"));
            if (live == null) {
                return Reply.fail(404, "no such live run");
            }
            JsonObject pk = partner(store, live);
            JsonObject data = new JsonObject();
            data.add("gps_live", liveItem(store, live, pk));
            data.add("pk_live", pk == null ? null : liveItem(store, pk, live));
            return data;
        });

        // RunLiveDetailService.postChallengeDistance: the signed-in user challenges a run going on
        // (state 0, with the challenger's own live id), unless it ended (1), someone challenged it
        // already (2), their own challenge is still open (3) or they are running now (4).
        r.post(API + "gps/live/{id}/pk", Auth.USER, c -> {
            long uid = c.userId();
            JsonObject target = liveRecord(store, c.lng("id"));
            JsonObject out = new JsonObject();
            int state = 0;
            if (target == null || ended(target)) {
                state = 1;
            } else if (partner(store, target) != null) {
                state = 2;
            } else if (!store.list(LIVE, o -> Store.longOf(o, "user_id") == uid && o.has("pk_of") && !ended(o)).isEmpty()) {
                state = 3;
            } else if (!store.list(LIVE, o -> Store.longOf(o, "user_id") == uid && o.has("start_time") && !ended(o)).isEmpty()) {
                state = 4;
            } else {
                long max = 0;
                for (JsonObject o : store.list(LIVE, null)) {
                    max = Math.max(max, Store.longOf(o, "gps_live_id"));
                }
                JsonObject mine = new JsonObject();
                mine.addProperty("gps_live_id", max + 1);
                mine.addProperty("user_id", uid);
                mine.add("pk_of", target.get("gps_live_id"));
                store.add(LIVE, mine);
                out.addProperty("gps_live_id", max + 1);
            }
            out.addProperty("state", state);
            return out;
        });

        // SportApi.postSportShares: opens a location share of the signed-in user; its page lies
        // under /m/ (ShareStartBean).
        r.post(API + "gps/start_location_sharing", Auth.USER, c -> {
            JsonObject share = new JsonObject();
            share.addProperty("user_id", c.userId());
            long id = Store.longOf(store.add(SHARES, share), "id");
            share.addProperty("location_sharing_id", id);
            share.addProperty("location_sharing_url", store.serverRoot() + "m/location_sharing/" + id);
            return share.deepCopy();
        });

        // HomeApi.getFloatingAds: the home promos kept in "home_ads" (id, pic, ref_url).
        r.get(API + "ads/home", Auth.USER, c -> {
            JsonArray ads = new JsonArray();
            for (JsonObject a : store.list(HOME_ADS, null)) {
                ads.add(a.deepCopy());
            }
            return ads;
        });
    }

    private static String sign(String policy) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SECRET, "HmacSHA256"));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal(policy.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
    private static boolean ended(JsonObject live) {
        return live.has("end_flag") && live.get("end_flag").getAsInt() == 1;
    }

    private static JsonObject liveRecord(Store store, long liveId) {
        List<JsonObject> found = store.list(LIVE, o -> Store.longOf(o, "gps_live_id") == liveId);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The other side of a challenge: the run it challenges, or the challenger's run. */
    private static JsonObject partner(Store store, JsonObject live) {
        if (live.has("pk_of")) {
            return liveRecord(store, Store.longOf(live, "pk_of"));
        }
        long id = Store.longOf(live, "gps_live_id");
        List<JsonObject> found = store.list(LIVE, o -> o.has("pk_of") && Store.longOf(o, "pk_of") == id);
        return found.isEmpty() ? null : found.get(0);
    }

    /** GpsLiveDetailItem; state -1 not started, 0 running, 2 ended; pk_result -1 none, 0 going, 1 won, 2 lost. */
    private static JsonObject liveItem(Store store, JsonObject live, JsonObject pk) {
        JsonObject user = store.user(Store.longOf(live, "user_id"));
        JsonObject item = new JsonObject();
        for (String field : new String[]{"gps_live_id", "user_id", "total_length", "total_time", "average_pace"}) {
            item.add(field, live.has(field) ? live.get(field) : new JsonPrimitive(0));
        }
        item.add("nick", user.get("nick"));
        item.add("avatar", user.get("avatar"));
        item.addProperty("state", ended(live) ? 2 : live.has("start_time") ? 0 : -1);
        int result = pk == null ? -1 : 0;
        if (pk != null && ended(live) && ended(pk)) {
            result = item.get("total_length").getAsFloat() >= (pk.has("total_length") ? pk.get("total_length").getAsFloat() : 0) ? 1 : 2;
        }
        item.addProperty("pk_result", result);
        return item;
    }
}
