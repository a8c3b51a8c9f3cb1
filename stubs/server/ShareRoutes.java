/*
 * Backend stand-in for this project: the share links the app asks for before it shares a post or a
 * workout to another app (ServerUrl.FEED_SHARE_URL, ServerUrl.SPORT_SHARE_URL, fetched by
 * ShareService.fetchShareUrl). Each answers the public page of what is stored, under /m/, as the
 * app's ShareURL reads it ({"url": ...}); what nothing stores has no link.
 */
package server;

import com.google.gson.JsonObject;

import java.util.List;

import server.Router.Auth;

final class ShareRoutes {

    private ShareRoutes() {
    }

    static void register(Router router, Store store) {
        // feeds/share_link/<feed id>: the post's page, while the post is not deleted.
        router.post("/api/feeds/share_link/{id}", Auth.USER, c -> {
            JsonObject feed = store.find("feeds", c.lng("id"));
            if (feed == null || Store.longOf(feed, "is_delete") != 0) {
                return Reply.fail(FeedRoutes.FEED_DELETED, "feed deleted");
            }
            return link(store.serverRoot() + "m/feed/" + c.lng("id"));
        });
        // gps/share_link: the caller's workout by route_id, or by start_time when it has none yet.
        router.post("/api/gps/share_link", Auth.USER, c -> {
            long routeId = c.lng("route_id", 0);
            String start = c.str("start_time");
            List<JsonObject> found = store.list(HistoryRoutes.GPS, w -> Store.longOf(w, "user_id") == c.userId()
                    && (routeId > 0 ? Store.longOf(w, "route_id") == routeId
                            : w.has("start_time") && HistoryRoutes.sameStart(start, w.get("start_time").getAsString())));
            if (found.isEmpty()) {
                return Reply.fail(404, "No such workout");
            }
            return link(store.serverRoot() + "m/sport/" + Store.longOf(found.get(0), "route_id"));
        });
    }

    private static Reply link(String url) {
        JsonObject out = new JsonObject();
        out.addProperty("url", url);
        return Reply.ok(out);
    }
}
