/*
 * Backend stand-in for this project: one request as a handler sees it. Values are looked up in
 * the path slots, then the JSON body (Volley and Retrofit bodies), then form fields and multipart
 * text parts, then the query string (Volley GET/DELETE and Retrofit @Query).
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Call {

    public final String method;
    public final String path;
    public final Map<String, String> vars;
    public final Map<String, String> query = new LinkedHashMap<>();
    public final Map<String, String> form = new LinkedHashMap<>();
    public final Map<String, Multipart.Part> parts = new LinkedHashMap<>();
    /** The JSON body when there is one, else null. */
    public final JsonElement json;
    public final byte[] raw;
    public final Store.Session session;
    public final Store store;
    private final HttpExchange exchange;

    Call(HttpExchange exchange, Map<String, String> vars, Store.Session session, Store store) throws IOException {
        this.exchange = exchange;
        this.method = exchange.getRequestMethod();
        this.path = exchange.getRequestURI().getRawPath();
        this.vars = vars;
        this.session = session;
        this.store = store;
        parsePairs(exchange.getRequestURI().getRawQuery(), query);
        // The app's OkHttp client gzips request bodies (GzipRequestInterceptor); the Facebook SDK
        // names gzip on its GETs too, which have no body
        byte[] sent = readAll(exchange.getRequestBody());
        raw = sent.length > 0 && "gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))
                ? readAll(new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(sent))) : sent;
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        JsonElement body = null;
        if (type.startsWith("multipart/")) {
            parts.putAll(Multipart.parse(exchange.getRequestHeaders().getFirst("Content-Type"), raw));
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            parsePairs(new String(raw, StandardCharsets.UTF_8), form);
        } else {
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{") || text.startsWith("[")) {
                body = new JsonParser().parse(text);
            }
        }
        json = body;
    }

    /** Id of the signed-in user; only call on routes that need a session. */
    public long userId() {
        return session.userId;
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    public boolean has(String name) {
        return value(name) != null;
    }

    /** The named value as text, or null when absent. */
    public String str(String name) {
        JsonElement v = value(name);
        if (v == null || v.isJsonNull()) {
            return null;
        }
        return v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    public String str(String name, String fallback) {
        String v = str(name);
        return v == null ? fallback : v;
    }

    public long lng(String name, long fallback) {
        String v = str(name);
        if (v == null || v.trim().isEmpty()) {
            return fallback;
        }
        try {
            return (long) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public long lng(String name) {
        return lng(name, 0);
    }

    public int num(String name, int fallback) {
        return (int) lng(name, fallback);
    }

    public boolean bool(String name) {
        String v = str(name);
        return "true".equalsIgnoreCase(v) || "1".equals(v);
    }

    /** The JSON body as an object (empty when the body is not one). */
    public JsonObject body() {
        return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
    }

    /** The named value as JSON, or null when absent. */
    public JsonElement value(String name) {
        if (vars.containsKey(name)) {
            return new JsonPrimitive(vars.get(name));
        }
        if (json != null && json.isJsonObject() && json.getAsJsonObject().has(name)) {
            return json.getAsJsonObject().get(name);
        }
        if (form.containsKey(name)) {
            return new JsonPrimitive(form.get(name));
        }
        Multipart.Part part = parts.get(name);
        if (part != null && part.fileName == null) {
            return new JsonPrimitive(part.text());
        }
        if (query.containsKey(name)) {
            return new JsonPrimitive(query.get(name));
        }
        return null;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            // Volley's query builder does not encode values; keep such text as it came.
            return s;
        }
    }

    private static void parsePairs(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(key).trim(), decode(value));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
