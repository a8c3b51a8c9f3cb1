/*
 * Backend stand-in for this project: the feed endpoints. Posts, follows, likes and comments that
 * the app sends are kept in the Store ("feeds", "follows", "praises", "feed_comments") and every
 * list is answered from them, shaped as the app's FeedItemBean, BlastComments and GetCommentsBean
 * read them: what one user posts, the users who follow them see in their friends' feed.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import server.Router.Auth;

final class FeedRoutes {

    static final int FEED_DELETED = 301;
    static final int ALREADY_DONE = 304;
    static final int FEED_COMMENTS_TOPIC = 4;

    private FeedRoutes() {
    }

    static void register(Router router, Store store) {
        router.get("/api/feeds/friend", Auth.USER, c -> Reply.ok(friendFeeds(c, store)));
        router.get("/api/feeds/profile", Auth.USER, c -> Reply.ok(profileFeeds(c, store)));
        router.post("/api/feeds", Auth.USER, c -> Reply.ok(view(store, post(c, store), c.userId())));
        router.post("/api/feeds/praise", Auth.USER, c -> praise(c, store));
        router.get("/api/feeds/praises", Auth.PUBLIC, c -> Reply.ok(praisers(c, store)));
        router.get("/api/feeds/only_praises", Auth.PUBLIC, c -> Reply.ok(praisers(c, store)));
        router.post("/api/feeds/comment", Auth.USER, c -> comment(c, store));
        router.delete("/api/feeds/comment/{id}", Auth.USER, c -> deleteComment(c, store));
        router.get("/api/comments", Auth.PUBLIC, c -> Reply.ok(comments(c, store)));
        router.post("/api/comments", Auth.USER, c -> topicComment(c, store));
        router.post("/api/users/follow/{me}", Auth.USER, c -> Reply.ok(follow(c, store, true)));
        router.post("/api/users/unfollow/{me}", Auth.USER, c -> Reply.ok(follow(c, store, false)));
        router.get("/api/users/people_follow_state", Auth.USER, c ->
                Reply.ok(new com.google.gson.JsonPrimitive(follows(store, c.userId(), c.lng("friend_id")))));
        // The profile menu blocks with POST (FeedListManager.blockUserWithView); AccountRoutes
        // answers the GET form.
        router.post("/api/users/block/{id}", Auth.USER, c -> {
            Reply failed = AccountRoutes.block(store, c);
            return failed != null ? failed : Reply.ok(new JsonObject());
        });
        router.get("/api/users/{id}/block_state", Auth.USER, c -> {
            long other = c.lng("id");
            long me = c.userId();
            return Reply.ok(new com.google.gson.JsonPrimitive(store.list("blocks", b -> Store.longOf(b, "user_id") == me
                    && Store.longOf(b, "blocked_id") == other).isEmpty() ? 0 : 1));
        });
        router.get("/api/news_articles/topic_list", Auth.PUBLIC, c -> {
            JsonObject out = new JsonObject();
            out.add("topic_list", arrayOf(store.list("news_topics", t -> true)));
            return Reply.ok(out);
        });
        router.post("/api/news_articles/articles_list", Auth.PUBLIC, c -> Reply.ok(newsList(c, store)));
        router.post("/api/news_articles/view_article", Auth.PUBLIC, c -> {
            JsonObject article = store.find("news_articles", c.lng("id"));
            if (article == null) {
                return Reply.fail(404, "no such article");
            }
            article.addProperty("read_num", Store.longOf(article, "read_num") + 1);
            JsonObject out = new JsonObject();
            out.add("title", article.get("title"));
            out.addProperty("content_url", store.serverRoot() + "m/news/" + Store.longOf(article, "id"));
            out.add("tags", new JsonArray());
            out.addProperty("read_num", Store.longOf(article, "read_num"));
            out.addProperty("comment_num", Store.longOf(article, "comment_num"));
            return Reply.ok(out);
        });
        // Pendants: editorial banners in "pendants" (Pendant: id, pics, pic_small, pic_jpeg, pic_jpeg_small,
        // pic_link, order), each for one place (position): 0 the friends' feed, one a page in turn; 1 the
        // top of Explore. Lowest order first.
        router.get("/api/feeds/pendant/{position}", Auth.USER, c -> {
            List<JsonObject> pendants = store.list("pendants", p -> Store.longOf(p, "position") == c.lng("position"));
            pendants.sort(Comparator.comparingLong((JsonObject p) -> Store.longOf(p, "order")));
            return Reply.ok(arrayOf(pendants));
        });
        router.get("/api/feeds/{id}", Auth.PUBLIC, c -> {
            JsonObject feed = live(store, c.lng("id"));
            return feed == null ? Reply.fail(FEED_DELETED, "feed deleted")
                    : Reply.ok(view(store, feed, c.session == null ? 0 : c.userId()));
        });
        router.delete("/api/feeds/{id}", Auth.USER, c -> {
            JsonObject feed = live(store, c.lng("id"));
            if (feed == null) {
                return Reply.fail(FEED_DELETED, "feed deleted");
            }
            if (Store.longOf(feed, "user_id") != c.userId()) {
                return Reply.fail(403, "not your feed");
            }
            feed.addProperty("is_delete", 1);
            return Reply.ok(new JsonObject());
        });
        social(router, store);
    }

    /**
     * Reports, follower and following lists, topics (#tags) and the moment stream.
     */
    private static void social(Router router, Store store) {
        router.post("/api/feeds/accuse/{id}", Auth.USER, c -> {
            if (live(store, c.lng("id")) == null) {
                return Reply.fail(FEED_DELETED, "feed deleted");
            }
            JsonObject report = new JsonObject();
            report.addProperty("user_id", c.userId());
            report.addProperty("blast_id", c.lng("id"));
            report.addProperty("type", c.num("type", 0));
            report.addProperty("create_time", Store.nowSeconds());
            store.add("accusations", report);
            return Reply.ok(new JsonObject());
        });
        // Followers (active_list) and following (v315/active_list) of people_id, or of the caller.
        router.get("/api/users/active_list", Auth.USER, c -> Reply.ok(relations(c, store, true, false)));
        router.get("/api/v315/users/active_list", Auth.USER, c -> Reply.ok(relations(c, store, false, false)));
        router.get("/api/users/inactive_list", Auth.USER, c -> Reply.ok(relations(c, store, true, true)));
        router.get("/api/v315/users/inactive_list", Auth.USER, c -> Reply.ok(relations(c, store, false, true)));
        // The caller's followers as FollowUser rows, page_num counting from 1 (the @ picker), and the
        // distance of each listed user's newest workout.
        router.get("/api/users/followers", Auth.USER, c -> {
            List<JsonElement> rows = new ArrayList<>();
            relations(c, store, true, false).getAsJsonArray("follow_list").forEach(rows::add);
            return Reply.ok(Reply.page(rows, c.lng("page_num", 1), c.lng("page_size", 20), 1));
        });
        router.post("/api/gps/followings_last", Auth.USER, c -> {
            JsonArray out = new JsonArray();
            JsonElement ids = c.body().get("ids");
            for (JsonElement id : ids != null && ids.isJsonArray() ? ids.getAsJsonArray() : new JsonArray()) {
                JsonObject run = lastRun(store, id.getAsLong());
                if (run != null) {
                    JsonObject row = new JsonObject();
                    row.addProperty("user_id", id.getAsLong());
                    row.add("last_run_length", run.get("total_length"));
                    out.add(row);
                }
            }
            return Reply.ok(out);
        });
        // Friends: the users who follow the caller and whom the caller follows.
        router.get("/api/users/active_friends", Auth.USER, c -> Reply.ok(friends(c, store)));
        router.get("/api/users/active_friends/all", Auth.USER, c -> {
            JsonObject out = new JsonObject();
            out.addProperty("inactive_num", 0);
            out.add("follow_list", new JsonArray());
            return Reply.ok(out);
        });
        router.get("/api/tag/list", Auth.PUBLIC, c -> {
            List<JsonObject> tags = store.list("tags", t -> true);
            tags.sort(Comparator.comparingInt((JsonObject t) -> taggedFeeds(store, t.get("tag_name").getAsString()).size())
                    .reversed());
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : tags) {
                rows.add(t.deepCopy());
            }
            return Reply.ok(Reply.page(rows, c.lng("page_num", 1), c.lng("page_size", 0), 1));
        });
        router.get("/api/tag/detail", Auth.PUBLIC, c -> {
            String name = c.str("tag_name", "");
            JsonObject tag = tag(store, name);
            if (tag == null) {
                return Reply.fail(404, "no such tag");
            }
            long viewer = c.session == null ? 0 : c.userId();
            List<JsonObject> hot = taggedFeeds(store, name);
            hot.sort(Comparator.comparingInt((JsonObject f) -> store.list("praises",
                    p -> Store.longOf(p, "blast_id") == Store.longOf(f, "id")).size()).reversed());
            JsonArray hotFeed = new JsonArray();
            for (int i = 0; i < hot.size() && i < 3; i++) {
                hotFeed.add(view(store, hot.get(i), viewer));
            }
            JsonObject out = new JsonObject();
            out.add("tag", tag.deepCopy());
            // The news articles that name the topic in their tag_name.
            out.add("articles", arrayOf(store.list("news_articles", a -> a.has("tag_name")
                    && name.equals(a.get("tag_name").getAsString()))));
            out.add("hot_feed", hotFeed);
            return Reply.ok(out);
        });
        // The count hottest topics (GetHashTagTask), as the tag picker lists them: the most posted first.
        router.get("/api/tag/{count}", Auth.PUBLIC, c -> {
            if (!c.str("count", "").matches("\\d+")) {
                return Reply.status(404);
            }
            List<JsonObject> tags = store.list("tags", t -> true);
            tags.sort(Comparator.comparingInt((JsonObject t) -> taggedFeeds(store, t.get("tag_name").getAsString()).size())
                    .reversed());
            JsonArray out = new JsonArray();
            for (int i = 0; i < tags.size() && i < c.num("count", 10); i++) {
                JsonObject row = new JsonObject();
                row.add("id", tags.get(i).get("id"));
                row.add("name", tags.get(i).get("tag_name"));
                row.addProperty("hot_num", taggedFeeds(store, tags.get(i).get("tag_name").getAsString()).size());
                out.add(row);
            }
            return Reply.ok(out);
        });
        router.get("/api/feeds/tag", Auth.PUBLIC, c -> {
            return Reply.ok(page(c, store, taggedFeeds(store, c.str("name", "")), c.session == null ? 0 : c.userId(),
                    c.num("pagesize", 10)));
        });
        // Notices to the caller ("notifications": user_id, content, icon, right_pic, url, redirect_type,
        // notification_time), newest first, in pages of pagesize read on after notification_id.
        router.get("/api/users/notifications", Auth.USER, c -> {
            long before = c.lng("notification_id", 0);
            List<JsonObject> list = store.list("notifications", n -> Store.longOf(n, "user_id") == c.userId()
                    && (before <= 0 || Store.longOf(n, "id") < before));
            list.sort(Comparator.comparingLong((JsonObject n) -> Store.longOf(n, "id")).reversed());
            JsonArray rows = new JsonArray();
            for (int i = 0; i < list.size() && i < c.num("pagesize", 10); i++) {
                JsonObject row = list.get(i).deepCopy();
                row.add("notification_id", row.get("id"));
                rows.add(row);
            }
            return Reply.ok(rows);
        });
        // The moment stream's tabs, each a name and the post kinds (show_type, comma separated) it shows.
        router.get("/api/feeds/moment_config", Auth.PUBLIC, c -> {
            JsonObject out = new JsonObject();
            out.add("at_the_moment", arrayOf(store.list("moment_tabs", t -> true)));
            return Reply.ok(out);
        });
        router.get("/api/feeds/moment", Auth.PUBLIC, c -> {
            List<String> kinds = java.util.Arrays.asList(c.str("show_types", "").split(","));
            List<JsonObject> feeds = store.list("feeds", f -> Store.longOf(f, "is_delete") == 0
                    && (c.str("show_types", "").isEmpty() || kinds.contains(String.valueOf(Store.longOf(f, "show_type")))));
            return Reply.ok(page(c, store, feeds, c.session == null ? 0 : c.userId(), c.num("limit", 5)));
        });
        // Events and races ("events" records, kind "event" or "race"; "event_members" holds who joined).
        for (String kind : new String[]{"event", "race"}) {
            router.get("/api/" + kind + "s", Auth.USER, c -> Reply.ok(events(c, store, kind, false)));
            router.get("/api/" + kind + "s/mine", Auth.USER, c -> Reply.ok(events(c, store, kind, true)));
            router.get("/api/" + kind + "s/group", Auth.USER, c -> Reply.ok(events(c, store, kind, false)));
        }
        // Explore: posts with photos and posted workouts, the most liked first, read on after the
        // sort_key_pic / sort_key_sports post.
        router.get("/api/feeds/hot", Auth.PUBLIC, c -> {
            long viewer = c.session == null ? 0 : c.userId();
            JsonObject out = new JsonObject();
            out.add("pic_list", hot(store, viewer, c.lng("sort_key_pic", 0), f -> !f.has("sport") && !c.str("", "").equals(f.get("pic").getAsString())));
            out.add("sports_list", hot(store, viewer, c.lng("sort_key_sports", 0), f -> f.has("sport")));
            return Reply.ok(out);
        });
        // Comments on articles and other targets (id, type), kept in "common_comments"; a reply
        // names the comment it answers (comment_id).
        router.post("/api/common_comments/comments_list", Auth.PUBLIC, c -> {
            long target = c.lng("id");
            int type = c.num("type", 0);
            long before = c.lng("last_comment_id", 0);
            List<JsonObject> list = store.list("common_comments", x -> Store.longOf(x, "article_id") == target
                    && Store.longOf(x, "type") == type && (before <= 0 || Store.longOf(x, "id") < before));
            list.sort(Comparator.comparingLong((JsonObject x) -> Store.longOf(x, "id")).reversed());
            JsonArray rows = new JsonArray();
            for (int i = 0; i < list.size() && i < c.num("page_size", 20); i++) {
                JsonObject row = list.get(i).deepCopy();
                row.add("comment_id", row.get("id"));
                JsonObject author = store.user(Store.longOf(row, "user_id"));
                row.add("user_name", author == null ? null : author.get("nick"));
                row.add("portrait", author == null ? null : author.get("avatar"));
                JsonObject to = store.user(Store.longOf(row, "to_user_id"));
                row.add("to_user_name", to == null ? null : to.get("nick"));
                rows.add(row);
            }
            JsonObject out = new JsonObject();
            out.add("comments", rows);
            return Reply.ok(out);
        });
        router.post("/api/common_comments/comment", Auth.USER, c -> {
            String text = c.str("comment", "");
            if (text.trim().isEmpty()) {
                return Reply.fail(400, "empty comment");
            }
            JsonObject parent = c.lng("comment_id", 0) == 0 ? null : store.find("common_comments", c.lng("comment_id"));
            if (c.lng("comment_id", 0) != 0 && parent == null) {
                return Reply.fail(404, "no such comment");
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("article_id", parent == null ? c.lng("id") : Store.longOf(parent, "article_id"));
            comment.addProperty("type", c.num("type", 0));
            comment.addProperty("user_id", c.userId());
            comment.addProperty("toComment_id", parent == null ? 0 : Store.longOf(parent, "id"));
            comment.addProperty("to_user_id", parent == null ? 0 : Store.longOf(parent, "user_id"));
            comment.addProperty("content", text);
            comment.addProperty("create_time", Store.nowSeconds());
            store.add("common_comments", comment);
            JsonObject out = new JsonObject();
            out.add("id", comment.get("id"));
            return Reply.ok(out);
        });
        router.delete("/api/common_comments/del_comment/{id}", Auth.USER, c -> {
            JsonObject comment = store.find("common_comments", c.lng("id"));
            if (comment == null || Store.longOf(comment, "user_id") != c.userId()) {
                return Reply.fail(403, "not your comment");
            }
            store.remove("common_comments", x -> Store.longOf(x, "id") == c.lng("id"));
            return Reply.ok(comment);
        });
        router.get("/api/common_comments/comments_num", Auth.PUBLIC, c -> {
            JsonObject out = new JsonObject();
            out.addProperty("comments_num", store.list("common_comments", x -> Store.longOf(x, "article_id") == c.lng("id")
                    && Store.longOf(x, "type") == c.num("type", 0)).size());
            return Reply.ok(out);
        });
        router.get("/api/feeds/only_comments", Auth.USER, c -> Reply.ok(commentsToMe(c, store)));
        router.get("/api/users/likes", Auth.USER, c -> Reply.ok(likesOfMine(c, store)));
        // Users the caller doesn't follow yet, most followed first.
        router.get("/api/search/recommend_user", Auth.USER, c -> {
            long me = c.userId();
            List<JsonObject> users = new ArrayList<>();
            for (JsonObject u : store.users()) {
                long id = Store.longOf(u, "user_id");
                if (id != me && !follows(store, me, id)
                        && store.list("blocks", b -> Store.longOf(b, "user_id") == me && Store.longOf(b, "blocked_id") == id).isEmpty()) {
                    users.add(u);
                }
            }
            users.sort(Comparator.comparingInt((JsonObject u) -> store.list("follows",
                    f -> Store.longOf(f, "friend_id") == Store.longOf(u, "user_id")).size()).reversed());
            JsonArray out = new JsonArray();
            for (int i = 0; i < users.size() && i < 10; i++) {
                JsonObject u = users.get(i);
                JsonObject row = new JsonObject();
                for (String key : new String[]{"user_id", "nick", "avatar", "gender", "back_ground", "bio", "country"}) {
                    row.add(key, u.get(key));
                }
                row.addProperty("follower_num", store.list("follows", f -> Store.longOf(f, "friend_id") == Store.longOf(u, "user_id")).size());
                out.add(row);
            }
            return Reply.ok(out);
        });
    }

    private static JsonArray hot(Store store, long viewer, long after, java.util.function.Predicate<JsonObject> kind) {
        List<JsonObject> feeds = store.list("feeds", f -> Store.longOf(f, "is_delete") == 0 && kind.test(f));
        feeds.sort(Comparator.comparingInt((JsonObject f) -> store.list("praises",
                p -> Store.longOf(p, "blast_id") == Store.longOf(f, "id")).size())
                .thenComparingLong(f -> Store.longOf(f, "id")).reversed());
        JsonArray out = new JsonArray();
        boolean started = after <= 0;
        for (JsonObject f : feeds) {
            if (started && out.size() < 12) {
                out.add(view(store, f, viewer));
            }
            started = started || Store.longOf(f, "id") == after;
        }
        return out;
    }

    /**
     * Events or races, the latest starting first, as the app's RuntopiaEvent: all of them, those
     * of a series (group_id), or those the caller joined; page_num or pagenum from 1.
     */
    private static JsonArray events(Call c, Store store, String kind, boolean mine) {
        long me = c.userId();
        long group = c.lng("group_id", 0);
        long now = Store.nowSeconds();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject e : store.list("events", e -> kind.equals(e.get("kind").getAsString())
                && (group <= 0 || Store.longOf(e, "group_id") == group))) {
            long id = Store.longOf(e, "id");
            boolean joined = !store.list("event_members", m -> Store.longOf(m, "event_id") == id
                    && Store.longOf(m, "user_id") == me).isEmpty();
            if (mine && !joined) {
                continue;
            }
            JsonObject row = e.deepCopy();
            row.addProperty("is_joined", joined ? 1 : 0);
            row.addProperty("available", true);
            row.addProperty("activity_state", now < Store.longOf(e, "start_time") ? 0 : now <= Store.longOf(e, "end_time") ? 1 : 2);
            rows.add(row);
        }
        rows.sort(Comparator.comparingLong((JsonObject e) -> Store.longOf(e, "start_time")).reversed());
        return Reply.page(rows, c.lng("page_num", c.lng("pagenum", 1)), c.lng("page_size", c.lng("pagesize", 10)), 1);
    }

    /**
     * Comments others left on the caller's posts or addressed to the caller, newest first, older
     * than comment_id when given, pagesize at a time.
     */
    private static JsonArray commentsToMe(Call c, Store store) {
        long me = c.userId();
        long before = c.lng("comment_id", 0);
        List<JsonObject> list = store.list("feed_comments", x -> {
            JsonObject feed = live(store, Store.longOf(x, "blast_id"));
            return feed != null && Store.longOf(x, "user_id") != me && (before <= 0 || Store.longOf(x, "id") < before)
                    && (Store.longOf(feed, "user_id") == me || Store.longOf(x, "to_user_id") == me);
        });
        list.sort(Comparator.comparingLong((JsonObject x) -> Store.longOf(x, "id")).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject x : list) {
            if (out.size() >= c.num("pagesize", 10)) {
                break;
            }
            JsonObject feed = store.find("feeds", Store.longOf(x, "blast_id"));
            JsonObject row = new JsonObject();
            row.addProperty("comment_id", Store.longOf(x, "id"));
            row.addProperty("blast_id", Store.longOf(x, "blast_id"));
            row.add("blast_pic", feed.get("pic"));
            row.add("feed_type", feed.get("show_type"));
            row.addProperty("user_id", Store.longOf(x, "user_id"));
            row.addProperty("to_user_id", Store.longOf(x, "to_user_id"));
            row.addProperty("comment_or_praise", 0);
            row.add("content", x.get("content"));
            row.addProperty("create_time", Store.longOf(x, "create_time"));
            withUser(store, row, "to_user_id", "to_user_");
            out.add(withUser(store, row, "user_id", ""));
        }
        return out;
    }

    /** The caller's posts that have likes, the latest liked first, each with its likers; page_num from 1. */
    private static JsonArray likesOfMine(Call c, Store store) {
        long me = c.userId();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject feed : store.list("feeds", f -> Store.longOf(f, "user_id") == me && Store.longOf(f, "is_delete") == 0)) {
            long feedId = Store.longOf(feed, "id");
            List<JsonObject> praises = store.list("praises", p -> Store.longOf(p, "blast_id") == feedId);
            if (praises.isEmpty()) {
                continue;
            }
            praises.sort(Comparator.comparingLong((JsonObject p) -> Store.longOf(p, "id")).reversed());
            JsonArray likers = new JsonArray();
            for (JsonObject p : praises) {
                JsonObject liker = new JsonObject();
                liker.addProperty("user_id", Store.longOf(p, "user_id"));
                liker.addProperty("blast_id", feedId);
                liker.addProperty("comment_or_praise", 1);
                liker.addProperty("create_time", Store.longOf(p, "create_time"));
                likers.add(withUser(store, liker, "user_id", ""));
            }
            JsonObject row = new JsonObject();
            row.addProperty("blast_id", feedId);
            row.add("blast_pic", feed.get("pic"));
            row.add("feed_type", feed.get("show_type"));
            row.addProperty("praise_num", praises.size());
            row.addProperty("lastest_create_time", Store.longOf(praises.get(0), "create_time"));
            row.addProperty("latest_praise", Store.longOf(praises.get(0), "id"));
            row.add("praise", likers);
            rows.add(row);
        }
        rows.sort(Comparator.comparingLong((JsonObject r) -> Store.longOf(r, "latest_praise")).reversed());
        for (JsonObject r : rows) {
            r.remove("latest_praise");
        }
        return Reply.page(rows, c.lng("page_num", 1), c.lng("page_size", 10), 1);
    }

    private static JsonObject tag(Store store, String name) {
        List<JsonObject> found = store.list("tags", t -> name.equalsIgnoreCase(t.get("tag_name").getAsString()));
        return found.isEmpty() ? null : found.get(0);
    }

    private static List<JsonObject> taggedFeeds(Store store, String name) {
        return store.list("feeds", f -> {
            if (Store.longOf(f, "is_delete") != 0 || !f.has("tag") || !f.get("tag").isJsonArray()) {
                return false;
            }
            for (JsonElement t : f.getAsJsonArray("tag")) {
                if (t.isJsonPrimitive() && t.getAsString().equalsIgnoreCase(name)) {
                    return true;
                }
            }
            return false;
        });
    }

    private static JsonObject friends(Call c, Store store) {
        JsonObject out = relations(c, store, false, false);
        JsonArray mutual = new JsonArray();
        for (JsonElement row : out.getAsJsonArray("follow_list")) {
            if (follows(store, Store.longOf(row.getAsJsonObject(), "user_id"), c.userId())) {
                mutual.add(row);
            }
        }
        out.add("follow_list", mutual);
        return out;
    }

    /**
     * The followers (or the users followed) of people_id, else of the caller, shaped as the app's
     * ActiveFriendList: all of them active, none left for the inactive pages.
     */
    private static JsonObject relations(Call c, Store store, boolean followers, boolean inactive) {
        long owner = c.lng("people_id", c.userId());
        long me = c.userId();
        JsonArray rows = new JsonArray();
        if (!inactive) {
            List<JsonObject> links = store.list("follows", f -> Store.longOf(f, followers ? "friend_id" : "user_id") == owner);
            links.sort(Comparator.comparingLong((JsonObject f) -> Store.longOf(f, "id")).reversed());
            for (JsonObject f : links) {
                JsonObject user = store.user(Store.longOf(f, followers ? "user_id" : "friend_id"));
                if (user == null) {
                    continue;
                }
                JsonObject row = new JsonObject();
                for (String key : new String[]{"user_id", "nick", "avatar", "gender", "back_ground"}) {
                    row.add(key, user.get(key));
                }
                long id = Store.longOf(user, "user_id");
                row.addProperty("is_followed", follows(store, me, id));
                // The user's newest workout and newest post: the row's last run date and post cover.
                JsonObject run = lastRun(store, id);
                if (run != null) {
                    row.add("last_run_length", run.get("total_length"));
                    row.addProperty("last_run_start_time", HistoryRoutes.startMillis(run) / 1000);
                }
                List<JsonObject> posts = store.list("feeds", p -> Store.longOf(p, "user_id") == id && Store.longOf(p, "is_delete") == 0);
                if (!posts.isEmpty()) {
                    JsonObject post = Collections.max(posts, Comparator.comparingLong((JsonObject p) -> Store.longOf(p, "id")));
                    row.add("last_feed_pic", post.get("pic"));
                    row.addProperty("last_feed_id", Store.longOf(post, "id"));
                }
                rows.add(row);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("inactive_num", 0);
        out.add("follow_list", rows);
        return out;
    }

    // ---- feeds ----

    private static JsonObject live(Store store, long feedId) {
        JsonObject feed = store.find("feeds", feedId);
        return feed == null || Store.longOf(feed, "is_delete") != 0 ? null : feed;
    }

    private static JsonObject post(Call c, Store store) {
        JsonObject body = c.body();
        JsonObject feed = new JsonObject();
        feed.addProperty("user_id", c.userId());
        feed.addProperty("create_time", Store.nowSeconds());
        feed.addProperty("show_type", c.num("show_type", 0));
        feed.addProperty("content", c.str("content", ""));
        feed.addProperty("address", c.str("address", ""));
        feed.addProperty("pic", c.str("pic", ""));
        feed.add("tag", body.has("tag") && body.get("tag").isJsonArray() ? body.get("tag") : new JsonArray());
        for (String key : new String[]{"sport", "video_id", "medal_id", "pb_id", "club_activity_id"}) {
            if (body.has(key)) {
                feed.add(key, body.get(key));
            }
        }
        feed.addProperty("is_delete", 0);
        store.add("feeds", feed);
        // A #tag first used in a post becomes a topic.
        for (JsonElement t : feed.getAsJsonArray("tag")) {
            if (t.isJsonPrimitive() && !t.getAsString().isEmpty() && tag(store, t.getAsString()) == null) {
                JsonObject topic = new JsonObject();
                topic.addProperty("tag_name", t.getAsString());
                topic.addProperty("tag_type", 1);
                topic.addProperty("tag_desc", "");
                store.add("tags", topic);
            }
        }
        feed.addProperty("feed_id", Store.longOf(feed, "id"));
        feed.addProperty("sort_key", Store.longOf(feed, "id"));
        return feed;
    }

    private static boolean follows(Store store, long userId, long friendId) {
        return !store.list("follows", f -> Store.longOf(f, "user_id") == userId
                && Store.longOf(f, "friend_id") == friendId).isEmpty();
    }

    /**
     * The feed as the viewer sees it: author profile, counts, and whether the viewer likes it and
     * follows its author.
     */
    private static JsonObject view(Store store, JsonObject feed, long viewer) {
        JsonObject out = feed.deepCopy();
        long feedId = Store.longOf(feed, "id");
        long author = Store.longOf(feed, "user_id");
        JsonObject user = store.user(author);
        out.add("user", user == null ? new JsonObject() : user.deepCopy());
        out.addProperty("praise_num", store.list("praises", p -> Store.longOf(p, "blast_id") == feedId).size());
        out.addProperty("comment_num", store.list("feed_comments", p -> Store.longOf(p, "blast_id") == feedId).size());
        out.addProperty("is_praised", viewer != 0 && !store.list("praises", p -> Store.longOf(p, "blast_id") == feedId
                && Store.longOf(p, "user_id") == viewer).isEmpty());
        out.addProperty("is_followed", viewer != 0 && follows(store, viewer, author));
        out.addProperty("share_url", store.serverRoot() + "m/feed/" + feedId);
        // A video post carries its video, a club event's post the event.
        JsonObject video = store.find(MediaRoutes.VIDEOS, Store.longOf(feed, "video_id"));
        if (feed.has("video_id") && video != null) {
            out.add("video", video.deepCopy());
        }
        JsonObject event = store.find(ClubRoutes.EVENTS, Store.longOf(feed, "club_activity_id"));
        if (feed.has("club_activity_id") && event != null) {
            out.add("club_activity", ClubRoutes.eventOut(store, event));
        }
        // A medal's post carries the medal (MedalItemBean: id, name, icon, create_time): a star-run
        // medal kind, earned with the author's first workout that covered it, or an event medal.
        JsonObject kind = store.find(HistoryRoutes.MEDAL_TYPES, Store.longOf(feed, "medal_id"));
        JsonObject medal = kind != null ? kind : store.find(HistoryRoutes.EVENT_MEDALS, Store.longOf(feed, "medal_id"));
        if (feed.has("medal_id") && medal != null) {
            JsonObject first = kind == null ? null : HistoryRoutes.firstToCover(store, author, kind);
            JsonObject shown = new JsonObject();
            shown.add("id", medal.get("id"));
            shown.add("name", medal.get("name"));
            shown.add("icon", medal.has("middle_icon") ? medal.get("middle_icon") : medal.get("icon"));
            shown.addProperty("create_time", kind == null ? Store.longOf(medal, "create_time")
                    : first == null ? 0 : HistoryRoutes.startMillis(first) / 1000);
            out.add("medal", shown);
        }
        return out;
    }

    /**
     * Newest first. blast_id > 0 reads on after that post; otherwise page (from 1) picks the page.
     */
    private static JsonArray page(Call c, Store store, List<JsonObject> feeds, long viewer) {
        return page(c, store, feeds, viewer, c.num("limit", 5));
    }

    private static JsonArray page(Call c, Store store, List<JsonObject> feeds, long viewer, int limit) {
        feeds.sort(Comparator.comparingLong((JsonObject f) -> Store.longOf(f, "id")).reversed());
        long cursor = c.lng("blast_id", 0);
        List<JsonObject> rest = new ArrayList<>();
        for (JsonObject f : feeds) {
            if (cursor <= 0 || Store.longOf(f, "id") < cursor) {
                rest.add(f);
            }
        }
        int from = cursor > 0 ? 0 : Math.max(0, c.num("page", 1) - 1) * limit;
        JsonArray out = new JsonArray();
        for (int i = from; i < rest.size() && i < from + limit; i++) {
            out.add(view(store, rest.get(i), viewer));
        }
        return out;
    }

    private static JsonArray friendFeeds(Call c, Store store) {
        long me = c.userId();
        List<JsonObject> feeds = store.list("feeds", f -> Store.longOf(f, "is_delete") == 0
                && (Store.longOf(f, "user_id") == me || follows(store, me, Store.longOf(f, "user_id"))));
        return page(c, store, feeds, me);
    }

    private static JsonArray profileFeeds(Call c, Store store) {
        long owner = c.lng("friend_id", c.userId());
        List<JsonObject> feeds = store.list("feeds", f -> Store.longOf(f, "is_delete") == 0
                && Store.longOf(f, "user_id") == owner);
        return page(c, store, feeds, c.userId());
    }

    // ---- likes ----

    /**
     * value 1 likes the post, any other value takes the like back; doing what is already done
     * answers 304, a deleted post 301.
     */
    private static Reply praise(Call c, Store store) {
        long feedId = c.lng("blast_id");
        long me = c.userId();
        JsonObject feed = live(store, feedId);
        if (feed == null) {
            return Reply.fail(FEED_DELETED, "feed deleted");
        }
        boolean like = c.num("value", 1) == 1;
        boolean liked = !store.list("praises", p -> Store.longOf(p, "blast_id") == feedId
                && Store.longOf(p, "user_id") == me).isEmpty();
        if (like == liked) {
            return Reply.fail(ALREADY_DONE, like ? "already liked" : "not liked");
        }
        if (like) {
            JsonObject p = new JsonObject();
            p.addProperty("blast_id", feedId);
            p.addProperty("user_id", me);
            p.addProperty("create_time", Store.nowSeconds());
            store.add("praises", p);
        } else {
            store.remove("praises", p -> Store.longOf(p, "blast_id") == feedId && Store.longOf(p, "user_id") == me);
        }
        return Reply.ok(view(store, feed, me));
    }

    private static JsonObject withUser(Store store, JsonObject record, String idKey, String prefix) {
        JsonObject user = store.user(Store.longOf(record, idKey));
        if (user != null) {
            record.add(prefix + "nick", user.get("nick"));
            record.add(prefix + "avatar", user.get("avatar"));
            record.add(prefix + "gender", user.get("gender"));
            record.add(prefix + "back_ground", user.get("back_ground"));
        }
        return record;
    }

    /**
     * Likers of a post, newest first, in pages of pagesize (pagenum from 1).
     */
    private static JsonArray praisers(Call c, Store store) {
        long feedId = c.lng("blast_id");
        List<JsonObject> praises = store.list("praises", p -> Store.longOf(p, "blast_id") == feedId);
        praises.sort(Comparator.comparingLong((JsonObject p) -> Store.longOf(p, "id")).reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : praises) {
            JsonObject row = new JsonObject();
            row.addProperty("id", Store.longOf(p, "id"));
            row.addProperty("blast_id", feedId);
            row.addProperty("user_id", Store.longOf(p, "user_id"));
            row.addProperty("create_time", Store.longOf(p, "create_time"));
            row.addProperty("comment_or_praise", 1);
            row.addProperty("praise", true);
            rows.add(withUser(store, row, "user_id", ""));
        }
        return Reply.page(rows, c.lng("pagenum", 1), c.lng("pagesize", 0), 1);
    }

    // ---- comments ----

    private static Reply comment(Call c, Store store) {
        long feedId = c.lng("blast_id");
        JsonObject feed = live(store, feedId);
        if (feed == null) {
            return Reply.fail(FEED_DELETED, "feed deleted");
        }
        String content = c.str("content", "");
        if (content.trim().isEmpty()) {
            return Reply.fail(400, "empty comment");
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("blast_id", feedId);
        comment.addProperty("user_id", c.userId());
        comment.addProperty("to_user_id", c.lng("to_user_id", 0));
        comment.addProperty("content", content);
        comment.addProperty("create_time", Store.nowSeconds());
        store.add("feed_comments", comment);
        comment.addProperty("comment_id", Store.longOf(comment, "id"));
        JsonObject out = withUser(store, comment.deepCopy(), "user_id", "");
        withUser(store, out, "to_user_id", "to_user_");
        out.addProperty("comment_or_praise", 0);
        out.addProperty("comment_num", store.list("feed_comments", x -> Store.longOf(x, "blast_id") == feedId).size());
        return Reply.ok(out);
    }

    /**
     * A comment on a post (topic_type 4, topic_id = the post) as the comment box sends it: the
     * words as content items, an item with at_user_id naming a mentioned user; parent_id is the
     * comment answered, whose author the reply goes to.
     */
    private static Reply topicComment(Call c, Store store) {
        if (c.num("topic_type", 0) != FEED_COMMENTS_TOPIC) {
            return Reply.fail(400, "unknown topic type");
        }
        long feedId = c.lng("topic_id");
        if (live(store, feedId) == null) {
            return Reply.fail(FEED_DELETED, "feed deleted");
        }
        JsonElement items = c.body().get("content");
        StringBuilder text = new StringBuilder();
        if (items != null && items.isJsonArray()) {
            for (JsonElement item : items.getAsJsonArray()) {
                if (item.isJsonObject() && item.getAsJsonObject().has("text")) {
                    text.append(text.length() == 0 ? "" : " ").append(item.getAsJsonObject().get("text").getAsString());
                }
            }
        }
        if (text.toString().trim().isEmpty()) {
            return Reply.fail(400, "empty comment");
        }
        JsonObject parent = c.lng("parent_id", 0) == 0 ? null : store.find("feed_comments", c.lng("parent_id"));
        long to = parent == null ? 0 : Store.longOf(parent, "user_id");
        for (JsonElement item : items.getAsJsonArray()) {
            if (to == 0 && item.isJsonObject() && Store.longOf(item.getAsJsonObject(), "at_user_id") != 0) {
                to = Store.longOf(item.getAsJsonObject(), "at_user_id");
            }
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("blast_id", feedId);
        comment.addProperty("user_id", c.userId());
        comment.addProperty("to_user_id", to);
        comment.addProperty("parent_id", parent == null ? 0 : Store.longOf(parent, "id"));
        comment.addProperty("content", text.toString());
        comment.add("items", items);
        comment.addProperty("create_time", Store.nowSeconds());
        store.add("feed_comments", comment);
        JsonObject out = new JsonObject();
        out.addProperty("comment_id", Store.longOf(comment, "id"));
        out.addProperty("comment_num", store.list("feed_comments", x -> Store.longOf(x, "blast_id") == feedId).size());
        return Reply.ok(out);
    }

    private static Reply deleteComment(Call c, Store store) {
        long id = c.lng("id");
        JsonObject comment = store.find("feed_comments", id);
        if (comment == null) {
            return Reply.fail(FEED_DELETED, "comment deleted");
        }
        JsonObject feed = store.find("feeds", Store.longOf(comment, "blast_id"));
        long me = c.userId();
        if (Store.longOf(comment, "user_id") != me && (feed == null || Store.longOf(feed, "user_id") != me)) {
            return Reply.fail(403, "not your comment");
        }
        store.remove("feed_comments", x -> Store.longOf(x, "id") == id);
        return Reply.ok(new JsonObject());
    }

    /**
     * The comments of a post (topic_type 4, topic_id = the post), oldest first, read on after
     * last_id, page_num (from 1) pages of page_size; each one's text as the app's comment items.
     */
    private static JsonArray comments(Call c, Store store) {
        JsonArray out = new JsonArray();
        if (c.num("topic_type", 0) != FEED_COMMENTS_TOPIC) {
            return out;
        }
        long feedId = c.lng("topic_id");
        long lastId = c.lng("last_id", 0);
        List<JsonObject> list = store.list("feed_comments", x -> Store.longOf(x, "blast_id") == feedId
                && Store.longOf(x, "id") > lastId);
        list.sort(Comparator.comparingLong((JsonObject x) -> Store.longOf(x, "id")));
        for (JsonElement e : Reply.page(list, c.lng("page_num", 1), c.num("page_size", 20), 1)) {
            JsonObject x = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("id", Store.longOf(x, "id"));
            row.addProperty("comment_id", Store.longOf(x, "id"));
            row.addProperty("user_id", Store.longOf(x, "user_id"));
            row.addProperty("topic_id", String.valueOf(feedId));
            row.addProperty("topic_type", FEED_COMMENTS_TOPIC);
            row.addProperty("create_time", Store.longOf(x, "create_time"));
            if (x.has("items") && x.get("items").isJsonArray()) {
                row.add("content", x.get("items"));
                out.add(withUser(store, row, "user_id", ""));
                continue;
            }
            JsonArray content = new JsonArray();
            JsonObject text = new JsonObject();
            text.addProperty("text", x.get("content").getAsString());
            long to = Store.longOf(x, "to_user_id");
            if (to != 0 && store.user(to) != null) {
                text.addProperty("at_user_id", to);
                text.add("nick", store.user(to).get("nick"));
            }
            content.add(text);
            row.add("content", content);
            out.add(withUser(store, row, "user_id", ""));
        }
        return out;
    }

    // ---- news ----

    private static JsonArray arrayOf(List<JsonObject> records) {
        JsonArray out = new JsonArray();
        for (JsonObject r : records) {
            out.add(r.deepCopy());
        }
        return out;
    }

    /**
     * Articles of a topic (tag_type 0, tag_id = the topic) or of a fixed tab (1 hot: most read
     * first; 2 latest and 3 local: newest first), page_num from 1, page_size at a time.
     */
    private static JsonObject newsList(Call c, Store store) {
        int tagType = c.num("tag_type", 0);
        long tagId = c.lng("tag_id", 0);
        List<JsonObject> articles = store.list("news_articles", a -> tagType != 0 || tagId == 0
                || Store.longOf(a, "tag_id") == tagId);
        Comparator<JsonObject> order = tagType == 1
                ? Comparator.comparingLong((JsonObject a) -> Store.longOf(a, "read_num"))
                : Comparator.comparingLong((JsonObject a) -> Store.longOf(a, "id"));
        articles.sort(order.reversed());
        int size = Math.max(1, c.num("page_size", 10));
        int from = Math.max(0, c.num("page_num", 1) - 1) * size;
        JsonObject out = new JsonObject();
        out.add("articles_list", arrayOf(articles.subList(Math.min(from, articles.size()),
                Math.min(from + size, articles.size()))));
        return out;
    }

    // ---- follows ----

    /**
     * Follows (or unfollows) friend_id and answers the relation from the caller's side: 0 none,
     * 1 following, 2 followed by them, 3 both.
     */
    private static JsonElement follow(Call c, Store store, boolean on) {
        long me = c.userId();
        long friend = c.lng("friend_id");
        if (friend != 0 && friend != me) {
            if (on && !follows(store, me, friend)) {
                JsonObject f = new JsonObject();
                f.addProperty("user_id", me);
                f.addProperty("friend_id", friend);
                f.addProperty("create_time", Store.nowSeconds());
                store.add("follows", f);
            } else if (!on) {
                store.remove("follows", f -> Store.longOf(f, "user_id") == me && Store.longOf(f, "friend_id") == friend);
            }
        }
        int state = (follows(store, me, friend) ? 1 : 0) + (follows(store, friend, me) ? 2 : 0);
        return new com.google.gson.JsonPrimitive(state);
    }

    /** The user's newest workout, or null when the user has none. */
    private static JsonObject lastRun(Store store, long userId) {
        List<JsonObject> runs = HistoryRoutes.workouts(store, userId, -1);
        return runs.isEmpty() ? null : Collections.max(runs, Comparator.comparingLong(HistoryRoutes::startMillis));
    }
}
