/*
 * Backend stand-in for this project: the Me page's home info (users/{id}/homeinfo and
 * users/{id}/homeinfo/{other_id}, MeHomeInfoTask). Every count is computed from what the server
 * holds: workouts in "gps" (total_length in metres, sports_type 0 run, 1 walk, 2 ride), follow
 * relations in "follows" (user_id follows friend_id), posts in "feeds", medals in "medals",
 * personal bests in "personal_bests". The answer
 * follows lib/model/MyHomeInfoBean.
 */
package server;

import com.google.gson.JsonObject;

import java.util.List;

import server.Router.Auth;

final class MeRoutes {

    private static final String API = "/api/";

    private MeRoutes() {
    }

    static void register(Router r, Store store) {
        r.get(API + "users/{id}/homeinfo", Auth.USER, c -> homeInfo(store, c.lng("id")));
        r.get(API + "users/{id}/homeinfo/{other_id}", Auth.USER, c -> homeInfo(store, c.lng("other_id")));
    }

    static Object homeInfo(Store store, long userId) {
        JsonObject user = store.user(userId);
        if (user == null) {
            return Reply.fail(404, "No such user");
        }
        JsonObject info = new JsonObject();
        info.addProperty("id", userId);
        info.add("user", user.deepCopy());
        double run = 0, walk = 0, ride = 0;
        int runs = 0;
        long lastStart = 0;
        double lastLength = 0;
        for (JsonObject w : store.list("gps", w -> Store.longOf(w, "user_id") == userId)) {
            double length = w.has("total_length") ? w.get("total_length").getAsDouble() : 0;
            long type = Store.longOf(w, "sports_type");
            if (type == 1) {
                walk += length;
            } else if (type == 2) {
                ride += length;
            } else {
                run += length;
                runs++;
                long start = Store.longOf(w, "start_time");
                if (start >= lastStart) {
                    lastStart = start;
                    lastLength = length;
                }
            }
        }
        info.addProperty("runs", runs);
        info.addProperty("total_distance", run);
        info.addProperty("walking_total_distance", walk);
        info.addProperty("riding_total_distance", ride);
        info.addProperty("last_run_length", lastLength);
        info.addProperty("last_run_start_time", lastStart);
        info.addProperty("followers", count(store, "follows", "friend_id", userId));
        info.addProperty("followings", count(store, "follows", "user_id", userId));
        info.addProperty("posts", store.list("feeds", f -> Store.longOf(f, "user_id") == userId
                && Store.longOf(f, "is_delete") == 0).size());
        info.addProperty("medals", count(store, "medals", "user_id", userId));
        info.addProperty("pbs", count(store, "personal_bests", "user_id", userId));
        info.addProperty("flag", 1);
        info.addProperty("is_verified", false);
        if (user.has("contact_email")) {
            info.add("contact_email", user.get("contact_email"));
        }
        return info;
    }

    private static int count(Store store, String collection, String field, long userId) {
        List<JsonObject> found = store.list(collection, o -> Store.longOf(o, field) == userId);
        return found.size();
    }
}
