/*
 * Backend stand-in for this project: what the server holds, in memory. Users (profile JSON plus
 * sign-in identities and passwords), sessions, the codes and mails it "sends" (kept in an outbox a
 * test reads, as a mail or SMS gateway would), generic record collections for the areas' routes,
 * uploaded files and server-side settings (app config, controller config, published version, ads).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

public final class Store {

    /** Lifetime of a new access token, in seconds (7 days). */
    public volatile long tokenLifetimeSeconds = 7L * 24 * 3600;

    public static final class Session {
        public final long userId;
        public final String accessToken;
        public final String refreshToken;
        volatile long expiresAtMillis;
        volatile boolean closed;

        Session(long userId, String accessToken, String refreshToken, long expiresAtMillis) {
            this.userId = userId;
            this.accessToken = accessToken;
            this.refreshToken = refreshToken;
            this.expiresAtMillis = expiresAtMillis;
        }

        public boolean expired() {
            return System.currentTimeMillis() >= expiresAtMillis;
        }

        public long secondsLeft() {
            return Math.max(0, (expiresAtMillis - System.currentTimeMillis()) / 1000);
        }
    }

    /** A mail or SMS the server "sent". */
    public static final class Message {
        public final String to;
        public final String purpose;
        public final String code;
        public final long sentAtMillis;

        Message(String to, String purpose, String code) {
            this.to = to;
            this.purpose = purpose;
            this.code = code;
            this.sentAtMillis = System.currentTimeMillis();
        }
    }

    public static final class StoredFile {
        public final String contentType;
        public final byte[] data;

        StoredFile(String contentType, byte[] data) {
            this.contentType = contentType;
            this.data = data;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<Long, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, Long> logins = new HashMap<>();
    private final Map<Long, String> passwords = new HashMap<>();
    private final Map<String, Session> byAccess = new HashMap<>();
    private final Map<String, Session> byRefresh = new HashMap<>();
    private final List<Message> outbox = new ArrayList<>();
    private final Map<String, List<JsonObject>> collections = new HashMap<>();
    private final Map<String, JsonElement> settings = new HashMap<>();
    private final Map<String, StoredFile> files = new HashMap<>();
    private long nextUserId = 10001;
    private long nextRecordId = 1;
    private volatile String serverRoot = "http://127.0.0.1/";

    void setServerRoot(String root) {
        serverRoot = root;
    }

    public String serverRoot() {
        return serverRoot;
    }

    public static long nowSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    // ---- users ----

    /** Creates a user with an empty profile and returns the profile. */
    public synchronized JsonObject newUser() {
        long id = nextUserId++;
        JsonObject u = new JsonObject();
        u.addProperty("user_id", id);
        u.addProperty("nick", "");
        u.addProperty("avatar", "");
        u.addProperty("back_ground", "");
        u.addProperty("gender", 0);
        u.addProperty("age", 0);
        u.addProperty("height", 0);
        u.addProperty("weight", 0);
        u.addProperty("height_type", 0);
        u.addProperty("weight_type", 0);
        for (String field : new String[] {"email", "phone", "birthday", "bio", "timezone", "language", "device", "os",
                "os_version", "country"}) {
            u.addProperty(field, "");
        }
        u.addProperty("runtopia_id", String.valueOf(id));
        u.addProperty("registered_time", nowSeconds());
        u.add("honors", new JsonArray());
        u.addProperty("isofficial", 0);
        users.put(id, u);
        return u;
    }

    public synchronized JsonObject user(long id) {
        return users.get(id);
    }

    public synchronized List<JsonObject> users() {
        return new ArrayList<>(users.values());
    }

    /** Links a sign-in identity ("email:", "phone:" or "<source>:" keys, see the *Key methods). */
    public synchronized void link(String loginKey, long userId) {
        logins.put(loginKey, userId);
    }

    public synchronized Long userFor(String loginKey) {
        return logins.get(loginKey);
    }

    public synchronized void setPassword(long userId, String password) {
        passwords.put(userId, password);
    }

    public synchronized boolean hasPassword(long userId) {
        String p = passwords.get(userId);
        return p != null && !p.isEmpty();
    }

    public synchronized boolean passwordMatches(long userId, String password) {
        String p = passwords.get(userId);
        return p != null && !p.isEmpty() && p.equals(password);
    }

    public static String emailKey(String email) {
        return "email:" + email.trim().toLowerCase(Locale.ROOT);
    }

    public static String phoneKey(String areaCode, String phone) {
        return "phone:+" + digits(areaCode) + digits(phone);
    }

    public static String externalKey(String source, String externalId) {
        return source.trim().toLowerCase(Locale.ROOT) + ":" + externalId;
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }

    // ---- sessions ----

    public synchronized Session openSession(long userId) {
        Session s = new Session(userId, UUID.randomUUID().toString().replace("-", ""),
                UUID.randomUUID().toString().replace("-", ""),
                System.currentTimeMillis() + tokenLifetimeSeconds * 1000);
        byAccess.put(s.accessToken, s);
        byRefresh.put(s.refreshToken, s);
        return s;
    }

    public synchronized Session session(String accessToken) {
        return accessToken == null ? null : byAccess.get(accessToken);
    }

    /** Swaps a refresh token for a new session; null for an unknown one. */
    public synchronized Session refresh(String refreshToken) {
        Session old = refreshToken == null ? null : byRefresh.remove(refreshToken);
        if (old == null) {
            return null;
        }
        closeSession(old);
        return openSession(old.userId);
    }

    public synchronized void closeSession(Session s) {
        s.closed = true;
        byAccess.remove(s.accessToken);
        byRefresh.remove(s.refreshToken);
    }

    /** Ends every session of a user (signed out elsewhere): their next call gets 401. */
    public synchronized void revokeSessions(long userId) {
        for (Session s : new ArrayList<>(byAccess.values())) {
            if (s.userId == userId) {
                closeSession(s);
            }
        }
    }

    /** Lets every access token of a user run out: their next call gets 403 and the app refreshes. */
    public synchronized void expireSessions(long userId) {
        for (Session s : byAccess.values()) {
            if (s.userId == userId) {
                s.expiresAtMillis = System.currentTimeMillis();
            }
        }
    }

    // ---- codes and mails ----

    /** "Sends" a fresh six-digit code to an address and returns it. */
    public synchronized String sendCode(String to, String purpose) {
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        outbox.add(new Message(to, purpose, code));
        return code;
    }

    /** The last code sent to an address (an email, or "+" area code and number), or null. */
    public synchronized String lastCode(String to) {
        Message m = lastMessage(to, null);
        return m == null ? null : m.code;
    }

    public synchronized Message lastMessage(String to, String purpose) {
        for (int i = outbox.size() - 1; i >= 0; i--) {
            Message m = outbox.get(i);
            if (m.to.equals(to) && (purpose == null || purpose.equals(m.purpose))) {
                return m;
            }
        }
        return null;
    }

    public synchronized List<Message> outbox() {
        return new ArrayList<>(outbox);
    }

    /** True when code is the last one sent to the address for the purpose. */
    public synchronized boolean codeMatches(String to, String purpose, String code) {
        Message m = lastMessage(to, purpose);
        return m != null && code != null && m.code.equals(code.trim());
    }

    public static String emailAddress(String email) {
        return email.trim().toLowerCase(Locale.ROOT);
    }

    public static String phoneAddress(String areaCode, String phone) {
        return "+" + digits(areaCode) + digits(phone);
    }

    // ---- records ----

    /** Adds a record to a collection, giving it an "id" when it has none, and returns it. */
    public synchronized JsonObject add(String collection, JsonObject record) {
        if (!record.has("id")) {
            record.addProperty("id", nextRecordId++);
        }
        records(collection).add(record);
        return record;
    }

    public synchronized List<JsonObject> list(String collection, Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : records(collection)) {
            if (filter == null || filter.test(r)) {
                out.add(r);
            }
        }
        return out;
    }

    public synchronized JsonObject find(String collection, long id) {
        for (JsonObject r : records(collection)) {
            if (r.has("id") && r.get("id").getAsLong() == id) {
                return r;
            }
        }
        return null;
    }

    public synchronized int remove(String collection, Predicate<JsonObject> filter) {
        int n = 0;
        for (Iterator<JsonObject> it = records(collection).iterator(); it.hasNext(); ) {
            if (filter.test(it.next())) {
                it.remove();
                n++;
            }
        }
        return n;
    }

    private List<JsonObject> records(String collection) {
        return collections.computeIfAbsent(collection, k -> new ArrayList<>());
    }

    // ---- settings ----

    public synchronized JsonElement setting(String key) {
        return settings.get(key);
    }

    public synchronized void putSetting(String key, JsonElement value) {
        settings.put(key, value);
    }

    // ---- files ----

    /** Keeps an uploaded file and returns the URL it is served from. */
    public synchronized String putFile(byte[] data, String contentType, String extension) {
        String name = UUID.randomUUID().toString().replace("-", "") + extension;
        files.put(name, new StoredFile(contentType, data));
        return serverRoot + "files/" + name;
    }

    public synchronized StoredFile file(String name) {
        return files.get(name);
    }

    /** Long value of a record field, 0 when absent. */
    public static long longOf(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }
}
