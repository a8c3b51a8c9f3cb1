/*
 * Backend stand-in for this project: the Me page's home info (users/{id}/homeinfo and
 * users/{id}/homeinfo/{other_id}, MeHomeInfoTask). Every count is computed from what the server
 * holds: workouts in "gps" (total_length in metres, sports_type 0 run, 1 walk, 2 ride), follow
 * relations in "follows" (user_id follows friend_id), posts in "feeds", medals in "medals",
 * personal bests in "personal_bests". The answer
 * follows lib/model/MyHomeInfoBean.
 * Coins (SPC): the 7-day sign-in (activity/query_7_day, activity/sign_7_day; SignInBean) keeps one
 * record per user and day in "sign_ins"; each day of a streak earns the reward of its place in
 * the 7-day table (setting "sign_in_rewards", a JSON array, else 1..7 coins), credited to the
 * user's coin ledger "spc_ledger". The coin account (v1/spc/account; TaskHeaderBean) sums it.
 * Coin store: products in "mall_products" (mall/product_list; WalletHomeBean.ProductItem) and
 * their invite-to-exchange offers in "product_activities" (mall/product_activity/{id};
 * ActivityDetailBean). Each user gets one invitation code per offer ("invitation_codes"); the
 * friends who joined with it are in "activity_invitees" (invitation_code, user_id); orders taken
 * for an offer in "mall_orders" lower the user's left_count and the offer's left_stock.
 */
package server;

import com.google.gson.JsonObject;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.time.LocalDate;
import java.util.List;

import server.Router.Auth;

final class MeRoutes {

    private static final String API = "/api/";

    private MeRoutes() {
    }

    static void register(Router r, Store store) {
        r.get(API + "users/{id}/homeinfo", Auth.USER, c -> homeInfo(store, c.lng("id")));
        r.get(API + "users/{id}/homeinfo/{other_id}", Auth.USER, c -> homeInfo(store, c.lng("other_id")));

        r.get(API + "activity/query_7_day", Auth.USER, c -> {
            long today = LocalDate.now().toEpochDay();
            boolean signedToday = signedOn(store, c.userId(), today);
            JsonObject out = new JsonObject();
            out.addProperty("is_pop", !signedToday);
            out.addProperty("days", placeInWeek(store, c.userId(), today));
            out.add("reward_array", rewards(store));
            return out;
        });
        r.post(API + "activity/sign_7_day", Auth.USER, c -> {
            long today = LocalDate.now().toEpochDay();
            synchronized (store) {
                if (signedOn(store, c.userId(), today)) {
                    // The app reads this answer's body as a plain ResponseBody: only an HTTP
                    // error status tells it the claim was refused.
                    return Reply.status(409);
                }
                int place = placeInWeek(store, c.userId(), today);
                JsonArray table = rewards(store);
                int reward = table.get(Math.min(place, table.size()) - 1).getAsInt();
                JsonObject day = new JsonObject();
                day.addProperty("user_id", c.userId());
                day.addProperty("day", today);
                day.addProperty("reward", reward);
                store.add(SIGN_INS, day);
                JsonObject credit = new JsonObject();
                credit.addProperty("user_id", c.userId());
                credit.addProperty("amount", reward);
                credit.addProperty("day", today);
                credit.addProperty("reason", "sign_in");
                store.add(LEDGER, credit);
            }
            return new JsonObject();
        });
        r.get(API + "mall/product_list", Auth.USER, c -> {
            JsonArray products = new JsonArray();
            for (JsonObject p : store.list(PRODUCTS, null)) {
                JsonObject out = p.deepCopy();
                out.addProperty("product_id", String.valueOf(Store.longOf(p, "id")));
                JsonObject offer = offerOf(store, Store.longOf(p, "id"));
                if (offer != null) {
                    long offerId = Store.longOf(offer, "id");
                    out.addProperty("product_activity_id", offerId);
                    out.addProperty("activity_type", Store.longOf(offer, "activity_type"));
                    out.addProperty("left_stock", leftStock(store, offer));
                    out.addProperty("ref_url", "runtopia://merchandise/exchange?id=" + offerId);
                } else {
                    out.addProperty("ref_url", store.serverRoot() + "m/product/" + Store.longOf(p, "id"));
                }
                products.add(out);
            }
            JsonObject out = new JsonObject();
            out.add("product_list", products);
            return out;
        });
        r.get(API + "ads", Auth.USER, c -> {
            JsonArray ads = new JsonArray();
            for (JsonObject a : store.list("mall_ads", a -> Store.longOf(a, "type") == c.lng("type"))) {
                ads.add(a.deepCopy());
            }
            return ads;
        });
        r.get(API + "mall/product_activity/{id}", Auth.USER, c -> {
            JsonObject offer = store.find(OFFERS, c.lng("id"));
            JsonObject product = offer == null ? null : store.find(PRODUCTS, Store.longOf(offer, "product_id"));
            if (product == null) {
                return Reply.fail(404, "No such offer");
            }
            long offerId = Store.longOf(offer, "id");
            String code = invitationCode(store, c.userId(), offerId);
            JsonObject out = offer.deepCopy();
            for (String f : new String[] {"product_name", "product_image", "original_price", "original_spc_price",
                    "weight", "freight", "product_type"}) {
                if (product.has(f)) {
                    out.add(f, product.get(f));
                }
            }
            out.addProperty("product_id", String.valueOf(Store.longOf(product, "id")));
            out.addProperty("product_activity_id", offerId);
            out.addProperty("invitation_code", code);
            JsonArray invitees = new JsonArray();
            for (JsonObject i : store.list(INVITEES, i -> code.equals(strOf(i, "invitation_code")))) {
                JsonObject friend = store.user(Store.longOf(i, "user_id"));
                JsonObject f = new JsonObject();
                f.addProperty("invitee_nick", friend == null ? "" : strOf(friend, "nick"));
                f.addProperty("invitee_icon", friend == null ? "" : strOf(friend, "avatar"));
                invitees.add(f);
            }
            out.add("invitee", invitees);
            long mine = store.list(ORDERS, o -> Store.longOf(o, "product_activity_id") == offerId
                    && Store.longOf(o, "user_id") == c.userId()).size();
            out.addProperty("left_count", Math.max(0, Store.longOf(offer, "purchases_count_limit") - mine));
            out.addProperty("left_stock", leftStock(store, offer));
            JsonObject invite = new JsonObject();
            invite.addProperty("url", store.serverRoot() + "m/invite?code=" + code);
            out.add("invite_friend", invite);
            return out;
        });
        r.get(API + "v1/spc/account", Auth.USER, c -> {
            long today = LocalDate.now().toEpochDay();
            double total = 0, daily = 0;
            for (JsonObject e : store.list(LEDGER, e -> Store.longOf(e, "user_id") == c.userId())) {
                double amount = e.get("amount").getAsDouble();
                total += amount;
                if (Store.longOf(e, "day") == today && amount > 0) {
                    daily += amount;
                }
            }
            JsonObject out = new JsonObject();
            out.addProperty("spc", total);
            out.addProperty("spc_daily", daily);
            out.addProperty("spc_expired", 0);
            out.addProperty("expired", false);
            out.addProperty("limit", false);
            out.addProperty("limit_num", 0);
            return out;
        });
    }

