/*
 * Backend stand-in for this project: the Me page's home info (users/{id}/homeinfo and
 * users/{id}/homeinfo/{other_id}, MeHomeInfoTask). Every count is computed from what the server
 * holds: workouts in "gps" (total_length in metres, sports_type 0 run, 1 walk, 2 ride), follow
 * relations in "follows" (user_id follows friend_id), posts in "feeds", medals in "medals",
 * personal bests in "personal_bests". The answer
 * follows lib/model/MyHomeInfoBean. The Me page's banners (users/{id}/ads; MyAdsBean: id, title,
 * desc, pic, ref_url) are editorial content in "me_ads".
 * Coins (SPC): the 7-day sign-in (activity/query_7_day, activity/sign_7_day; SignInBean) keeps one
 * record per user and day in "sign_ins"; each day of a streak earns the reward of its place in
 * the 7-day table (setting "sign_in_rewards", a JSON array, else 1..7 coins), credited to the
 * user's coin ledger "spc_ledger". The coin account (v1/spc/account; TaskHeaderBean) sums it.
 * Coin tasks: the catalogue in "wallet_tasks" (TaskBean fields: task_code, task_desc, balance, url,
 * and group novice_task, daily_task or active_task); each user's state of a task in
 * "user_wallet_tasks" (status 0 to do, 2 done, 3 claimed); claiming credits the task's balance.
 * Coin store: products in "mall_products" (mall/product_list; WalletHomeBean.ProductItem) and
 * their invite-to-exchange offers in "product_activities" (mall/product_activity/{id};
 * ActivityDetailBean). Each user gets one invitation code per offer ("invitation_codes"); the
 * friends who joined with it are in "activity_invitees" (invitation_code, user_id); orders taken
 * for an offer in "mall_orders" lower the user's left_count and the offer's left_stock.
 * Reward programme (RewardApi, reward/*; amounts in hundredths of a dollar, times in seconds): tasks
 * in "reward_activities" (title, description, pic, ref_url, start_time, end_time, total_num,
 * min_bonus, max_bonus, min_length in metres). A user joins a task ("reward_joins"); the task is
 * done once a workout of at least min_length starts after the join; completing it credits the
 * task's max_bonus (at most what is left of total_num) to the user's reward log ("reward_logs",
 * business_code 1). A withdrawal (business_code 2, ext_state 1 while paid out) needs a bound
 * phone and the SMS code sent to it ("withdraw"), and at least the threshold (setting
 * "reward_withdraw_amount", else 1000) and at most the balance (credits less withdrawals).
 * Influencer (KOL) programme: "kol_members" (user_id, apply_status 1 in review, 2 accepted, 3
 * rejected) makes the Me page's kol entry; the users who joined through a member's invitation are
 * in "kol_invitees" (kol_id, user_id); rewards exchangeable for invitations are in
 * "kol_reward_rules" (price_value, invites_needed, product); users/apply_kol_reward records an
 * exchange in "kol_exchanges", which spends the rule's invitations.
 */
package server;

import com.google.gson.JsonObject;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.time.LocalDate;
import java.util.Collections;
import java.util.List;

import server.Router.Auth;

final class MeRoutes {

    private static final String API = "/api/";

    private MeRoutes() {
    }

