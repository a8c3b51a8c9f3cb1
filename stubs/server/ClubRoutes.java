/*
 * Backend stand-in for this project: running clubs and club events (app/me/club/net/ClubServer):
 * create and edit a club, a club's page, join and quit, the clubs and events a user has joined,
 * clubs to discover, create, edit and join an event, and a club's events. Clubs are kept in
 * "clubs", memberships in "club_members" (role 2 owner, 1 manager, 0 member; state 1 applied,
 * 2 member: a member's application waits for the owner's confirm_member), events in
 * "club_events" and event sign-ups in "club_event_members". Answers follow ClubBean,
 * ClubEventBean, ClubInfo, ClubEventInfo, ClubAndEventBean and ClubCreateParseBean; counts are
 * computed. An event's status follows its times (0 before the start, 1 running, 2 over) unless
 * a manager cancelled it (3); members who signed up check in while it runs. An event's members are
 * its sign-ups, with their club role and the distance they ran (HistoryRoutes' "gps"). A club's member list
 * shows managers the applications too; a manager removes members of a lower role.
 * Members invite the users they follow or who follow them ("club_invites"). Each event has an album
 * (album id = event id) of photos in "club_photos"; a club's album count and its ranking (distance
 * its members ran, from their stored workouts in HistoryRoutes' "gps") are computed, as are the
 * comments a club (type 3) or an event (type 2) page shows from FeedRoutes' "common_comments".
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
    static final String INVITES = "club_invites";
    static final String PHOTOS = "club_photos";

    private static final String[] CLUB_FIELDS = {"name", "icon", "desc", "lat", "lng", "country_code", "country",
            "city", "en_country", "en_city"};
    private static final String[] EVENT_FIELDS = {"club_id", "title", "icon", "start_time", "end_time", "offset",
            "desc", "lat", "lng", "country_code", "country", "city", "position", "en_country", "en_city"};

    private ClubRoutes() {
    }

    static void register(Router r, Store store) {
        invites(r, store);
        albums(r, store);
        ranking(r, store);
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
            out.add("comments", comments(store, Store.longOf(club, "id"), 3));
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
            out.add("comments", comments(store, c.lng("id"), 2));
            out.add("photos", photos(store, c.lng("id"), 0, 0));
            return out;
        });
        r.get(API + "running_club/activity/{id}/join_members", Auth.USER, c -> {
            JsonObject event = store.find(EVENTS, c.lng("id"));
            if (event == null) {
                return Reply.fail(404, "No such event");
            }
            List<JsonElement> members = new ArrayList<>();
            for (JsonObject j : store.list(EVENT_MEMBERS, j -> Store.longOf(j, "activity_id") == c.lng("id"))) {
                long uid = Store.longOf(j, "user_id");
                JsonObject m = member(store, Store.longOf(event, "club_id"), uid);
                JsonObject user = store.user(uid);
                double run = 0;
                for (JsonObject w : HistoryRoutes.workouts(store, uid, 0)) {
                    run += w.has("total_length") ? w.get("total_length").getAsDouble() : 0;
                }
                JsonObject out = new JsonObject();
                out.addProperty("member_id", uid);
                out.addProperty("nick", user == null || !user.has("nick") ? "" : user.get("nick").getAsString());
                out.addProperty("avatar", user == null || !user.has("avatar") ? "" : user.get("avatar").getAsString());
                out.addProperty("role", m == null ? 0 : Store.longOf(m, "role"));
                out.addProperty("state", m == null ? 0 : Store.longOf(m, "state"));
                out.addProperty("is_join", 1);
                out.addProperty("is_sign", Store.longOf(j, "is_sign"));
                out.addProperty("total_distance", run);
                members.add(out);
            }
            return Reply.page(members, c.lng("page_num", 1), c.lng("page_size", 0), 1);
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

    /** Followings and followers of the caller to invite into a club, and the invites sent ("club_invites"). */
    private static void invites(Router r, Store store) {
        r.get(API + "running_club/followings", Auth.USER, c -> inviteList(store, c, false));
        r.get(API + "running_club/followers", Auth.USER, c -> inviteList(store, c, true));
        r.post(API + "running_club/invite_friend", Auth.USER, c -> {
            long clubId = c.lng("club_id");
            JsonObject me = member(store, clubId, c.userId());
            if (me == null || Store.longOf(me, "state") != 2) {
                return Reply.fail(107, "Not a member of the club");
            }
            long invitee = c.lng("invitee_id");
            if (store.user(invitee) == null) {
                return Reply.fail(404, "No such user");
            }
            JsonObject invite = new JsonObject();
            invite.addProperty("club_id", clubId);
            invite.addProperty("user_id", c.userId());
            invite.addProperty("invitee_id", invitee);
            invite.addProperty("create_time", Store.nowSeconds());
            store.add(INVITES, invite);
            return new JsonObject();
        });
    }

    private static JsonArray inviteList(Store store, Call c, boolean followers) {
        long me = c.userId();
        long clubId = c.lng("club_id");
        List<JsonElement> rows = new ArrayList<>();
        for (JsonObject f : store.list("follows", f -> Store.longOf(f, followers ? "friend_id" : "user_id") == me)) {
            long uid = Store.longOf(f, followers ? "user_id" : "friend_id");
            JsonObject user = store.user(uid);
            if (user == null) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("user_id", uid);
            row.add("nick", user.get("nick"));
            row.add("avatar", user.get("avatar"));
            double lastRun = 0;
            long lastStart = -1;
            for (JsonObject w : HistoryRoutes.workouts(store, uid, -1)) {
                if (HistoryRoutes.startMillis(w) > lastStart) {
                    lastStart = HistoryRoutes.startMillis(w);
                    lastRun = w.has("total_length") ? w.get("total_length").getAsDouble() : 0;
                }
            }
            row.addProperty("last_run", lastRun);
            JsonObject m = member(store, clubId, uid);
            row.addProperty("is_club_member", m != null && Store.longOf(m, "state") == 2);
            rows.add(row);
        }
        return Reply.page(rows, c.lng("page_num", 1), c.lng("page_size", 0), 1);
    }

    /**
     * Each event has an album (album id = event id) in "club_photos" (album_id, user_id, pic); a club's
     * albums are those of its events that hold photos. Members add photos; managers delete them.
     */
    private static void albums(Router r, Store store) {
        r.get(API + "running_club/{id}/albums", Auth.USER, c -> {
            List<JsonObject> events = store.list(EVENTS, e -> Store.longOf(e, "club_id") == c.lng("id"));
            events.sort((a, b) -> Long.compare(Store.longOf(b, "start_time"), Store.longOf(a, "start_time")));
            List<JsonElement> albums = new ArrayList<>();
            for (JsonObject e : events) {
                JsonArray pics = photos(store, Store.longOf(e, "id"), 0, 0);
                if (pics.size() == 0) {
                    continue;
                }
                JsonObject album = new JsonObject();
                album.addProperty("album_id", Store.longOf(e, "id"));
                album.add("album_name", e.get("title"));
                album.add("pic", pics.get(0).getAsJsonObject().get("pic"));
                album.addProperty("pic_count", pics.size());
                album.addProperty("create_time", Store.longOf(e, "start_time"));
                album.addProperty("offset", Store.longOf(e, "offset"));
                albums.add(album);
            }
            return Reply.page(albums, c.lng("page_num", 1), c.lng("page_size", 0), 1);
        });
        r.get(API + "running_club/album/{id}/pics", Auth.USER, c -> {
            JsonObject event = store.find(EVENTS, c.lng("id"));
            if (event == null) {
                return Reply.fail(404, "No such album");
            }
            return albumPage(store, event, c.userId(), c.lng("last_id", 0), c.num("limit", 0));
        });
        r.post(API + "running_club/album/{id}/upload_pic", Auth.USER, c -> {
            JsonObject event = store.find(EVENTS, c.lng("id"));
            if (event == null) {
                return Reply.fail(404, "No such album");
            }
            JsonObject m = member(store, Store.longOf(event, "club_id"), c.userId());
            if (m == null || Store.longOf(m, "state") != 2) {
                return Reply.fail(107, "Not a member of the club");
            }
            if (blank(c.str("pic_url"))) {
                return Reply.fail(100, "Picture required");
            }
            JsonObject pic = new JsonObject();
            pic.addProperty("album_id", c.lng("id"));
            pic.addProperty("user_id", c.userId());
            pic.addProperty("pic", c.str("pic_url"));
            pic.addProperty("create_time", Store.nowSeconds());
            store.add(PHOTOS, pic);
            return created(Store.longOf(pic, "id"));
        });
        r.post(API + "running_club/album/{id}/delete_pics", Auth.USER, c -> {
            JsonObject event = store.find(EVENTS, c.lng("id"));
            if (event == null) {
                return Reply.fail(404, "No such album");
            }
            JsonObject m = member(store, Store.longOf(event, "club_id"), c.userId());
            if (m == null || Store.longOf(m, "role") == 0 || Store.longOf(m, "state") != 2) {
                return Reply.fail(107, "Not allowed");
            }
            JsonElement ids = c.value("pic_ids");
            List<Long> gone = new ArrayList<>();
            if (ids != null && ids.isJsonArray()) {
                ids.getAsJsonArray().forEach(id -> gone.add(id.getAsLong()));
            }
            store.remove(PHOTOS, p -> Store.longOf(p, "album_id") == c.lng("id") && gone.contains(Store.longOf(p, "id")));
            return albumPage(store, event, c.userId(), 0, 0);
        });
    }

    private static JsonObject albumPage(Store store, JsonObject event, long viewer, long lastId, int limit) {
        JsonObject m = member(store, Store.longOf(event, "club_id"), viewer);
        JsonObject me = new JsonObject();
        me.addProperty("role", m == null ? 0 : Store.longOf(m, "role"));
        me.addProperty("state", m == null ? 0 : Store.longOf(m, "state"));
        JsonObject out = new JsonObject();
        out.add("club_member", me);
        out.add("pic_list", photos(store, Store.longOf(event, "id"), lastId, limit));
        return out;
    }

    /** An album's photos, newest first, older than lastId when it is set, at most limit when set. */
    private static JsonArray photos(Store store, long albumId, long lastId, int limit) {
        List<JsonObject> pics = store.list(PHOTOS, p -> Store.longOf(p, "album_id") == albumId
                && (lastId <= 0 || Store.longOf(p, "id") < lastId));
        pics.sort((a, b) -> Long.compare(Store.longOf(b, "id"), Store.longOf(a, "id")));
        JsonArray out = new JsonArray();
        for (JsonObject p : pics) {
            if (limit > 0 && out.size() >= limit) {
                break;
            }
            JsonObject row = p.deepCopy();
            row.addProperty("pic_id", Store.longOf(p, "id"));
            JsonObject user = store.user(Store.longOf(p, "user_id"));
            row.add("nick", user == null ? null : user.get("nick"));
            out.add(row);
        }
        return out;
    }

    /**
     * A club's ranking (rank type 2 this week, 1 this month, 0 all time): the distance its members ran in
     * their stored workouts, longest first; members who ran nothing in the period are left out.
     */
    private static void ranking(Router r, Store store) {
        r.get(API + "running_club/{club_id}/ranking_list/{rank_type}", Auth.USER, c -> {
            long clubId = c.lng("club_id");
            int type = (int) c.lng("rank_type");
            long now = System.currentTimeMillis();
            long from = type == 2 ? HistoryRoutes.periodStart(now, HistoryRoutes.WEEK)
                    : type == 1 ? HistoryRoutes.periodStart(now, HistoryRoutes.MONTH) : 0;
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject m : store.list(MEMBERS, m -> Store.longOf(m, "club_id") == clubId
                    && Store.longOf(m, "state") == 2)) {
                long uid = Store.longOf(m, "user_id");
                double value = 0;
                long updated = 0;
                for (JsonObject w : HistoryRoutes.workouts(store, uid, 0)) {
                    long start = HistoryRoutes.startMillis(w);
                    if (start >= from && start <= now) {
                        value += w.has("total_length") ? w.get("total_length").getAsDouble() : 0;
                        updated = Math.max(updated, start / 1000);
                    }
                }
                if (value > 0) {
                    items.add(rankItem(store, m, value, updated));
                }
            }
            items.sort((a, b) -> Double.compare(b.get("value").getAsDouble(), a.get("value").getAsDouble()));
            JsonArray list = new JsonArray();
            JsonObject mine = null;
            for (int i = 0; i < items.size(); i++) {
                items.get(i).addProperty("rank", i + 1);
                list.add(items.get(i));
                if (Store.longOf(items.get(i), "member_id") == c.userId()) {
                    mine = items.get(i).deepCopy();
                }
            }
            if (mine == null) {
                JsonObject m = member(store, clubId, c.userId());
                mine = m == null ? new JsonObject() : rankItem(store, m, 0, 0);
                mine.addProperty("rank", 0);
            }
            JsonObject out = new JsonObject();
            out.add("my_rank", mine);
            out.add("ranking_list", list);
            return out;
        });
    }

    private static JsonObject rankItem(Store store, JsonObject m, double value, long updated) {
        JsonObject user = store.user(Store.longOf(m, "user_id"));
        JsonObject item = new JsonObject();
        item.add("nick", user == null ? null : user.get("nick"));
        item.add("avatar", user == null ? null : user.get("avatar"));
        item.addProperty("role", Store.longOf(m, "role"));
        item.addProperty("club_id", Store.longOf(m, "club_id"));
        item.addProperty("member_id", Store.longOf(m, "user_id"));
        item.addProperty("state", Store.longOf(m, "state"));
        item.addProperty("value", value);
        item.addProperty("update_time", updated);
        return item;
    }

    /** The newest comments (common_comments of the given type) on a club (3) or an event (2), as the comment list gives them. */
    private static JsonArray comments(Store store, long targetId, int type) {
        List<JsonObject> list = store.list("common_comments", x -> Store.longOf(x, "article_id") == targetId
                && Store.longOf(x, "type") == type);
        list.sort((a, b) -> Long.compare(Store.longOf(b, "id"), Store.longOf(a, "id")));
        JsonArray rows = new JsonArray();
        for (JsonObject x : list) {
            JsonObject row = x.deepCopy();
            row.add("comment_id", row.get("id"));
            JsonObject author = store.user(Store.longOf(row, "user_id"));
            row.add("user_name", author == null ? null : author.get("nick"));
            row.add("portrait", author == null ? null : author.get("avatar"));
            JsonObject to = store.user(Store.longOf(row, "to_user_id"));
            row.add("to_user_name", to == null ? null : to.get("nick"));
            rows.add(row);
        }
        return rows;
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
        int albums = 0;
        for (JsonObject e : store.list(EVENTS, e -> Store.longOf(e, "club_id") == clubId)) {
            albums += photos(store, Store.longOf(e, "id"), 0, 1).size();
        }
        out.addProperty("album_count", albums);
        return out;
    }

    static JsonObject eventOut(Store store, JsonObject event) {
        JsonObject out = event.deepCopy();
        long eventId = Store.longOf(event, "id");
        out.addProperty("activity_id", eventId);
        out.addProperty("album_id", eventId);
        out.addProperty("status", eventStatus(event));
        List<JsonObject> members = store.list(EVENT_MEMBERS, m -> Store.longOf(m, "activity_id") == eventId);
        out.addProperty("join_count", members.size());
        // Who has signed up (BlastUserInfo), for the avatars of the event page's Going row.
        JsonArray going = new JsonArray();
        for (JsonObject m : members) {
            JsonObject user = store.user(Store.longOf(m, "user_id"));
            if (user != null) {
                going.add(user.deepCopy());
            }
        }
        out.add("join_users", going);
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
