/*
 * Backend stand-in for this project: running clubs and club events (app/me/club/net/ClubServer):
 * create and edit a club, a club's page, join and quit, the clubs and events a user has joined,
 * clubs to discover, create, edit and join an event, and a club's events. Clubs are kept in
 * "clubs", memberships in "club_members" (role 2 owner, 1 manager, 0 member; state 1 applied,
 * 2 member: a member's application waits for the owner's confirm_member), events in
 * "club_events" and event sign-ups in "club_event_members". Answers follow ClubBean,
 * ClubEventBean, ClubInfo, ClubEventInfo, ClubAndEventBean and ClubCreateParseBean; counts are
 * computed. An event's status follows its times (0 before the start, 1 running, 2 over) unless
 * a manager cancelled it (3); members who signed up check in while it runs. A club's member list
 * shows managers the applications too; a manager removes members of a lower role.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import server.Router.Auth;

final class ClubRoutes {

    private static final String API = "/api/";
    static final String CLUBS = "clubs";
    static final String MEMBERS = "club_members";
    static final String EVENTS = "club_events";
    static final String EVENT_MEMBERS = "club_event_members";

    private static final String[] CLUB_FIELDS = {"name", "icon", "desc", "lat", "lng", "country_code", "country",
            "city", "en_country", "en_city"};
    private static final String[] EVENT_FIELDS = {"club_id", "title", "icon", "start_time", "end_time", "offset",
            "desc", "lat", "lng", "country_code", "country", "city", "position", "en_country", "en_city"};

    private ClubRoutes() {
    }

    static void register(Router r, Store store) {
        r.post(API + "running_club", Auth.USER, c -> {
            if (blank(c.str("name"))) {
                return Reply.fail(100, "Club name required");
            }
            JsonObject club = new JsonObject();
            copy(c, club, CLUB_FIELDS);
            club.addProperty("user_id", c.userId());
            club.addProperty("status", 1);
            club.addProperty("album_count", 0);
            club.addProperty("create_time", Store.nowSeconds());
            store.add(CLUBS, club);
            club.addProperty("club_id", Store.longOf(club, "id"));
            addMember(store, Store.longOf(club, "id"), c.userId(), 2, 2);
            return created(Store.longOf(club, "id"));
        });
        r.put(API + "running_club/{id}", Auth.USER, c -> {
            JsonObject club = store.find(CLUBS, c.lng("id"));
            if (club == null) {
                return Reply.fail(404, "No such club");
            }
            if (Store.longOf(club, "user_id") != c.userId()) {
                return Reply.fail(107, "Not allowed");
            }
            synchronized (store) {
                copy(c, club, CLUB_FIELDS);
            }
            return created(c.lng("id"));
        });
        r.get(API + "running_club/my_joined_club", Auth.USER, c -> {
            JsonArray out = new JsonArray();
            for (JsonObject m : store.list(MEMBERS, m -> Store.longOf(m, "user_id") == c.userId()
                    && Store.longOf(m, "state") == 2)) {
                JsonObject club = store.find(CLUBS, Store.longOf(m, "club_id"));
                if (club != null) {
                    out.add(clubOut(store, club, c.userId()));
                }
            }
            return out;
        });
        r.get(API + "running_club/explore_club", Auth.USER, c -> {
            JsonObject out = new JsonObject();
            JsonArray clubs = new JsonArray();
            for (JsonObject club : store.list(CLUBS, null)) {
                if (member(store, Store.longOf(club, "id"), c.userId()) == null) {
                    clubs.add(clubOut(store, club, c.userId()));
                }
            }
            out.add("club_list", clubs);
            JsonArray events = new JsonArray();
            long now = Store.nowSeconds();
            for (JsonObject e : store.list(EVENTS, e -> Store.longOf(e, "end_time") >= now)) {
                events.add(eventOut(store, e));
            }
            out.add("activity_list", events);
            return out;
        });
        r.get(API + "running_club/{id}", Auth.USER, c -> {
            JsonObject club = store.find(CLUBS, c.lng("id"));
            if (club == null) {
                return Reply.fail(404, "No such club");
            }
            JsonObject out = new JsonObject();
            out.add("club", clubOut(store, club, c.userId()));
            JsonObject m = member(store, Store.longOf(club, "id"), c.userId());
            JsonObject me = new JsonObject();
            me.addProperty("role", m == null ? 0 : Store.longOf(m, "role"));
            me.addProperty("is_join", m == null ? 0 : 1);
            me.addProperty("state", m == null ? 0 : Store.longOf(m, "state"));
            me.addProperty("is_sign", 0);
            out.add("club_member", me);
            out.addProperty("share_url", store.serverRoot() + "m/club/" + Store.longOf(club, "id"));
            out.add("comments", new JsonArray());
            return out;
        });
        r.post(API + "running_club/{id}/apply", Auth.USER, c -> {
            if (store.find(CLUBS, c.lng("id")) == null) {
                return Reply.fail(404, "No such club");
            }
            if (member(store, c.lng("id"), c.userId()) == null) {
                addMember(store, c.lng("id"), c.userId(), 0, 1);
            }
            return new JsonObject();
        });
        r.post(API + "running_club/confirm_member", Auth.USER, c -> {
            JsonObject me = member(store, c.lng("club_id"), c.userId());
            if (me == null || Store.longOf(me, "role") == 0) {
                return Reply.fail(107, "Not allowed");
            }
            JsonObject m = member(store, c.lng("club_id"), c.lng("member_id"));
            if (m == null) {
                return Reply.fail(404, "No such application");
            }
            synchronized (store) {
                m.addProperty("state", 2);
            }
            return created(c.lng("club_id"));
        });
        r.delete(API + "running_club/{id}/quit", Auth.USER, c -> {
            JsonObject m = member(store, c.lng("id"), c.userId());
            if (m == null) {
                return Reply.fail(404, "Not a member");
            }
            if (Store.longOf(m, "role") > 0) {
                return Reply.fail(107, "The owner and managers can't quit");
            }
            store.remove(MEMBERS, o -> o == m);
            return new JsonObject();
        });
        r.get(API + "running_club/{id}/members", Auth.USER, c -> {
            long clubId = c.lng("id");
            JsonObject viewer = member(store, clubId, c.userId());
            boolean manager = viewer != null && Store.longOf(viewer, "role") > 0;
            List<JsonElement> members = new ArrayList<>();
            for (JsonObject m : store.list(MEMBERS, m -> Store.longOf(m, "club_id") == clubId
                    && (Store.longOf(m, "state") == 2 || manager))) {
                JsonObject user = store.user(Store.longOf(m, "user_id"));
                JsonObject out = new JsonObject();
                out.addProperty("member_id", Store.longOf(m, "user_id"));
                out.addProperty("nick", user == null || !user.has("nick") ? "" : user.get("nick").getAsString());
                out.addProperty("avatar", user == null || !user.has("avatar") ? "" : user.get("avatar").getAsString());
                out.addProperty("role", Store.longOf(m, "role"));
                out.addProperty("state", Store.longOf(m, "state"));
                members.add(out);
            }
            JsonObject out = new JsonObject();
            out.add("member_list", Reply.page(members, c.lng("page_num", 1), c.lng("page_size", 0), 1));
            JsonObject me = new JsonObject();
            me.addProperty("role", viewer == null ? 0 : Store.longOf(viewer, "role"));
            me.addProperty("state", viewer == null ? 0 : Store.longOf(viewer, "state"));
            out.add("club_member", me);
            return out;
        });
        r.delete(API + "running_club/{club_id}/member/{meb_id}", Auth.USER, c -> {
            JsonObject me = member(store, c.lng("club_id"), c.userId());
            JsonObject m = member(store, c.lng("club_id"), c.lng("meb_id"));
            if (me == null || m == null || Store.longOf(me, "role") <= Store.longOf(m, "role")) {
                return Reply.fail(107, "Not allowed");
            }
            store.remove(MEMBERS, o -> o == m);
            return created(c.lng("club_id"));
        });
        r.get(API + "running_club/{id}/activities", Auth.USER, c -> {
            List<JsonElement> events = new ArrayList<>();
            for (JsonObject e : store.list(EVENTS, e -> Store.longOf(e, "club_id") == c.lng("id"))) {
                events.add(eventOut(store, e));
            }
            return Reply.page(events, c.lng("page_num", 1), c.lng("page_size", 0), 1);
        });

        r.post(API + "running_club/activity", Auth.USER, c -> {
            long clubId = c.lng("club_id");
            if (member(store, clubId, c.userId()) == null) {
                return Reply.fail(107, "Not a member of the club");
            }
            JsonObject event = new JsonObject();
            copy(c, event, EVENT_FIELDS);
            event.addProperty("user_id", c.userId());
            event.addProperty("status", 1);
            store.add(EVENTS, event);
            event.addProperty("activity_id", Store.longOf(event, "id"));
            joinEvent(store, Store.longOf(event, "id"), c.userId());
            return created(Store.longOf(event, "id"));
        });
        r.put(API + "running_club/activity/{id}", Auth.USER, c -> {
            JsonObject event = store.find(EVENTS, c.lng("id"));
            if (event == null) {
                return Reply.fail(404, "No such event");
            }
            if (Store.longOf(event, "user_id") != c.userId()) {
                return Reply.fail(107, "Not allowed");
            }
            synchronized (store) {
                copy(c, event, EVENT_FIELDS);
            }
            return created(c.lng("id"));
        });
        r.post(API + "running_club/activity/{id}/join", Auth.USER, c -> {
            if (store.find(EVENTS, c.lng("id")) == null) {
                return Reply.fail(404, "No such event");
            }
            joinEvent(store, c.lng("id"), c.userId());
            return new JsonObject();
        });
        r.get(API + "running_club/activity/{id}", Auth.USER, c -> {
            JsonObject event = store.find(EVENTS, c.lng("id"));
            if (event == null) {
                return Reply.fail(404, "No such event");
            }
            JsonObject out = new JsonObject();
            out.add("activity", eventOut(store, event));
            JsonObject m = member(store, Store.longOf(event, "club_id"), c.userId());
            JsonObject joined = eventMember(store, c.lng("id"), c.userId());
            JsonObject me = new JsonObject();
            me.addProperty("role", m == null ? 0 : Store.longOf(m, "role"));
            me.addProperty("state", m == null ? 0 : Store.longOf(m, "state"));
            me.addProperty("is_join", joined == null ? 0 : 1);
            me.addProperty("is_sign", joined == null ? 0 : Store.longOf(joined, "is_sign"));
            out.add("club_member", me);
            out.add("comments", new JsonArray());
            out.add("photos", new JsonArray());
            return out;
        });
        r.post(API + "running_club/activity/{id}/sign", Auth.USER, c -> {
            JsonObject event = store.find(EVENTS, c.lng("id"));
            JsonObject joined = eventMember(store, c.lng("id"), c.userId());
            if (event == null || joined == null) {
                return Reply.fail(404, "Not signed up for this event");
            }
            if (eventStatus(event) != 1) {
                return Reply.fail(108, "Check-in is open while the event runs");
            }
            synchronized (store) {
                joined.addProperty("is_sign", 1);
            }
            return new JsonObject();
        });
        r.post(API + "running_club/activity/{id}/cancel", Auth.USER, c -> {
            JsonObject event = store.find(EVENTS, c.lng("id"));
            if (event == null) {
                return Reply.fail(404, "No such event");
            }
            JsonObject m = member(store, Store.longOf(event, "club_id"), c.userId());
            if (m == null || Store.longOf(m, "role") == 0) {
                return Reply.fail(107, "Not allowed");
            }
            synchronized (store) {
                event.addProperty("status", 3);
            }
            return new JsonObject();
        });
        r.get(API + "running_club/my_joined_activity", Auth.USER, c -> {
            List<JsonElement> events = new ArrayList<>();
            for (JsonObject m : store.list(EVENT_MEMBERS, m -> Store.longOf(m, "user_id") == c.userId())) {
                JsonObject e = store.find(EVENTS, Store.longOf(m, "activity_id"));
                if (e != null) {
                    events.add(eventOut(store, e));
                }
            }
            return Reply.page(events, c.lng("page_num", 1), c.lng("page_size", 0), 1);
        });
    }

    private static JsonObject created(long id) {
        JsonObject out = new JsonObject();
        out.addProperty("id", id);
        return out;
    }

    private static void copy(Call c, JsonObject into, String[] fields) {
        for (String f : fields) {
            JsonElement v = c.value(f);
            if (v != null && !v.isJsonNull()) {
                into.add(f, v);
            }
        }
    }

    private static void addMember(Store store, long clubId, long userId, int role, int state) {
        JsonObject m = new JsonObject();
        m.addProperty("club_id", clubId);
        m.addProperty("user_id", userId);
        m.addProperty("role", role);
        m.addProperty("state", state);
        m.addProperty("join_time", Store.nowSeconds());
        store.add(MEMBERS, m);
    }

    private static JsonObject member(Store store, long clubId, long userId) {
        List<JsonObject> found = store.list(MEMBERS, m -> Store.longOf(m, "club_id") == clubId
                && Store.longOf(m, "user_id") == userId);
        return found.isEmpty() ? null : found.get(0);
    }

    private static void joinEvent(Store store, long eventId, long userId) {
        if (store.list(EVENT_MEMBERS, m -> Store.longOf(m, "activity_id") == eventId
                && Store.longOf(m, "user_id") == userId).isEmpty()) {
            JsonObject m = new JsonObject();
            m.addProperty("activity_id", eventId);
            m.addProperty("user_id", userId);
            m.addProperty("is_sign", 0);
            store.add(EVENT_MEMBERS, m);
        }
    }

    private static JsonObject eventMember(Store store, long eventId, long userId) {
        List<JsonObject> found = store.list(EVENT_MEMBERS, m -> Store.longOf(m, "activity_id") == eventId
                && Store.longOf(m, "user_id") == userId);
        return found.isEmpty() ? null : found.get(0);
    }

    /** 0 not started, 1 running, 2 over, 3 cancelled by the club. */
    private static int eventStatus(JsonObject event) {
        if (Store.longOf(event, "status") == 3) {
            return 3;
        }
        long now = Store.nowSeconds();
        return now < Store.longOf(event, "start_time") ? 0 : now <= Store.longOf(event, "end_time") ? 1 : 2;
    }

    private static JsonObject clubOut(Store store, JsonObject club, long viewer) {
        JsonObject out = club.deepCopy();
        long clubId = Store.longOf(club, "id");
        out.addProperty("club_id", clubId);
        out.addProperty("mem_count", store.list(MEMBERS, m -> Store.longOf(m, "club_id") == clubId).size());
        out.addProperty("apply_status", member(store, clubId, viewer) == null ? 0 : 2);
        return out;
    }

    private static JsonObject eventOut(Store store, JsonObject event) {
        JsonObject out = event.deepCopy();
        long eventId = Store.longOf(event, "id");
        out.addProperty("activity_id", eventId);
        out.addProperty("status", eventStatus(event));
        out.addProperty("join_count", store.list(EVENT_MEMBERS, m -> Store.longOf(m, "activity_id") == eventId).size());
        JsonObject club = store.find(CLUBS, Store.longOf(event, "club_id"));
        if (club != null) {
            out.add("club_name", club.get("name"));
            if (club.has("icon")) {
                out.add("club_icon", club.get("icon"));
            }
        }
        return out;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
