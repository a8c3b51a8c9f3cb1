/*
 * Backend stand-in for this project: the start and account endpoints (app and controller config,
 * open-screen ads, version info, register by email or phone with sent codes, sign in by password
 * or by Facebook/Google token, token refresh, password reset, profile, contact email, privacy,
 * blocked users, feedback, log out). Request fields and answers follow the app's tasks under
 * lib/http/task/login, lib/http/task/user, lib/http/task/feed and the Retrofit servers in
 * app/me/net, app/home/net and app/user/net.
 *
 * Error codes the app reads from data: 101 account not registered, 102 email already registered,
 * 105 phone already registered, 119 wrong contact email code; the others (100 missing field,
 * 103 wrong password, 104 wrong code, 106 no password, 107 not allowed, 404 unknown) only carry
 * their desc to the user.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.Router.Auth;

final class AccountRoutes {

    private static final String API = "/api/";

    /** Profile fields a client may not overwrite. */
    private static final String[] FIXED = {"user_id", "registered_time", "runtopia_id", "honors"};

    private AccountRoutes() {
    }

    static void register(Router r, Store store) {
        // ---- start ----
        r.get(API + "apps/get_app_config", Auth.PUBLIC, c -> setting(store, "app_config"));
        r.get(API + "users/settings/supervisor", Auth.USER, c -> setting(store, "control_config"));
        r.get(API + "ads/screen", Auth.PUBLIC, c -> {
            JsonObject data = new JsonObject();
            List<JsonObject> ads = store.list("ads_screen", null);
            data.add("ads_info", Reply.GSON.toJsonTree(ads));
            long updated = 0;
            for (JsonObject ad : ads) {
                updated = Math.max(updated, Store.longOf(ad, "update_time"));
            }
            data.addProperty("update_time", updated);
            return data;
        });
        r.get(API + "apps/versioninfo_v2", Auth.PUBLIC, c -> versionInfo(store, c));

        // ---- register and sign in by email ----
        r.post(API + "users/email_is_registered", Auth.PUBLIC, c -> {
            String email = c.str("login_email");
            if (blank(email)) {
                return Reply.fail(100, "Email required");
            }
            return store.userFor(Store.emailKey(email)) != null
                    ? Reply.fail(102, "This email is already registered") : 0;
        });
        r.post(API + "users/send_email_verify_code", Auth.PUBLIC, c -> {
            String email = c.str("email");
            if (blank(email) || !email.contains("@")) {
                return Reply.fail(100, "Email required");
            }
            store.sendCode(Store.emailAddress(email), "email");
            return null;
        });
        // The profile's contact email (EmailVerificationDialog): kept once the code mailed to it
        // comes back.
        r.post(API + "users/update_contact_email", Auth.USER, c -> {
            String email = c.str("email");
            if (blank(email) || !store.codeMatches(Store.emailAddress(email), "email", c.str("verify_code"))) {
                return Reply.fail(119, "Wrong verification code");
            }
            JsonObject u = store.user(c.userId());
            synchronized (store) {
                u.addProperty("contact_email", email.trim());
            }
            return null;
        });
        r.post(API + "users/check_email_verify_code", Auth.PUBLIC, c ->
                store.codeMatches(Store.emailAddress(c.str("email", "")), "email", c.str("verify_code"))
                        ? null : Reply.fail(104, "Wrong verification code"));
        r.post(API + "v1/users/email_register", Auth.PUBLIC, c -> {
            String email = c.str("email");
            if (blank(email) || !store.codeMatches(Store.emailAddress(email), "email", c.str("verify_code"))) {
                return Reply.fail(104, "Wrong verification code");
            }
            return registerEmail(store, email, c.str("password"), c.str("only_id"));
        });
        r.post(API + "users/email_register", Auth.PUBLIC, c ->
                registerEmail(store, c.str("login_email"), c.str("password"), c.str("only_id")));
        r.post(API + "users/email_login", Auth.PUBLIC, c -> {
            String email = c.str("login_email");
            Long id = blank(email) ? null : store.userFor(Store.emailKey(email));
            if (id == null) {
                return Reply.fail(101, "This email is not registered");
            }
            if (!store.passwordMatches(id, c.str("password"))) {
                return Reply.fail(103, "Incorrect password");
            }
            return signIn(store, id, false, c.str("only_id"));
        });
        r.post(API + "users/email_forget_password", Auth.PUBLIC, c -> {
            String email = c.str("login_email");
            if (blank(email) || store.userFor(Store.emailKey(email)) == null) {
                return Reply.fail(101, "This email is not registered");
            }
            store.sendCode(Store.emailAddress(email), "reset");
            return 1;
        });

        // ---- register, reset and sign in by phone (op_type 0 register, 1 reset, 2 bind) ----
        r.post(API + "users/phone_is_registered", Auth.PUBLIC, c -> {
            if (blank(c.str("phone"))) {
                return Reply.fail(100, "Phone number required");
            }
            return store.userFor(Store.phoneKey(c.str("area_code"), c.str("phone"))) != null
                    ? Reply.fail(105, "This phone number is already registered") : 0;
        });
        r.post(API + "users/send_verify_code", Auth.PUBLIC, c -> {
            String area = c.str("area_code");
            String phone = c.str("phone");
            if (blank(phone)) {
                return Reply.fail(100, "Phone number required");
            }
            int op = c.num("op_type", 0);
            boolean registered = store.userFor(Store.phoneKey(area, phone)) != null;
            if (op == 1 && !registered) {
                return Reply.fail(101, "This phone number is not registered");
            }
            if (op != 1 && registered) {
                return Reply.fail(105, "This phone number is already registered");
            }
            store.sendCode(Store.phoneAddress(area, phone), "phone" + op);
            // data: the op_type the code was sent for (BindMobileDialog reads it as an Integer)
            return op;
        });
        r.post(API + "users/check_verify_code", Auth.PUBLIC, c ->
                store.codeMatches(Store.phoneAddress(c.str("area_code"), c.str("phone")),
                        "phone" + c.num("op_type", 0), c.str("verify_code"))
                        ? null : Reply.fail(104, "Wrong verification code"));
        r.post(API + "users/phone_register", Auth.PUBLIC, c -> phoneRegister(store, c));
        r.post(API + "users/phone_login", Auth.PUBLIC, c -> {
            Long id = store.userFor(Store.phoneKey(c.str("area_code"), c.str("phone", "")));
            if (id == null) {
                return Reply.fail(101, "This phone number is not registered");
            }
            if (!store.hasPassword(id)) {
                return Reply.fail(106, "Phone no password");
            }
            if (!store.passwordMatches(id, c.str("password"))) {
                return Reply.fail(103, "Incorrect password");
            }
            return signIn(store, id, false, c.str("only_id"));
        });

        // ---- sign in with a Facebook, Google or Instagram token (LoginTask) ----
        r.post(API + "users/login", Auth.PUBLIC, c -> {
            String source = c.str("source");
            String externalId = c.str("external_user_id");
            String token = c.str("token");
            // Google sign-in asks for no id token (only email), so the account is known by the
            // provider's user id; a token is kept when one comes.
            if (blank(source) || blank(externalId)) {
                return Reply.fail(100, "Sign-in account required");
            }
            String key = Store.externalKey(source, externalId);
            Long id = store.userFor(key);
            boolean created = id == null;
            if (created) {
                JsonObject u = store.newUser();
                id = u.get("user_id").getAsLong();
                for (String f : new String[]{"nick", "email", "avatar", "gender", "birthday", "language",
                        "device", "os", "os_version", "timezone"}) {
                    JsonElement v = c.value(f);
                    if (v != null && !v.isJsonNull()) {
                        u.add(f, v);
                    }
                }
                store.link(key, id);
            }
            final long userId = id;
            store.remove("external_logins", e -> Store.longOf(e, "user_id") == userId
                    && source.equalsIgnoreCase(e.get("source").getAsString()));
            JsonObject login = new JsonObject();
            login.addProperty("user_id", userId);
            login.addProperty("source", source);
            login.addProperty("external_user_id", externalId);
            login.addProperty("token", token);
            store.add("external_logins", login);
            return signIn(store, userId, created, c.str("only_id"));
        });
        r.post(API + "users/facebook_friends/{id}", Auth.USER, c -> {
            if (c.lng("id") != c.userId()) {
                return Reply.fail(107, "Not allowed");
            }
            final long me = c.userId();
            store.remove("facebook_friends", f -> Store.longOf(f, "user_id") == me);
            JsonObject rec = new JsonObject();
            rec.addProperty("user_id", me);
            rec.add("ids", c.value("ids") == null ? new JsonArray() : c.value("ids"));
            if (c.value("external_infos") != null) {
                rec.add("external_infos", c.value("external_infos"));
            }
            store.add("facebook_friends", rec);
            return null;
        });

        // ---- session ----
        r.post(API + "users/refresh_token", Auth.PUBLIC, c -> {
            Store.Session s = store.refresh(c.str("refresh_token"));
            if (s == null) {
                return Reply.status(401);
            }
            JsonObject data = new JsonObject();
            data.addProperty("access_token", s.accessToken);
            data.addProperty("refresh_token", s.refreshToken);
            data.addProperty("expire_in", s.secondsLeft());
            data.addProperty("token_type", "Bearer");
            data.addProperty("user_id", s.userId);
            return data;
        });
        r.post(API + "users/logout", Auth.USER, c -> {
            store.closeSession(c.session);
            return null;
        });

        // ---- profile (GetUserInfoTask, UserHeightWeightSettingTask) ----
        r.get(API + "users/{id}", Auth.USER, c -> {
            JsonObject u = store.user(c.lng("id"));
            return u == null ? Reply.fail(404, "No such user") : u;
        });
        r.put(API + "users/{id}", Auth.USER, c -> {
            if (c.lng("id") != c.userId()) {
                return Reply.fail(107, "Not allowed");
            }
            JsonObject u = store.user(c.userId());
            synchronized (store) {
                for (Map.Entry<String, JsonElement> e : c.body().entrySet()) {
                    if (!isFixed(e.getKey())) {
                        u.add(e.getKey(), e.getValue());
                    }
                }
            }
            return u;
        });

        // ---- privacy (UserGetPrivacyTask, UserPutPrivacyTask) ----
        r.get(API + "users/{id}/privacy", Auth.USER, c -> {
            if (c.lng("id") != c.userId()) {
                return Reply.fail(107, "Not allowed");
            }
            return privacyView(store, privacy(store, c.userId()));
        });
        r.put(API + "users/{id}/privacy", Auth.USER, c -> {
            if (c.lng("id") != c.userId()) {
                return Reply.fail(107, "Not allowed");
            }
            JsonObject p = privacy(store, c.userId());
            synchronized (store) {
                for (String f : new String[]{"activity_private", "block_stranger_msg", "invisible_community"}) {
                    if (c.has(f)) {
                        p.addProperty(f, c.bool(f));
                    }
                }
            }
            return privacyView(store, p);
        });

        // ---- blocked users (PostBlockTask, PostUnBlockTask, BlockListTask, UserApi.getBlackList) ----
        r.get(API + "users/block/{id}", Auth.USER, c -> block(store, c));
        r.post(API + "users/unblock/{id}", Auth.USER, c -> {
            long me = c.userId();
            long other = c.lng("id");
            store.remove("blocks", b -> Store.longOf(b, "user_id") == me && Store.longOf(b, "blocked_id") == other);
            return null;
        });
        r.get(API + "users/{id}/blacklist", Auth.USER, c -> {
            if (c.lng("id") != c.userId()) {
                return Reply.fail(107, "Not allowed");
            }
            long me = c.userId();
            JsonArray list = new JsonArray();
            for (JsonObject b : store.list("blocks", x -> Store.longOf(x, "user_id") == me)) {
                JsonObject u = store.user(Store.longOf(b, "blocked_id"));
                if (u != null) {
                    JsonObject item = new JsonObject();
                    item.add("user_id", u.get("user_id"));
                    item.add("nick", u.get("nick"));
                    item.add("avatar", u.get("avatar"));
                    list.add(item);
                }
            }
            return list;
        });

        // ---- feedback threads (GetFeedbackTask, PostFeedbackTask, CommitFeedbackTask,
        // FeedBackApi.submitFeedback, ReplyFeedbackTask) ----
        r.post(API + "sns/users/feedback", Auth.PUBLIC, c -> {
            if (blank(c.str("content")) && blank(c.str("pic"))) {
                return Reply.fail(100, "Feedback is empty");
            }
            JsonObject f = new JsonObject();
            f.addProperty("user_id", c.session == null ? 0 : c.session.userId);
            for (String k : new String[]{"content", "pic", "email", "device", "app_version", "sys_version"}) {
                f.addProperty(k, c.str(k, ""));
            }
            f.addProperty("platform", c.num("platform", 0));
            f.addProperty("type", c.num("type", 0));
            f.addProperty("route_id", c.lng("route_id", 0));
            f.addProperty("state", 0);
            f.addProperty("create_time", Store.nowSeconds());
            f.add("replys", new JsonArray());
            return store.add("feedback", f);
        });
        r.get(API + "sns/users/feedback", Auth.USER, c -> {
            long me = c.userId();
            List<JsonObject> mine = store.list("feedback", f -> Store.longOf(f, "user_id") == me);
            List<JsonObject> newestFirst = new ArrayList<>();
            for (int i = mine.size() - 1; i >= 0; i--) {
                newestFirst.add(mine.get(i));
            }
            return newestFirst;
        });
        r.put(API + "sns/users/feedback", Auth.USER, c -> {
            JsonObject f = store.find("feedback", c.lng("feedback_id"));
            if (f == null || Store.longOf(f, "user_id") != c.userId()) {
                return Reply.fail(404, "No such feedback");
            }
            if (blank(c.str("content"))) {
                return Reply.fail(100, "Reply is empty");
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("user_id", c.userId());
            reply.addProperty("content", c.str("content"));
            reply.addProperty("create_time", Store.nowSeconds());
            synchronized (store) {
                JsonArray replys = f.getAsJsonArray("replys");
                JsonArray updated = new JsonArray();
                updated.add(reply);
                updated.addAll(replys);
                f.add("replys", updated);
            }
            return null;
        });
    }

    // ---- helpers ----

    /**
     * The caller blocks user {id}: null once recorded, 404 for an unknown user or oneself.
     */
    static Reply block(Store store, Call c) {
        long me = c.userId();
        long other = c.lng("id");
        if (store.user(other) == null || other == me) {
            return Reply.fail(404, "No such user");
        }
        store.remove("blocks", b -> Store.longOf(b, "user_id") == me && Store.longOf(b, "blocked_id") == other);
        JsonObject b = new JsonObject();
        b.addProperty("user_id", me);
        b.addProperty("blocked_id", other);
        b.addProperty("create_time", Store.nowSeconds());
        store.add("blocks", b);
        return null;
    }

    private static Object registerEmail(Store store, String email, String password, String onlyId) {
        if (blank(email) || !email.contains("@")) {
            return Reply.fail(100, "Email required");
        }
        if (blank(password)) {
            return Reply.fail(100, "Password required");
        }
        synchronized (store) {
            if (store.userFor(Store.emailKey(email)) != null) {
                return Reply.fail(102, "This email is already registered");
            }
            JsonObject u = store.newUser();
            long id = u.get("user_id").getAsLong();
            u.addProperty("email", email.trim());
            store.link(Store.emailKey(email), id);
            store.setPassword(id, password);
            return signIn(store, id, true, onlyId);
        }
    }

    private static Object phoneRegister(Store store, Call c) {
        String area = c.str("area_code");
        String phone = c.str("phone");
        int op = c.num("op_type", 0);
        if (blank(phone) || !store.codeMatches(Store.phoneAddress(area, phone), "phone" + op, c.str("verify_code"))) {
            return Reply.fail(104, "Wrong verification code");
        }
        String key = Store.phoneKey(area, phone);
        String password = c.str("password");
        synchronized (store) {
            Long owner = store.userFor(key);
            if (op == 1) {
                if (owner == null) {
                    return Reply.fail(101, "This phone number is not registered");
                }
                if (blank(password)) {
                    return Reply.fail(100, "Password required");
                }
                store.setPassword(owner, password);
                return signIn(store, owner, false, c.str("only_id"));
            }
            long bindTo = c.lng("user_id", 0);
            if (bindTo > 0) {
                if (c.session == null || c.session.userId != bindTo) {
                    return Reply.fail(107, "Not allowed");
                }
                if (owner != null && owner != bindTo) {
                    return Reply.fail(105, "This phone number is already registered");
                }
                setPhone(store, bindTo, key, area, phone);
                if (!blank(password)) {
                    store.setPassword(bindTo, password);
                }
                return signIn(store, bindTo, false, c.str("only_id"));
            }
            if (owner != null) {
                return Reply.fail(105, "This phone number is already registered");
            }
            if (blank(password)) {
                return Reply.fail(100, "Password required");
            }
            long id = store.newUser().get("user_id").getAsLong();
            setPhone(store, id, key, area, phone);
            store.setPassword(id, password);
            return signIn(store, id, true, c.str("only_id"));
        }
    }

    private static void setPhone(Store store, long userId, String key, String area, String phone) {
        JsonObject u = store.user(userId);
        u.addProperty("phone", phone.trim());
        u.addProperty("area_code", area == null ? "" : area.trim());
        store.link(key, userId);
    }

    /**
     * Opens a session and answers with what LoginUser and UserInfo read: the tokens and ids at the
     * top, the profile both at the top and under "user".
     */
    private static JsonObject signIn(Store store, long userId, boolean created, String onlyId) {
        Store.Session s = store.openSession(userId);
        JsonObject profile = store.user(userId);
        JsonObject data;
        synchronized (store) {
            data = profile.deepCopy();
            data.add("user", profile.deepCopy());
        }
        data.addProperty("access_token", s.accessToken);
        data.addProperty("refresh_token", s.refreshToken);
        data.addProperty("expire_in", s.secondsLeft());
        data.addProperty("token_type", "Bearer");
        data.addProperty("user_id", userId);
        data.addProperty("only_id", blank(onlyId) ? UUID.randomUUID().toString() : onlyId);
        data.addProperty("limit", 0);
        data.addProperty("new_created", created);
        return data;
    }

    private static JsonObject privacy(Store store, long userId) {
        synchronized (store) {
            List<JsonObject> found = store.list("privacy", p -> Store.longOf(p, "user_id") == userId);
            if (!found.isEmpty()) {
                return found.get(0);
            }
            JsonObject p = new JsonObject();
            p.addProperty("user_id", userId);
            p.addProperty("activity_private", false);
            p.addProperty("block_stranger_msg", false);
            p.addProperty("invisible_community", false);
            return store.add("privacy", p);
        }
    }

    /** PrivacyControl's fields, without the record id (the app keeps its own row id). */
    private static JsonObject privacyView(Store store, JsonObject p) {
        synchronized (store) {
            JsonObject view = p.deepCopy();
            view.remove("id");
            return view;
        }
    }

    /**
     * Answers VersionBean for the calling app, whose version is the first field of its User-Agent
     * "Blast(version,device,language)": state 2 when it is older than the published
     * app_start_version (update forced), 1 when older than app_version, else 0. With nothing
     * published the caller's own version is the latest.
     */
    private static JsonObject versionInfo(Store store, Call c) {
        String client = "";
        Matcher m = Pattern.compile("\\(([^,)]*)").matcher(String.valueOf(c.header("User-Agent")));
        if (m.find()) {
            client = m.group(1).trim();
        }
        JsonElement published = store.setting("version");
        JsonObject v = published != null && published.isJsonObject()
                ? published.getAsJsonObject().deepCopy() : new JsonObject();
        if (!v.has("app_version")) {
            v.addProperty("app_version", client);
        }
        if (!v.has("app_start_version")) {
            v.addProperty("app_start_version", v.get("app_version").getAsString());
        }
        if (!v.has("platform")) {
            v.addProperty("platform", 0);
        }
        if (!v.has("desc")) {
            v.addProperty("desc", "");
        }
        int state = 0;
        if (compareVersions(client, v.get("app_start_version").getAsString()) < 0) {
            state = 2;
        } else if (compareVersions(client, v.get("app_version").getAsString()) < 0) {
            state = 1;
        }
        v.addProperty("state", state);
        return v;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("[^0-9]+");
        String[] y = b.split("[^0-9]+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static JsonElement setting(Store store, String key) {
        JsonElement value = store.setting(key);
        return value == null ? new JsonObject() : value;
    }

    private static boolean isFixed(String key) {
        for (String f : FIXED) {
            if (f.equals(key)) {
                return true;
            }
        }
        return false;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
