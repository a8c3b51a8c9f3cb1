/*
 * Stand-in for Facebook's Graph API host, which this machine cannot reach: the two reads the app
 * makes after a Facebook sign-in (BlastLoginManager: "me" with the profile fields, "me/friends"),
 * answered from the Facebook accounts kept in the Store ("facebook_accounts": id, name, email,
 * gender, birthday, picture url, the access token the account signed in with, friends' ids) in
 * the JSON shape the Facebook SDK's GraphResponse reads. Served under /graph/ on the stand-in.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.List;

import server.Router.Auth;

final class FacebookGraphRoutes {

    private FacebookGraphRoutes() {
    }

    static void register(Router r, Store store) {
        r.get("/graph/{version}/me", Auth.PUBLIC, c -> {
            JsonObject account = accountFor(store, c.str("access_token"));
            if (account == null) {
                return invalidToken();
            }
            JsonObject me = new JsonObject();
            for (String f : new String[]{"id", "name", "email", "gender", "birthday"}) {
                if (account.has(f)) {
                    me.add(f, account.get(f));
                }
            }
            if (account.has("picture")) {
                JsonObject data = new JsonObject();
                data.add("url", account.get("picture"));
                JsonObject picture = new JsonObject();
                picture.add("data", data);
                me.add("picture", picture);
            }
            return json(me);
        });
        r.get("/graph/{version}/me/friends", Auth.PUBLIC, c -> {
            JsonObject account = accountFor(store, c.str("access_token"));
            if (account == null) {
                return invalidToken();
            }
            JsonArray data = new JsonArray();
            if (account.has("friends")) {
                for (JsonElement id : account.getAsJsonArray("friends")) {
                    List<JsonObject> friend = store.list("facebook_accounts", a -> a.get("id").equals(id));
                    if (!friend.isEmpty()) {
                        JsonObject f = new JsonObject();
                        f.add("id", id);
                        f.add("name", friend.get(0).get("name"));
                        data.add(f);
                    }
                }
            }
            JsonObject page = new JsonObject();
            page.add("data", data);
            return json(page);
        });
    }

    private static JsonObject accountFor(Store store, String token) {
        if (token == null) {
            return null;
        }
        List<JsonObject> found = store.list("facebook_accounts",
                a -> a.has("token") && token.equals(a.get("token").getAsString()));
        return found.isEmpty() ? null : found.get(0);
    }

    private static Reply invalidToken() {
        JsonObject error = new JsonObject();
        error.addProperty("message", "Invalid OAuth access token.");
        error.addProperty("type", "OAuthException");
        error.addProperty("code", 190);
        JsonObject body = new JsonObject();
        body.add("error", error);
        return json(body);
    }

    private static Reply json(JsonObject body) {
        return Reply.bytes(body.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }
}
