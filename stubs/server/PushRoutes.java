/*
 * Backend stand-in for this project: the push endpoints. The backend keeps each push it sends
 * (title, text, the address it opens, the user it goes to); the app fetches one by its id when a
 * push arrives (PushInfoTask, apps/push_info/{id}), reports its arrival and its tap
 * (HomeApi.commitPushStatus, apps/push_arrive_click: type 0 arrived, 1 tapped) and lists a user's
 * pushes (HomeApi.getPushList, apps/push_infos).
 */
package server;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

import server.Router.Auth;

public final class PushRoutes {

    private static final String API = "/api/";

    private PushRoutes() {
    }

    static void register(Router r, Store store) {
        r.get(API + "apps/push_info/{id}", Auth.PUBLIC, c -> {
            JsonObject push = store.find("pushes", c.lng("id"));
            return push != null ? push : Reply.fail(404, "No such push");
        });
        r.post(API + "apps/push_arrive_click", Auth.PUBLIC, c -> {
            JsonObject status = new JsonObject();
            status.addProperty("msg_id", c.lng("msg_id"));
            status.addProperty("type", c.num("type", 0));
            if (c.session != null) {
                status.addProperty("user_id", c.userId());
            }
            store.add("push_status", status);
            return null;
        });
        r.get(API + "apps/push_infos", Auth.USER, c ->
                store.list("pushes", p -> Store.longOf(p, "user_id") == c.userId()));
    }

    /**
     * Keeps a push the backend sends to a user and returns the data part of the FCM message that
     * carries it: t (the push type the app routes by), m (the push id), user_id, title, message.
     */
    static Map<String, String> send(Store store, long userId, int type, String title, String content, String refUrl) {
        JsonObject push = new JsonObject();
        push.addProperty("user_id", userId);
        push.addProperty("title", title);
        push.addProperty("content", content);
        push.addProperty("ref_url", refUrl);
        push.addProperty("rtc_time", System.currentTimeMillis());
        store.add("pushes", push);
        push.addProperty("push_id", Store.longOf(push, "id"));
        Map<String, String> data = new LinkedHashMap<>();
        data.put("t", String.valueOf(type));
        data.put("m", String.valueOf(Store.longOf(push, "id")));
        data.put("user_id", String.valueOf(userId));
        data.put("title", title);
        data.put("message", content);
        return data;
    }

    /** Public entry for a test or start command acting as the backend's push sender. */
    public static Map<String, String> sendPush(long userId, int type, String title, String content, String refUrl) {
        return send(StandInServer.store(), userId, type, title, content, refUrl);
    }
}
