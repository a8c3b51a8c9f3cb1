/*
 * Backend stand-in for this project: the workout history endpoints (list of a user's workouts
 * after a given route id, posting a finished workout, one workout, delete, period summaries for the data charts, honor marks
 * of a workout). Request fields and answers follow app/sports/net/SportServer and the Volley tasks
 * under http/task/sport.
 *
 * Workouts are kept in the collection "gps", one record per workout with the fields the app
 * sends when it posts one (start_time, end_time, gps_type or type, sports_type, total_length in
 * metres, total_time in seconds, total_calories, average_pace, ...) plus "user_id" and
 * "route_id". Everything served is computed from those records.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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

import server.Router.Auth;

final class HistoryRoutes {

    static final String GPS = "gps";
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
            JsonObject w = addWorkout(store, c.userId(), c.body());
            JsonObject data = new JsonObject();
            data.addProperty("route_id", Store.longOf(w, "route_id"));
            data.addProperty("cheat_type", 0);
            data.add("medals", new JsonArray());
            data.add("pb_infos", new JsonArray());
            return data;
        });
        r.get(API + "v1/gps/one", Auth.USER, c -> {
            JsonObject w = byRouteId(store, c.lng("route_id"));
            return w == null ? Reply.fail(404, "No such workout") : w;
        });
        // DeleteGpsTask sends start_time (and the route id) in the query string of a DELETE.
        r.delete(API + "gps/delete", Auth.USER, c -> {
            long uid = c.userId();
            String start = c.str("start_time");
            long routeId = c.lng("route_id", 0);
            int n = store.remove(GPS, w -> Store.longOf(w, "user_id") == uid
                    && ((routeId > 0 && Store.longOf(w, "route_id") == routeId)
                    || (start != null && start.equals(str(w, "start_time")))));
            return n == 0 ? Reply.fail(404, "No such workout") : new JsonObject();
        });
        r.get(API + "gps/get_summary_display", Auth.USER, c -> summary(
                workouts(store, c.userId(), c.num("sport_type", -1)),
                c.num("display_type", TOTAL), c.num("page", 1), c.num("limit", 0)));
        r.get(API + "gps/honor_mark_list", Auth.USER, c -> {
            JsonObject w = byRouteId(store, c.lng("route_id"));
            JsonElement marks = w == null ? null : w.get("honor_marks");
            return marks != null && marks.isJsonArray() ? marks : new JsonArray();
        });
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
