/*
 * Backend stand-in for this project: what the signed-in app reports about its user — named user
 * events (UserApi.reportUserEvent, users/event, e.g. "ClickToBeInfluencer") and the device's
 * advertising id bound after sign-in (UserApi.reportKolBind, users/kol_bind_device_id). Each is
 * kept per user in the Store; answers carry no data, as the app reads none.
 */
package server;

import com.google.gson.JsonObject;

import server.Router.Auth;

final class UserReportRoutes {

    private static final String API = "/api/";

    private UserReportRoutes() {
    }

    static void register(Router r, Store store) {
        r.post(API + "users/event", Auth.USER, c -> {
            String event = c.str("event");
            if (event == null || event.isEmpty()) {
                return Reply.fail(100, "Event required");
            }
            JsonObject e = new JsonObject();
            e.addProperty("user_id", c.userId());
            e.addProperty("event", event);
            e.addProperty("create_time", Store.nowSeconds());
            store.add("user_events", e);
            return null;
        });
        r.post(API + "users/kol_bind_device_id", Auth.USER, c -> {
            String deviceId = c.str("device_id");
            if (deviceId == null || deviceId.isEmpty()) {
                return Reply.fail(100, "Device id required");
            }
            final long me = c.userId();
            store.remove("device_ids", d -> Store.longOf(d, "user_id") == me);
            JsonObject d = new JsonObject();
            d.addProperty("user_id", me);
            d.addProperty("device_id", deviceId);
            store.add("device_ids", d);
            return null;
        });
    }
}
