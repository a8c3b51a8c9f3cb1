/*
 * Backend stand-in for this project: the sport recording endpoints. v1/gps/s3 signs a form upload
 * of a run's GPS file, /gps-bucket takes that form upload (checking the signed policy, as the
 * file store the app posts to does) and serves the stored file back, and gps/live keeps the live
 * progress of a running workout. Request fields and answers follow app/sports/net/SportServer and
 * SportApi (GpsS3Auth, UploadLiveRetBean). The finished workout itself goes to v1/gps, which the
 * history routes keep.
 *
 * Live records are kept in the collection "gps_live" (gps_live_id, user_id, start_time,
 * total_length, total_time, average_pace, end_flag); uploaded GPS files under "gps-file:<key>";
 * location shares in "location_sharings" (id, user_id, location_sharing_url); home promos in
 * "home_ads" (id, pic, ref_url).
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
}