    static final String PRODUCTS = "mall_products";
    static final String OFFERS = "product_activities";
    static final String CODES = "invitation_codes";
    static final String INVITEES = "activity_invitees";
    static final String ORDERS = "mall_orders";

    private static String strOf(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject offerOf(Store store, long productId) {
        List<JsonObject> found = store.list(OFFERS, o -> Store.longOf(o, "product_id") == productId);
        return found.isEmpty() ? null : found.get(0);
    }

    private static long leftStock(Store store, JsonObject offer) {
        long offerId = Store.longOf(offer, "id");
        return Math.max(0, Store.longOf(offer, "stock")
                - store.list(ORDERS, o -> Store.longOf(o, "product_activity_id") == offerId).size());
    }

    /** The user's code for an offer, made on first asking. */
    private static String invitationCode(Store store, long userId, long offerId) {
        synchronized (store) {
            List<JsonObject> found = store.list(CODES, k -> Store.longOf(k, "user_id") == userId
                    && Store.longOf(k, "product_activity_id") == offerId);
            if (!found.isEmpty()) {
                return strOf(found.get(0), "code");
            }
            JsonObject k = new JsonObject();
            k.addProperty("user_id", userId);
            k.addProperty("product_activity_id", offerId);
            k.addProperty("code", Long.toString(userId * 7919L + offerId * 104729L, 36).toUpperCase());
            store.add(CODES, k);
            return strOf(k, "code");
        }
    }

    static final String SIGN_INS = "sign_ins";
    static final String LEDGER = "spc_ledger";

    private static boolean signedOn(Store store, long userId, long day) {
        return !store.list(SIGN_INS, d -> Store.longOf(d, "user_id") == userId && Store.longOf(d, "day") == day).isEmpty();
    }

    /** Days in a row signed in up to and including the given day. */
    private static int streakDay(Store store, long userId, long day) {
        int n = 0;
        while (signedOn(store, userId, day - n)) {
            n++;
        }
        return n;
    }

    /** Today's place (1..7) in the current 7-day round: signed or about to sign. */
    private static int placeInWeek(Store store, long userId, long today) {
        return streakDay(store, userId, today - 1) % 7 + 1;
    }

    private static JsonArray rewards(Store store) {
        JsonElement set = store.setting("sign_in_rewards");
        if (set != null && set.isJsonArray()) {
            return set.getAsJsonArray();
        }
        JsonArray table = new JsonArray();
        for (int i = 1; i <= 7; i++) {
            table.add(i);
        }
        return table;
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
                long start = HistoryRoutes.startMillis(w) / 1000;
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
        info.addProperty("new_grade", HistoryRoutes.grade(store, userId).get("grade").getAsInt());
        info.addProperty("flag", 1);
        info.addProperty("is_verified", false);
        if (user.has("contact_email")) {
            info.add("contact_email", user.get("contact_email"));
        }
        // The user's invite link: the sign-up page with their runtopia id as the invite code.
        JsonObject invite = new JsonObject();
        invite.addProperty("url", store.serverRoot() + "m/user/register?code=" + strOf(user, "runtopia_id"));
        info.add("invite_friend", invite);
        return info;
    }

    private static int count(Store store, String collection, String field, long userId) {
        List<JsonObject> found = store.list(collection, o -> Store.longOf(o, field) == userId);
        return found.size();
    }
}
