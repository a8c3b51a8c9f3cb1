/*
 * Backend stand-in for this project: the replies. Every JSON answer is the envelope the app's
 * parsers read (lib/http/BaseEntity for Volley tasks, lib/net/Resp for Retrofit calls,
 * lib/netrequest/HttpResult for the Rx calls):
 *   success: {"status":"OK","code":0,"desc":"success","data":...}
 *   failure: {"status":"Error","code":N,"desc":"...","data":N}
 * "Error" is the status CustomGsonResponseBodyConvert turns into a Resp whatever the call's type;
 * the app matches error codes in the text of data (e.g. 101, 102, 105). Replies to a call with a
 * live session also carry "expire_in": the seconds the session has left, as text, which the app
 * compares with its stored lifetime to refresh the token early.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.List;

public final class Reply {

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final int httpStatus;
    private final JsonObject envelope;
    private final byte[] bytes;
    private final String contentType;

    private Reply(int httpStatus, JsonObject envelope, byte[] bytes, String contentType) {
        this.httpStatus = httpStatus;
        this.envelope = envelope;
        this.bytes = bytes;
        this.contentType = contentType;
    }

    public static Reply ok(Object data) {
        JsonObject e = new JsonObject();
        e.addProperty("status", "OK");
        e.addProperty("code", 0);
        e.addProperty("desc", "success");
        e.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return new Reply(200, e, null, "application/json; charset=utf-8");
    }

    public static Reply fail(int code, String desc) {
        JsonObject e = new JsonObject();
        e.addProperty("status", "Error");
        e.addProperty("code", code);
        e.addProperty("desc", desc);
        e.addProperty("data", code);
        return new Reply(200, e, null, "application/json; charset=utf-8");
    }

    /**
     * An HTTP error status (401 unknown session, 403 expired token, 404, 405), with the failure
     * envelope as its body.
     */
    public static Reply status(int httpStatus) {
        Reply r = fail(httpStatus, "HTTP " + httpStatus);
        return new Reply(httpStatus, r.envelope, null, r.contentType);
    }

    public static Reply bytes(byte[] data, String contentType) {
        return new Reply(200, null, data, contentType);
    }

    public static Reply html(String html) {
        return bytes(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    /**
     * One page of items. pageNum counts from firstPage; a missing size returns everything from
     * the start of the page.
     */
    public static JsonArray page(List<? extends JsonElement> items, long pageNum, long pageSize, int firstPage) {
        JsonArray out = new JsonArray();
        long size = pageSize > 0 ? pageSize : items.size();
        long from = Math.max(0, (pageNum - firstPage)) * size;
        for (long i = from; i < items.size() && i < from + size; i++) {
            out.add(items.get((int) i));
        }
        return out;
    }

    int httpStatus() {
        return httpStatus;
    }

    String contentType() {
        return contentType;
    }

    byte[] body(Store.Session session) {
        if (envelope == null) {
            return bytes;
        }
        if (session != null && !session.closed && !session.expired()) {
            envelope.addProperty("expire_in", String.valueOf(session.secondsLeft()));
        }
        return GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
    }
}
