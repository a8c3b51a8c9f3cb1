/*
 * Backend stand-in for this project: the workout history endpoints (list of a user's workouts
 * after a given route id, posting a finished workout, one workout, delete, period summaries for
 * the data charts, honor marks of a workout, personal bests and their history, the older list,
 * detail and third-party list calls, workout notes and the moods a note picks from). Request fields
 * and answers follow app/sports/net/SportServer and the Volley tasks under http/task/sport and
 * lib/http/task/me.
 *
 * Workouts are kept in the collection "gps", one record per workout with the fields the app
 * sends when it posts one (start_time, end_time, gps_type or type, sports_type, total_length in
 * metres, total_time in seconds, total_calories, average_pace, ...) plus "user_id" and
 * "route_id". Everything served is computed from those records.
 *
 * Medals: the star-run medals are the kinds in the collection "medal_types" (MyMedalBean fields:
 * id, the medal id, which MyMedalBean reads into medal_id; name, des, icons; and distance, which the app doesn't read, the metres one workout
 * of "type" (0 run when absent) must cover); a user holds one from their first workout that covered it, earned (create_time, in
 * seconds) at that workout's start. Event medals are the records of the collection "event_medals"
 * for the user (user_id plus MyMedalBean fields, target_val and complete_time among them).
 *
 * Levels: the records of "grade_levels" (grade, total_distance in metres of running that reaches
 * it). Honor marks, month summaries and weekly reports are computed from the workouts.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import server.Router.Auth;

final class HistoryRoutes {

    static final String GPS = "gps";
    static final String PB_TYPES = "pb_types";
    static final String NOTES = "gps_notes";
    static final String MEDAL_TYPES = "medal_types";
    static final String EVENT_MEDALS = "event_medals";
    /** The server's note moods: id (after the app's five built-in ones), desc and picture colour. */
    static final Object[][] MOODS = {{6, "Joyful", 0xFFF5A623}, {7, "Calm", 0xFF4A90E2}, {8, "Tired", 0xFF9B59B6}, {9, "Proud", 0xFF2ECC71}};
    private static final String API = "/api/";

    /** display_type values of gps/get_summary_display (SportApi.TYPE_DAY .. TYPE_TOTAL). */
    static final int DAY = 0, WEEK = 1, MONTH = 2, YEAR = 3, TOTAL = 4;

    private HistoryRoutes() {
    }

    static void register(Router r, Store store) {
        // Workouts newer than route id "id" (0 = all), of one type (-1 = all), oldest first.
        r.get(API + "v1/gps", Auth.USER, c -> {
            long after = c.lng("id", 0);
            int type = c.num("gps_type", -1);
            int limit = c.num("limit", 0);
            List<JsonObject> mine = workouts(store, c.userId(), type);
            mine.sort(Comparator.comparingLong(o -> Store.longOf(o, "route_id")));
            JsonArray gps = new JsonArray();
            for (JsonObject w : mine) {
                if (Store.longOf(w, "route_id") > after && (limit <= 0 || gps.size() < limit)) {
                    gps.add(w);
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("total", mine.size());
            data.addProperty("cheat_route_ids", "");
            data.add("gps", gps);
            return data;
        });
        // SportApi.uploadSportData: a finished workout. The answer carries its new route id.
        r.post(API + "v1/gps", Auth.USER, c -> {
            // A workout sent again (same runner, same start) is the one already kept.
            JsonObject w;
            synchronized (HistoryRoutes.class) {
                List<JsonObject> kept = store.list(GPS, o -> Store.longOf(o, "user_id") == c.userId()
                        && c.body().has("start_time") && c.body().get("start_time").equals(o.get("start_time")));
                w = kept.isEmpty() ? addWorkout(store, c.userId(), c.body()) : kept.get(0);
            }
            JsonObject data = new JsonObject();
            data.addProperty("route_id", Store.longOf(w, "route_id"));
            data.addProperty("cheat_type", 0);
            JsonArray medals = new JsonArray();
            for (JsonObject kind : store.list(MEDAL_TYPES, null)) {
                JsonObject first = firstToCover(store, c.userId(), kind);
                if (first != null && Store.longOf(first, "route_id") == Store.longOf(w, "route_id")) {
                    medals.add(medal(kind, first));
                }
            }
            data.add("medals", medals);
            // The personal bests this workout set.
            JsonArray pbs = new JsonArray();
            for (JsonObject kind : store.list(PB_TYPES, null)) {
                List<JsonObject> progression = pbProgression(store, c.userId(), kind);
                if (!progression.isEmpty() && Store.longOf(progression.get(progression.size() - 1), "route_id")
                        == Store.longOf(w, "route_id")) {
                    pbs.add(progression.get(progression.size() - 1));
                }
            }
            data.add("pb_infos", pbs);
            return data;
        });
        r.get(API + "v1/gps/one", Auth.USER, c -> {
            JsonObject w = byRouteId(store, c.lng("route_id"));
            return w == null ? Reply.fail(404, "No such workout") : w;
        });
        // GetGpsListTask: one sports_type (0 outdoor, 1 indoor), newest first; page -1 means all.
        r.get(API + "gps/list", Auth.USER, c -> {
            int sportsType = c.num("sports_type", -1);
            List<JsonObject> list = store.list(GPS, w -> Store.longOf(w, "user_id") == c.userId()
                    && (sportsType < 0 || Store.longOf(w, "sports_type") == sportsType));
            list.sort(Comparator.comparingLong(HistoryRoutes::startMillis).reversed());
            long page = c.lng("pagenum", -1);
            return Reply.page(list, page < 1 ? 1 : page, page < 1 ? 0 : c.lng("pagesize", 0), 1);
        });
        // GetGpsDetailTask: one workout by route id or start time, the user's own or to_user_id's.
        r.get(API + "gps/detail", Auth.USER, c -> {
            long owner = c.lng("to_user_id", c.userId());
            long routeId = c.lng("route_id", 0);
            String start = c.str("start_time");
            List<JsonObject> found = store.list(GPS, w -> (routeId > 0 && Store.longOf(w, "route_id") == routeId)
                    || (routeId <= 0 && Store.longOf(w, "user_id") == owner && sameStart(start, str(w, "start_time"))));
            return found.isEmpty() ? Reply.fail(404, "No such workout") : found.get(0);
        });
        // Get3rdGpsListTask: the workouts of the source_type it names (1, other apps) after
        // last_route_id; the app's own list (v1/gps) has the others.
        r.get(API + "third_gps/list", Auth.USER, c -> {
            long after = c.lng("last_route_id", 0);
            long source = c.lng("source_type", 1);
            List<JsonObject> list = store.list(GPS, w -> Store.longOf(w, "user_id") == c.userId()
                    && Store.longOf(w, "source_type") == source && Store.longOf(w, "route_id") > after);
            list.sort(Comparator.comparingLong(o -> Store.longOf(o, "route_id")));
            JsonArray out = new JsonArray();
            list.forEach(out::add);
            return out;
        });
        // SportApi.updateSportDataPic: the caller's workout takes its map pictures and what its page hides.
        r.post(API + "v1/gps/pic", Auth.USER, c -> {
            JsonObject w = byRouteId(store, c.body().has("route_id") ? c.body().get("route_id").getAsLong() : 0);
            if (w == null || Store.longOf(w, "user_id") != c.userId()) {
                return Reply.fail(404, "No such workout");
            }
            synchronized (store) {
                for (String key : new String[] {"hide_map", "hide_km_card", "locus_url", "locus_url2"}) {
                    if (c.body().has(key)) {
                        w.add(key, c.body().get(key));
                    }
                }
            }
            return new JsonObject();
        });
        // A workout's note (SportsNoteUploadTask posts it, GetSportNoteTask reads it back).
        r.post(API + "gps/note", Auth.USER, c -> {
            long uid = c.userId();
            String start = c.str("start_time");
            store.remove(NOTES, n -> Store.longOf(n, "user_id") == uid && sameStart(start, str(n, "start_time")));
            JsonObject note = c.body().deepCopy();
            for (Map.Entry<String, String> e : c.form.entrySet()) {
                note.addProperty(e.getKey(), e.getValue());
            }
            note.addProperty("user_id", uid);
            note.addProperty("start_time", decoded(start));
            store.add(NOTES, note);
            return new JsonObject();
        });
        r.get(API + "gps/note", Auth.USER, c -> {
            long owner = c.lng("to_user_id", c.userId());
            String start = c.str("start_time");
            List<JsonObject> found = store.list(NOTES, n -> Store.longOf(n, "user_id") == owner
                    && sameStart(start, str(n, "start_time")));
            return found.isEmpty() ? com.google.gson.JsonNull.INSTANCE : found.get(0);
        });
        // GetGpsExpressionTask: the moods a note can pick (SportExpressionListBean), each with a grey
        // picture and a highlighted one, plain discs the stand-in draws in the mood's colour.
        r.get(API + "gps/gps_expression", Auth.USER, c -> {
            JsonArray moods = new JsonArray();
            for (Object[] m : MOODS) {
                JsonObject mood = new JsonObject();
                mood.addProperty("id", (Integer) m[0]);
                mood.addProperty("desc", (String) m[1]);
                mood.addProperty("gray_pic", store.serverRoot() + "gps_expression/" + m[0] + "_gray.png");
                mood.addProperty("highlighted_pic", store.serverRoot() + "gps_expression/" + m[0] + "_highlighted.png");
                mood.addProperty("display", true);
                moods.add(mood);
            }
            JsonObject data = new JsonObject();
            data.add("gps_expression", moods);
            return data;
        });
        r.get("/gps_expression/{id}_{look}.png", Auth.PUBLIC, c -> {
            for (Object[] m : MOODS) {
                if (String.valueOf(m[0]).equals(c.vars.get("id"))) {
                    BufferedImage disc = new BufferedImage(96, 96, BufferedImage.TYPE_INT_ARGB);
                    Graphics2D g = disc.createGraphics();
                    g.setColor(new Color("gray".equals(c.vars.get("look")) ? 0xFFBBBBBB : (Integer) m[2], true));
                    g.fillOval(0, 0, 96, 96);
                    g.dispose();
                    ByteArrayOutputStream png = new ByteArrayOutputStream();
                    ImageIO.write(disc, "png", png);
                    return Reply.bytes(png.toByteArray(), "image/png");
                }
            }
            return Reply.status(404);
        });
        // DeleteGpsTask sends start_time (and the route id) in the query string of a DELETE.
        r.delete(API + "gps/delete", Auth.USER, c -> {
            long uid = c.userId();
            String start = c.str("start_time");
            long routeId = c.lng("route_id", 0);
            int n = store.remove(GPS, w -> Store.longOf(w, "user_id") == uid
                    && ((routeId > 0 && Store.longOf(w, "route_id") == routeId)
                    || sameStart(start, str(w, "start_time"))));
            return n == 0 ? Reply.fail(404, "No such workout") : new JsonObject();
        });
        r.get(API + "gps/get_summary_display", Auth.USER, c -> oldestFirst(summary(
                workouts(store, c.userId(), c.num("sport_type", -1)),
                c.num("display_type", TOTAL), c.num("page", 1), c.num("limit", 0))));
        // SportApi.getSportSummary: the days with workouts (every type) of the month holding
        // date_time (seconds, or "yyyy-MM-dd HH:mm:ss" as the Me page and calendar send it), oldest
        // first, and that month's totals. 204 once the user has no workout in or before that
        // month, which ends the app's stepping back month by month.
        r.get(API + "gps/summary_data", Auth.USER, c -> {
            String at = c.str("date_time", "0");
            long monthStart = periodStart(at.contains("-") ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(at).getTime()
                    : c.lng("date_time", 0) * 1000, MONTH);
            long monthEnd = periodEnd(monthStart, MONTH);
            List<JsonObject> all = workouts(store, c.userId(), -1);
            List<JsonObject> month = new ArrayList<>();
            boolean earlier = false;
            for (JsonObject w : all) {
                long start = startMillis(w);
                earlier |= start <= monthEnd + 999;
                if (start >= monthStart && start <= monthEnd + 999) {
                    month.add(w);
                }
            }
            if (!earlier) {
                return Reply.fail(204, "No earlier workouts");
            }
            JsonArray days = summary(month, DAY, 1, 0).getAsJsonArray("data");
            JsonArray ascending = new JsonArray();
            for (int i = days.size() - 1; i >= 0; i--) {
                ascending.add(days.get(i));
            }
            JsonObject data = new JsonObject();
            data.add("every_day_data", ascending);
            data.add("week_total_data", new JsonArray());
            JsonArray months = summary(month, MONTH, 1, 0).getAsJsonArray("data");
            data.add("month_total_data", months.size() > 0 ? months.get(0) : null);
            data.add("history_total_data", sums(all));
            return data;
        });
        // Personal bests, computed from the user's workouts for each kind in "pb_types".
        r.get(API + "users/{id}/pbs", Auth.USER, c -> {
            long uid = Long.parseLong(c.vars.get("id"));
            JsonArray out = new JsonArray();
            for (JsonObject kind : store.list(PB_TYPES, null)) {
                List<JsonObject> progression = pbProgression(store, uid, kind);
                out.add(progression.isEmpty() ? pb(kind, uid, null, 0)
                        : progression.get(progression.size() - 1));
            }
            return out;
        });
        // Every time the user beat their own best of one kind, newest first.
        r.get(API + "pb/history", Auth.USER, c -> {
            JsonArray out = new JsonArray();
            for (JsonObject kind : store.list(PB_TYPES, k -> Store.longOf(k, "vtype") == c.lng("vtype"))) {
                List<JsonObject> progression = pbProgression(store, c.userId(), kind);
                for (int i = progression.size() - 1; i >= 0; i--) {
                    out.add(progression.get(i));
                }
            }
            return out;
        });
        r.get(API + "pb/{id}", Auth.USER, c -> {
            long pbId = Long.parseLong(c.vars.get("id"));
            for (JsonObject kind : store.list(PB_TYPES, k -> Store.longOf(k, "vtype") == pbId % 100)) {
                for (JsonObject w : store.list(GPS, w -> Store.longOf(w, "route_id") == pbId / 100)) {
                    long record = pbRecord(kind, w);
                    if (record > 0) {
                        return pb(kind, Store.longOf(w, "user_id"), w, record);
                    }
                }
            }
            return Reply.fail(404, "No such personal best");
        });
        // MeMedalTask: star-run medals held or not, and event medals.
        r.get(API + "users/{id}/medals", Auth.USER, c -> {
            long uid = Long.parseLong(c.vars.get("id"));
            JsonArray fixed = new JsonArray();
            for (JsonObject kind : store.list(MEDAL_TYPES, null)) {
                fixed.add(medal(kind, firstToCover(store, uid, kind)));
            }
            JsonArray events = new JsonArray();
            store.list(EVENT_MEDALS, m -> Store.longOf(m, "user_id") == uid).forEach(m -> {
                JsonObject medal = m.deepCopy();
                medal.addProperty("geted", 1);
                events.add(medal);
            });
            JsonObject data = new JsonObject();
            data.add("fixd_medal", fixed);
            data.add("event_medal", events);
            return data;
        });
        r.get(API + "users/{id}/medals/{medal}", Auth.USER, c -> {
            long uid = Long.parseLong(c.vars.get("id"));
            JsonObject kind = store.find(MEDAL_TYPES, Long.parseLong(c.vars.get("medal")));
            if (kind != null) {
                return medal(kind, firstToCover(store, uid, kind));
            }
            JsonObject event = store.find(EVENT_MEDALS, Long.parseLong(c.vars.get("medal")));
            if (event != null && Store.longOf(event, "user_id") == uid) {
                JsonObject medal = event.deepCopy();
                medal.addProperty("geted", 1);
                return medal;
            }
            return Reply.fail(404, "No such medal");
        });
        // A workout's honor marks: the personal bests it set (honor_type 1, link_id the pb id) and
        // the star-run medals it earned first (honor_type 3, link_id the medal id).
        r.get(API + "gps/honor_mark_list", Auth.USER, c -> {
            JsonObject w = byRouteId(store, c.lng("route_id"));
            JsonArray marks = new JsonArray();
            if (w == null) {
                return marks;
            }
            long uid = Store.longOf(w, "user_id");
            long routeId = Store.longOf(w, "route_id");
            for (JsonObject kind : store.list(PB_TYPES, null)) {
                for (JsonObject pb : pbProgression(store, uid, kind)) {
                    if (Store.longOf(pb, "route_id") == routeId) {
                        marks.add(honorMark(uid, routeId, 1, Store.longOf(pb, "id"), "New personal best: ", str(kind, "name")));
                    }
                }
            }
            for (JsonObject kind : store.list(MEDAL_TYPES, null)) {
                JsonObject first = firstToCover(store, uid, kind);
                if (first != null && Store.longOf(first, "route_id") == routeId) {
                    marks.add(honorMark(uid, routeId, 3, Store.longOf(kind, "id"), "Medal earned: ", str(kind, "name")));
                }
            }
            return marks;
        });
        // MeWeekReportTask: one report for each finished week (first day of week as the device's
        // calendar has it) in which the user worked out, newest first; page_num from 1.
        r.get(API + "gps/week_report", Auth.USER, c -> {
            long uid = c.userId();
            long thisWeek = periodStart(System.currentTimeMillis(), WEEK);
            JsonArray weeks = summary(workouts(store, uid, -1), WEEK, 1, 0).getAsJsonArray("data");
            List<JsonObject> reports = new ArrayList<>();
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            SimpleDateFormat shortDay = new SimpleDateFormat("MM/dd", Locale.US);
            for (JsonElement e : weeks) {
                JsonObject week = e.getAsJsonObject();
                long start = Store.longOf(week, "week_start_time") * 1000;
                long end = Store.longOf(week, "week_end_time") * 1000;
                if (start >= thisWeek) {
                    continue;
                }
                JsonObject report = new JsonObject();
                report.addProperty("send_time", day.format(new Date(end + 1000)));
                report.addProperty("sport_time", shortDay.format(new Date(start)) + "-" + shortDay.format(new Date(end)));
                report.addProperty("pic", "");
                report.addProperty("ref_url", StandInServer.baseUrl() + "m/week_report?user_id=" + uid
                        + "&week=" + start / 1000);
                reports.add(report);
            }
            JsonObject data = new JsonObject();
            data.addProperty("total_num", reports.size());
            data.add("list", Reply.page(reports, Math.max(1, c.lng("page_num", 1)), c.lng("page_size", 0), 1));
            return data;
        });
        // The page a weekly report links to: that week's totals.
        r.get("/m/week_report", Auth.PUBLIC, c -> {
            long start = c.lng("week") * 1000;
            List<JsonObject> week = new ArrayList<>();
            for (JsonObject w : workouts(store, c.lng("user_id"), -1)) {
                if (periodStart(startMillis(w), WEEK) == start) {
                    week.add(w);
                }
            }
            JsonObject sums = sums(week);
            return Reply.html("<html><body><h1>Week of " + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(start))
                    + "</h1><p>" + week.size() + " workouts, " + String.format(Locale.US, "%.2f", num(sums, "total_distance") / 1000)
                    + " km</p></body></html>");
        });
        // SportDataApi.loadLevelCollection: the user's level over their runs. Levels are the
        // records of "grade_levels" (grade, total_distance: the metres of running that reach it);
        // time_grade is the longest of 5 km (2), 10 km (3), half (4) and full marathon (5) one run
        // covered, and time the fastest such run's time for that distance at its average pace.
        r.get(API + "users/grade", Auth.USER, c -> grade(store, c.userId()));
    }

    private static JsonObject honorMark(long userId, long routeId, int type, long linkId, String text, String name) {
        JsonObject mark = new JsonObject();
        mark.addProperty("user_id", userId);
        mark.addProperty("route_id", routeId);
        mark.addProperty("honor_type", type);
        mark.addProperty("link_id", linkId);
        mark.addProperty("honor_name", text + name);
        mark.addProperty("highlight", java.util.regex.Pattern.quote(name));
        return mark;
    }

    private static final double[] GRADE_DISTANCES = {5000, 10000, 21097.5, 42195};

    static JsonObject grade(Store store, long userId) {
        List<JsonObject> runs = workouts(store, userId, 0);
        double total = 0;
        for (JsonObject w : runs) {
            total += num(w, "total_length");
        }
        int grade = 0;
        for (JsonObject level : store.list("grade_levels", null)) {
            if (total >= num(level, "total_distance")) {
                grade = Math.max(grade, (int) Store.longOf(level, "grade"));
            }
        }
        int timeGrade = 0;
        long time = 0;
        for (int i = GRADE_DISTANCES.length - 1; i >= 0 && timeGrade == 0; i--) {
            for (JsonObject w : runs) {
                double length = num(w, "total_length");
                if (length >= GRADE_DISTANCES[i]) {
                    long t = Math.round(num(w, "total_time") * GRADE_DISTANCES[i] / length);
                    timeGrade = i + 2;
                    time = time == 0 ? t : Math.min(time, t);
                }
            }
        }
        JsonObject g = new JsonObject();
        g.addProperty("total_distance", total);
        g.addProperty("grade", grade);
        g.addProperty("time_grade", timeGrade);
        g.addProperty("time", time);
        return g;
    }

    /** The user's earliest workout that covered a medal kind's target distance, or null. */
    static JsonObject firstToCover(Store store, long userId, JsonObject kind) {
        List<JsonObject> workouts = workouts(store, userId, (int) Store.longOf(kind, "type"));
        workouts.sort(Comparator.comparingLong(HistoryRoutes::startMillis));
        for (JsonObject w : workouts) {
            if (num(w, "total_length") >= num(kind, "distance")) {
                return w;
            }
        }
        return null;
    }

    private static JsonObject medal(JsonObject kind, JsonObject w) {
        JsonObject medal = kind.deepCopy();
        medal.addProperty("geted", w == null ? 0 : 1);
        if (w != null) {
            medal.add("start_time", w.get("start_time"));
            medal.addProperty("create_time", startMillis(w) / 1000);
        }
        return medal;
    }

    /**
     * The workouts that each set a new best of one kind, oldest first (each as a
     * MyPersonalBestBean). A kind (collection "pb_types") has vtype, name, record_type (1 longest
     * distance in metres, 2 fastest time in seconds over "distance" metres), and "type", the
     * workout type it counts (0 run when absent).
     */
    static List<JsonObject> pbProgression(Store store, long userId, JsonObject kind) {
        List<JsonObject> workouts = workouts(store, userId, (int) Store.longOf(kind, "type"));
        workouts.sort(Comparator.comparingLong(HistoryRoutes::startMillis));
        List<JsonObject> progression = new ArrayList<>();
        long best = 0;
        boolean longer = Store.longOf(kind, "record_type") == 1;
        for (JsonObject w : workouts) {
            long record = pbRecord(kind, w);
            if (record > 0 && (best == 0 || (longer ? record > best : record < best))) {
                best = record;
                progression.add(pb(kind, userId, w, record));
            }
        }
        return progression;
    }

    /**
     * The workout's value for a kind: its distance, or for a time kind the time it took for the
     * kind's distance at its average pace (0 when it was shorter than that distance).
     */
    static long pbRecord(JsonObject kind, JsonObject w) {
        double length = num(w, "total_length");
        if (Store.longOf(kind, "record_type") == 1) {
            return (long) length;
        }
        double distance = num(kind, "distance");
        if (distance <= 0 || length < distance) {
            return 0;
        }
        return Math.round(num(w, "total_time") * distance / length);
    }

    private static JsonObject pb(JsonObject kind, long userId, JsonObject w, long record) {
        JsonObject pb = new JsonObject();
        long vtype = Store.longOf(kind, "vtype");
        pb.addProperty("vtype", vtype);
        pb.add("name", kind.get("name"));
        pb.add("desc", kind.get("desc"));
        pb.addProperty("record_type", Store.longOf(kind, "record_type"));
        pb.addProperty("user_id", userId);
        pb.addProperty("record", record);
        pb.addProperty("geted", w == null ? 0 : 1);
        if (w != null) {
            long routeId = Store.longOf(w, "route_id");
            pb.addProperty("id", routeId * 100 + vtype);
            pb.addProperty("route_id", routeId);
            pb.add("start_time", w.get("start_time"));
            pb.addProperty("create_time", startMillis(w) / 1000);
        }
        return pb;
    }

    /** Keeps a workout posted for a user, giving it the next route id; returns the stored record. */
    static synchronized JsonObject addWorkout(Store store, long userId, JsonObject workout) {
        JsonObject w = workout.deepCopy();
        w.addProperty("user_id", userId);
        if (!w.has("type") && w.has("gps_type")) {
            w.add("type", w.get("gps_type"));
        }
        if (!w.has("route_id")) {
            long max = 0;
            for (JsonObject o : store.list(GPS, null)) {
                max = Math.max(max, Store.longOf(o, "route_id"));
            }
            w.addProperty("route_id", max + 1);
        }
        if (!w.has("id")) {
            // HistoryList reads the route id from "id".
            w.add("id", w.get("route_id"));
        }
        return store.add(GPS, w);
    }

    static List<JsonObject> workouts(Store store, long userId, int type) {
        return store.list(GPS, w -> Store.longOf(w, "user_id") == userId
                && (type < 0 || typeOf(w) == type));
    }

    private static JsonObject byRouteId(Store store, long routeId) {
        List<JsonObject> found = store.list(GPS, w -> Store.longOf(w, "route_id") == routeId);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * The app URL-encodes start_time before its tasks encode the query, so it may arrive encoded
     * once more.
     */
    static boolean sameStart(String sent, String stored) {
        return sent != null && stored != null && decoded(sent).equals(decoded(stored));
    }

    private static String decoded(String s) {
        if (s == null) {
            return null;
        }
        try {
            return s.contains("%") ? java.net.URLDecoder.decode(s, "UTF-8") : s;
        } catch (java.io.UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static int typeOf(JsonObject w) {
        return (int) (w.has("type") ? Store.longOf(w, "type") : Store.longOf(w, "gps_type"));
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /**
     * Totals of distance, time and calories per day, week, month or year (newest period first,
     * one page of "limit" periods), or over everything for TOTAL. Periods are the device's local
     * calendar ones; *_start_time and *_end_time are in seconds.
     */
    static JsonObject summary(List<JsonObject> workouts, int displayType, int page, int limit) {
        JsonObject out = new JsonObject();
        if (displayType == TOTAL) {
            out.add("data", sums(workouts));
            return out;
        }
        Map<Long, List<JsonObject>> byPeriod = new LinkedHashMap<>();
        List<Long> starts = new ArrayList<>();
        for (JsonObject w : workouts) {
            long start = periodStart(startMillis(w), displayType);
            if (!byPeriod.containsKey(start)) {
                byPeriod.put(start, new ArrayList<>());
                starts.add(start);
            }
            byPeriod.get(start).add(w);
        }
        starts.sort(Comparator.reverseOrder());
        List<JsonObject> periods = new ArrayList<>();
        for (long start : starts) {
            JsonObject p = sums(byPeriod.get(start));
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(start);
            long end = periodEnd(start, displayType);
            switch (displayType) {
                case DAY:
                    p.addProperty("day", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(start)));
                    p.addProperty("day_timestamp", start / 1000);
                    p.addProperty("year", cal.get(Calendar.YEAR));
                    p.addProperty("month", cal.get(Calendar.MONTH) + 1);
                    p.addProperty("week", cal.get(Calendar.WEEK_OF_YEAR));
                    break;
                case WEEK:
                    p.addProperty("week", cal.get(Calendar.YEAR) + "-" + cal.get(Calendar.WEEK_OF_YEAR));
                    p.addProperty("week_start_time", start / 1000);
                    p.addProperty("week_end_time", end / 1000);
                    break;
                case MONTH:
                    p.addProperty("month", cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1));
                    p.addProperty("month_start_time", start / 1000);
                    p.addProperty("month_end_time", end / 1000);
                    break;
                default:
                    p.addProperty("year", String.valueOf(cal.get(Calendar.YEAR)));
                    p.addProperty("year_start_time", start / 1000);
                    p.addProperty("year_end_time", end / 1000);
                    break;
            }
            periods.add(p);
        }
        out.add("data", Reply.page(periods, page, limit, 1));
        return out;
    }

    /**
     * A page of summary periods as gps/get_summary_display lists it: oldest first (the app's chart builders read it from
     * its last element back), page 1 still holding the newest periods. The TOTAL answer is left as it is.
     */
    private static JsonObject oldestFirst(JsonObject summary) {
        if (summary.get("data").isJsonArray()) {
            JsonArray page = summary.getAsJsonArray("data"), ascending = new JsonArray();
            for (int i = page.size() - 1; i >= 0; i--) {
                ascending.add(page.get(i));
            }
            summary.add("data", ascending);
        }
        return summary;
    }

    private static JsonObject sums(List<JsonObject> workouts) {
        double distance = 0, time = 0, calories = 0;
        for (JsonObject w : workouts) {
            distance += num(w, "total_length");
            time += num(w, "total_time");
            calories += num(w, "total_calories");
        }
        JsonObject s = new JsonObject();
        s.addProperty("total_distance", distance);
        s.addProperty("total_time", time);
        s.addProperty("total_calories", calories);
        return s;
    }

    private static double num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    /** start_time as the app writes it: "yyyy-MM-dd'T'HH:mm:ssZ". */
    static long startMillis(JsonObject w) {
        String s = str(w, "start_time");
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).parse(s).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    static long periodStart(long millis, int displayType) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        if (displayType == WEEK) {
            cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
            if (cal.getTimeInMillis() > millis) {
                cal.add(Calendar.DATE, -7);
            }
        } else if (displayType == MONTH) {
            cal.set(Calendar.DAY_OF_MONTH, 1);
        } else if (displayType == YEAR) {
            cal.set(Calendar.DAY_OF_YEAR, 1);
        }
        return cal.getTimeInMillis();
    }

    private static long periodEnd(long start, int displayType) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(start);
        cal.add(displayType == WEEK ? Calendar.DATE : displayType == MONTH ? Calendar.MONTH
                : displayType == YEAR ? Calendar.YEAR : Calendar.DATE, displayType == WEEK ? 7 : 1);
        return cal.getTimeInMillis() - 1000;
    }
}