    static void register(Router r, Store store) {
        r.get(API + "users/{id}/homeinfo", Auth.USER, c -> homeInfo(store, c.lng("id")));
        r.get(API + "users/{id}/homeinfo/{other_id}", Auth.USER, c -> homeInfo(store, c.lng("other_id")));
        r.get(API + "users/{id}/ads", Auth.USER, c -> {
            JsonArray ads = new JsonArray();
            for (JsonObject a : store.list("me_ads", null)) {
                ads.add(a.deepCopy());
            }
            return ads;
        });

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
        // Coin tasks: the Coins tab's task list (v1/wallet/home; WalletHomeBean), a task the app
        // reports done (wallet/task/finish/{code}) and claiming its coins.
        r.get(API + "v1/wallet/home", Auth.USER, c -> {
            JsonObject out = new JsonObject();
            for (String group : new String[] {"novice_task", "daily_task", "active_task"}) {
                JsonArray tasks = new JsonArray();
                for (JsonObject task : store.list(WALLET_TASKS, t -> group.equals(strOf(t, "group")))) {
                    JsonObject mine = userTask(store, c.userId(), task);
                    JsonObject row = task.deepCopy();
                    row.add("user_task_id", mine.get("id"));
                    row.add("status", mine.get("status"));
                    tasks.add(row);
                }
                out.add(group, tasks);
            }
            out.addProperty("balance", coins(store, c.userId()));
            out.addProperty("available_balance", coins(store, c.userId()));
            JsonObject invite = new JsonObject();
            invite.addProperty("url", store.serverRoot() + "m/user/register?code=" + strOf(store.user(c.userId()), "runtopia_id"));
            out.add("invite_friend", invite);
            return out;
        });
        r.put(API + "wallet/task/finish/{code}", Auth.USER, c -> {
            for (JsonObject task : store.list(WALLET_TASKS, t -> strOf(t, "task_code").equals(c.vars.get("code")))) {
                JsonObject mine = userTask(store, c.userId(), task);
                if (Store.longOf(mine, "status") < 2) {
                    mine.addProperty("status", 2);
                }
            }
            return new JsonObject();
        });
        r.put(API + "wallet/task/{id}/receive_award", Auth.USER, c -> {
            synchronized (store) {
                JsonObject mine = store.find(USER_TASKS, c.lng("id"));
                if (mine == null || Store.longOf(mine, "user_id") != c.userId() || Store.longOf(mine, "status") != 2) {
                    return Reply.fail(1, "Nothing to claim");
                }
                mine.addProperty("status", 3);
                JsonObject credit = new JsonObject();
                credit.addProperty("user_id", c.userId());
                credit.add("amount", mine.get("balance"));
                credit.addProperty("day", LocalDate.now().toEpochDay());
                credit.addProperty("reason", "task");
                store.add(LEDGER, credit);
                double unclaimed = 0;
                for (JsonObject t : store.list(USER_TASKS, t -> Store.longOf(t, "user_id") == c.userId() && Store.longOf(t, "status") == 2)) {
                    unclaimed += t.get("balance").getAsDouble();
                }
                JsonObject out = new JsonObject();
                out.addProperty("balance", coins(store, c.userId()));
                out.addProperty("unaccalimed_balance", unclaimed);
                return out;
            }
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

        r.post(API + "users/has_phone", Auth.USER, c -> {
            JsonObject user = store.user(c.userId());
            return user != null && !strOf(user, "phone").isEmpty() ? 1 : 0;
        });

        r.get(API + "reward/activity", Auth.USER, c -> {
            JsonArray acts = new JsonArray();
            for (JsonObject act : store.list(REWARD_ACTS, null)) {
                acts.add(rewardAct(store, act, c.userId()));
            }
            return acts;
        });
        r.post(API + "reward/join_activity", Auth.USER, c -> {
            synchronized (store) {
                JsonObject act = store.find(REWARD_ACTS, c.lng("activity_id", 0));
                if (act == null) {
                    return Reply.fail(404, "No such task");
                }
                JsonObject shown = rewardAct(store, act, c.userId());
                if (shown.get("activity_status").getAsInt() != 1 || shown.get("remain_num").getAsLong() <= 0) {
                    return Reply.fail(107, "This task is not open");
                }
                if (openJoin(store, Store.longOf(act, "id"), c.userId()) != null) {
                    return Reply.fail(107, "Already joined");
                }
                JsonObject join = new JsonObject();
                join.addProperty("user_id", c.userId());
                join.addProperty("activity_id", Store.longOf(act, "id"));
                join.addProperty("join_time", System.currentTimeMillis() / 1000);
                join.addProperty("complete_time", 0);
                store.add(REWARD_JOINS, join);
                return rewardAct(store, act, c.userId());
            }
        });
        r.post(API + "reward/complete_activity", Auth.USER, c -> {
            synchronized (store) {
                JsonObject act = store.find(REWARD_ACTS, c.lng("activity_id", 0));
                if (act == null) {
                    return Reply.fail(404, "No such task");
                }
                JsonObject shown = rewardAct(store, act, c.userId());
                if (shown.get("join_status").getAsInt() != 2) {
                    return Reply.fail(107, "The task is not done yet");
                }
                long value = Math.min(Store.longOf(act, "max_bonus"), shown.get("remain_num").getAsLong());
                if (value <= 0 || value < Store.longOf(act, "min_bonus")) {
                    return Reply.fail(107, "The rewards of this task are used up");
                }
                long now = System.currentTimeMillis() / 1000;
                JsonObject join = openJoin(store, Store.longOf(act, "id"), c.userId());
                join.addProperty("complete_time", now);
                join.addProperty("value", value);
                JsonObject log = new JsonObject();
                log.addProperty("user_id", c.userId());
                log.addProperty("goods_name", strOf(act, "title"));
                log.addProperty("business_code", 1);
                log.addProperty("total_amount", value);
                log.addProperty("create_time", now);
                log.addProperty("pay_time", now);
                log.addProperty("state", 1);
                log.addProperty("ext_state", 0);
                store.add(REWARD_LOGS, log);
                JsonObject out = new JsonObject();
                out.addProperty("complete_time", now);
                out.addProperty("value", value);
                return out;
            }
        });
        r.get(API + "reward/account", Auth.USER, c -> rewardAccount(store, c.userId()));
        r.get(API + "reward/logs", Auth.USER, c -> {
            List<JsonObject> logs = store.list(REWARD_LOGS, l -> Store.longOf(l, "user_id") == c.userId());
            Collections.reverse(logs);
            return Reply.page(logs, c.lng("page_num", 1), c.lng("page_size", 0), 1);
        });
        r.post(API + "reward/withdraw_verify_code", Auth.USER, c -> {
            Object refused = withdrawRefused(store, c);
            if (refused != null) {
                return refused;
            }
            JsonObject user = store.user(c.userId());
            String address = Store.phoneAddress(strOf(user, "area_code"), strOf(user, "phone"));
            store.sendCode(address, "withdraw");
            JsonObject out = new JsonObject();
            out.addProperty("phone", address.substring(1));
            return out;
        });
        r.post(API + "reward/withdraw", Auth.USER, c -> {
            synchronized (store) {
                Object refused = withdrawRefused(store, c);
                if (refused != null) {
                    return refused;
                }
                JsonObject user = store.user(c.userId());
                if (!store.codeMatches(Store.phoneAddress(strOf(user, "area_code"), strOf(user, "phone")), "withdraw",
                        c.str("verify_code"))) {
                    return Reply.fail(104, "Wrong verification code");
                }
                long now = System.currentTimeMillis() / 1000;
                JsonObject log = new JsonObject();
                log.addProperty("user_id", c.userId());
                log.addProperty("goods_name", c.str("ext_account"));
                log.addProperty("ext_account", c.str("ext_account"));
                log.addProperty("channel", c.num("channel", 1));
                log.addProperty("business_code", 2);
                log.addProperty("total_amount", c.lng("withdraw_value", 0));
                log.addProperty("create_time", now);
                log.addProperty("pay_time", 0);
                log.addProperty("state", 0);
                log.addProperty("ext_state", 1);
                store.add(REWARD_LOGS, log);
                JsonObject account = rewardAccount(store, c.userId());
                JsonObject out = new JsonObject();
                for (String f : new String[] {"account_id", "currency", "balance"}) {
                    out.add(f, account.get(f));
                }
                return out;
            }
        });

        r.get(API + "users/kol", Auth.USER, c -> {
            JsonObject member = kolMember(store, c.userId());
            if (member == null || Store.longOf(member, "apply_status") != 2) {
                return Reply.fail(107, "Not an influencer");
            }
            JsonObject out = new JsonObject();
            out.addProperty("invite_num", kolInvitesLeft(store, c.userId()));
            out.addProperty("share_url", store.serverRoot() + "m/kol/invite?uid=" + c.userId());
            out.addProperty("reward_rule_url", store.serverRoot() + "m/kol/rules");
            out.addProperty("redeem_history_url", store.serverRoot() + "m/kol/history?uid=" + c.userId());
            JsonArray rules = new JsonArray();
            for (JsonObject rule : store.list(KOL_RULES, null)) {
                rules.add(rule.deepCopy());
            }
            out.add("reward_rule", rules);
            return out;
        });
        r.post(API + "users/apply_kol_reward", Auth.USER, c -> {
            synchronized (store) {
                JsonObject member = kolMember(store, c.userId());
                if (member == null || Store.longOf(member, "apply_status") != 2) {
                    return Reply.fail(107, "Not an influencer");
                }
                long price = c.lng("price_value", -1);
                List<JsonObject> rules = store.list(KOL_RULES, k -> Store.longOf(k, "price_value") == price);
                if (rules.isEmpty()) {
                    return Reply.fail(404, "No such reward");
                }
                long needed = Store.longOf(rules.get(0), "invites_needed");
                if (kolInvitesLeft(store, c.userId()) < needed) {
                    return Reply.fail(107, "Not enough invitations");
                }
                JsonObject exchange = new JsonObject();
                exchange.addProperty("user_id", c.userId());
                exchange.addProperty("price_value", price);
                exchange.addProperty("invites_spent", needed);
                exchange.addProperty("product", c.str("product", ""));
                exchange.addProperty("account", c.str("account", ""));
                store.add(KOL_EXCHANGES, exchange);
                return new JsonObject();
            }
        });
    }

    static final String REWARD_ACTS = "reward_activities";
    static final String REWARD_JOINS = "reward_joins";
    static final String REWARD_LOGS = "reward_logs";
    static final String KOL_MEMBERS = "kol_members";
    static final String KOL_INVITEES = "kol_invitees";
    static final String KOL_RULES = "kol_reward_rules";
    static final String KOL_EXCHANGES = "kol_exchanges";

    /** The user's join of a task that is not completed yet, or null. */
    private static JsonObject openJoin(Store store, long actId, long userId) {
        List<JsonObject> found = store.list(REWARD_JOINS, j -> Store.longOf(j, "activity_id") == actId
                && Store.longOf(j, "user_id") == userId && Store.longOf(j, "complete_time") == 0);
        return found.isEmpty() ? null : found.get(0);
    }

    /** A task as the user sees it now: its status by time, what is left, and the user's join state. */
    private static JsonObject rewardAct(Store store, JsonObject act, long userId) {
        long now = System.currentTimeMillis() / 1000;
        long actId = Store.longOf(act, "id");
        JsonObject out = act.deepCopy();
        out.addProperty("activity_status", now < Store.longOf(act, "start_time") ? 0
                : now > Store.longOf(act, "end_time") ? 2 : 1);
        long paid = 0;
        for (JsonObject j : store.list(REWARD_JOINS, j -> Store.longOf(j, "activity_id") == actId)) {
            paid += Store.longOf(j, "value");
        }
        out.addProperty("joined_num", paid);
        out.addProperty("remain_num", Math.max(0, Store.longOf(act, "total_num") - paid));
        JsonObject join = openJoin(store, actId, userId);
        int joinStatus = 0;
        if (join != null) {
            long since = Store.longOf(join, "join_time") * 1000;
            double needed = act.has("min_length") ? act.get("min_length").getAsDouble() : 0;
            boolean done = !store.list("gps", w -> Store.longOf(w, "user_id") == userId
                    && HistoryRoutes.startMillis(w) >= since
                    && w.has("total_length") && w.get("total_length").getAsDouble() >= needed).isEmpty();
            joinStatus = done ? 2 : 1;
        }
        out.addProperty("join_status", joinStatus);
        out.addProperty("server_time", now);
        return out;
    }

    private static JsonObject rewardAccount(Store store, long userId) {
        long earned = 0, withdrawn = 0;
        for (JsonObject l : store.list(REWARD_LOGS, l -> Store.longOf(l, "user_id") == userId)) {
            if (Store.longOf(l, "business_code") == 1) {
                earned += Store.longOf(l, "total_amount");
            } else if (Store.longOf(l, "business_code") == 2) {
                withdrawn += Store.longOf(l, "total_amount");
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("account_id", userId);
        out.addProperty("currency", earned);
        out.addProperty("balance", earned - withdrawn);
        out.addProperty("withdraw_amount", withdrawThreshold(store));
        out.addProperty("can_use_invitecode", 0);
        JsonElement invite = store.setting("reward_invite_desc");
        JsonElement withdraw = store.setting("reward_withdraw_desc");
        out.addProperty("invite_desc", invite == null ? "" : invite.getAsString());
        out.addProperty("withdraw_desc", withdraw == null ? "" : withdraw.getAsString());
        return out;
    }

    private static long withdrawThreshold(Store store) {
        JsonElement set = store.setting("reward_withdraw_amount");
        return set == null ? 1000 : set.getAsLong();
    }

    /** Why a withdrawal can't be made (no phone, no account, amount out of range), or null. */
    private static Object withdrawRefused(Store store, Call c) {
        JsonObject user = store.user(c.userId());
        if (user == null || strOf(user, "phone").isEmpty()) {
            return Reply.fail(107, "Bind a phone number first");
        }
        if (c.str("ext_account", "").trim().isEmpty()) {
            return Reply.fail(100, "No account to pay to");
        }
        long value = c.lng("withdraw_value", 0);
        long balance = rewardAccount(store, c.userId()).get("balance").getAsLong();
        if (value < withdrawThreshold(store) || value > balance) {
            return Reply.fail(107, "This amount can't be withdrawn");
        }
        return null;
    }

    private static JsonObject kolMember(Store store, long userId) {
        List<JsonObject> found = store.list(KOL_MEMBERS, m -> Store.longOf(m, "user_id") == userId);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Invitations of an influencer not yet spent on rewards. */
    private static long kolInvitesLeft(Store store, long userId) {
        long invited = store.list(KOL_INVITEES, i -> Store.longOf(i, "kol_id") == userId).size();
        long spent = 0;
        for (JsonObject e : store.list(KOL_EXCHANGES, e -> Store.longOf(e, "user_id") == userId)) {
            spent += Store.longOf(e, "invites_spent");
        }
        return invited - spent;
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
    static final String WALLET_TASKS = "wallet_tasks";
    static final String USER_TASKS = "user_wallet_tasks";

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
        // a contact email is only kept once its mailed code came back (users/update_contact_email)
        info.addProperty("is_verified", user.has("contact_email"));
        if (user.has("contact_email")) {
            info.add("contact_email", user.get("contact_email"));
        }
        // The user's invite link: the sign-up page with their runtopia id as the invite code.
        JsonObject invite = new JsonObject();
        invite.addProperty("url", store.serverRoot() + "m/user/register?code=" + strOf(user, "runtopia_id"));
        info.add("invite_friend", invite);
        JsonObject member = kolMember(store, userId);
        if (member != null) {
            JsonObject kol = new JsonObject();
            long status = Store.longOf(member, "apply_status");
            kol.addProperty("apply_status", status);
            kol.addProperty("display", true);
            kol.addProperty("flag_type", "");
            kol.addProperty("ref_url", "runtopia://go_influencer?status=" + (status == 2 ? 2 : status == 3 ? 3 : 1));
            info.add("kol", kol);
        }
        return info;
    }

    private static int count(Store store, String collection, String field, long userId) {
        List<JsonObject> found = store.list(collection, o -> Store.longOf(o, field) == userId);
        return found.size();
    }
    /** The user's record of a coin task (status 0 to do, 2 done and claimable, 3 claimed), made on first sight. */
    private static JsonObject userTask(Store store, long userId, JsonObject task) {
        synchronized (store) {
            List<JsonObject> found = store.list(USER_TASKS, t -> Store.longOf(t, "user_id") == userId
                    && Store.longOf(t, "task_code") == Store.longOf(task, "task_code"));
            if (!found.isEmpty()) {
                return found.get(0);
            }
            JsonObject mine = new JsonObject();
            mine.addProperty("user_id", userId);
            mine.add("task_code", task.get("task_code"));
            mine.add("balance", task.get("balance"));
            mine.addProperty("status", 0);
            return store.add(USER_TASKS, mine);
        }
    }

    private static double coins(Store store, long userId) {
        double total = 0;
        for (JsonObject e : store.list(LEDGER, e -> Store.longOf(e, "user_id") == userId)) {
            total += e.get("amount").getAsDouble();
        }
        return total;
    }
}
