/*
 * Backend stand-in for this project: the training plan endpoints (plan types, plans of a type,
 * the user's joined plan, join, reschedule, day results, daily task results, abandon). Paths and
 * fields follow lib/http/task/trainplan (TrainPlanApi and TrainPlanServer).
 *
 * The catalogue is what the store holds: collection "trainplan_types" (TrainPlanTypeBean fields:
 * id, name, desc, plan_type) and "trainplans" (TrainPlanInfo fields: id (the plan id the app reads
 * into planid), type_id, name, desc, pic, plan_type, total_training_days, training_days_per7, and
 * tpl_info, the template days with day_idx, desc and training_groups). A join keeps one record
 * per user in "trainplan_joined" under plan_id: the plan with the dated days the app sent, each
 * day's template groups, state and result.
 *
 * The running questionnaire (SettingApi.commitAnswer / getQuestionnaireResult): its questions are
 * the records of "questionnaire" in id order (QuestionContentBean fields: question_short_desc,
 * question_name, multiple, answer_list of QuestionOption {id, answer_short_desc}). A commit with
 * start_answer 1 opens a new answering (answer_identifier) and answers the first question; each
 * question goes out with next_question_id set to its own id, which the app sends back as
 * question_id with the picked answer_ids; after the last one next_question_id is 0. The user's
 * latest complete answering ("questionnaire_answers") is what questionnaire/statistic shows.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import server.Router.Auth;

final class TrainPlanRoutes {

    static final String TYPES = "trainplan_types";
    static final String PLANS = "trainplans";
    static final String JOINED = "trainplan_joined";
    static final String ABANDONED = "trainplan_abandoned";
    static final String DAILY_RESULTS = "trainplan_daily_results";
    static final String QUESTIONS = "questionnaire";
    static final String ANSWERS = "questionnaire_answers";
    private static final String API = "/api/";

    private TrainPlanRoutes() {
    }

    static void register(Router r, Store store) {
        r.post(API + "questionnaire/commit", Auth.USER, c -> {
            long uid = c.userId();
            String ident = c.str("answer_identifier", "");
            if (c.num("start_answer", 0) == 1 || ident.isEmpty()) {
                ident = uid + "-" + System.nanoTime();
            } else {
                JsonObject answer = new JsonObject();
                answer.addProperty("user_id", uid);
                answer.addProperty("answer_identifier", ident);
                answer.addProperty("question_id", c.lng("question_id"));
                JsonElement ids = c.value("answer_ids");
                answer.add("answer_ids", ids != null && ids.isJsonArray() ? ids : new JsonArray());
                answer.addProperty("answer_time", System.currentTimeMillis() / 1000);
                store.add(ANSWERS, answer);
            }
            long answered = c.num("start_answer", 0) == 1 ? 0 : c.lng("question_id");
            List<JsonObject> questions = store.list(QUESTIONS, q -> Store.longOf(q, "id") > answered);
            questions.sort(java.util.Comparator.comparingLong(q -> Store.longOf(q, "id")));
            JsonObject next = questions.isEmpty() ? new JsonObject() : questions.get(0).deepCopy();
            next.addProperty("next_question_id", questions.isEmpty() ? 0 : Store.longOf(next, "id"));
            next.addProperty("answer_identifier", ident);
            if (questions.isEmpty()) {
                for (JsonObject a : store.list(ANSWERS, a -> Store.longOf(a, "user_id") == uid)) {
                    a.addProperty("complete", a.get("answer_identifier").getAsString().equals(next.get("answer_identifier").getAsString()) ? 1 : 0);
                }
            }
            return next;
        });
        r.get(API + "questionnaire/statistic", Auth.USER, c -> {
            long uid = c.userId();
            List<JsonObject> answers = store.list(ANSWERS, a -> Store.longOf(a, "user_id") == uid && Store.longOf(a, "complete") == 1);
            JsonObject info = new JsonObject();
            info.addProperty("has_answer", answers.isEmpty() ? 0 : 1);
            JsonArray result = new JsonArray();
            long time = 0;
            for (JsonObject a : answers) {
                time = Math.max(time, Store.longOf(a, "answer_time"));
                JsonObject q = store.find(QUESTIONS, Store.longOf(a, "question_id"));
                if (q == null) {
                    continue;
                }
                JsonObject question = new JsonObject();
                question.add("question_short_desc", q.get("question_short_desc"));
                question.add("multiple", q.get("multiple"));
                JsonArray picked = new JsonArray();
                for (JsonElement option : q.getAsJsonArray("answer_list")) {
                    for (JsonElement id : a.getAsJsonArray("answer_ids")) {
                        if (Store.longOf(option.getAsJsonObject(), "id") == id.getAsLong()) {
                            JsonObject chosen = new JsonObject();
                            chosen.add("answer_short_desc", option.getAsJsonObject().get("answer_short_desc"));
                            picked.add(chosen);
                        }
                    }
                }
                question.add("answer_result", picked);
                result.add(question);
            }
            info.addProperty("answer_time", time);
            info.add("answer_info", result);
            return info;
        });
        r.get(API + "trainplan/types", Auth.USER, c -> {
            int type = c.num("type", 0);
            JsonObject data = new JsonObject();
            data.add("training_type_list", Reply.GSON.toJsonTree(store.list(TYPES,
                    t -> type == 0 || !t.has("plan_type") || Store.longOf(t, "plan_type") == type)));
            return data;
        });
        r.get(API + "trainplan/list", Auth.USER, c -> {
            long typeId = c.lng("type_id", 0);
            long uid = c.userId();
            JsonArray list = new JsonArray();
            for (JsonObject p : store.list(PLANS, p -> typeId <= 0 || Store.longOf(p, "type_id") == typeId)) {
                JsonObject plan = p.deepCopy();
                long planId = Store.longOf(p, "id");
                boolean done = !store.list(JOINED, j -> Store.longOf(j, "user_id") == uid
                        && Store.longOf(j, "plan_id") == planId && Store.longOf(j, "state") == 1).isEmpty();
                plan.addProperty("has_completed", done ? 1 : 0);
                list.add(plan);
            }
            JsonObject data = new JsonObject();
            data.add("training_list", list);
            return data;
        });
        // The plan in progress (state 0), or null when the user has none.
        r.get(API + "trainplan/joined", Auth.USER, c -> {
            JsonObject joined = current(store, c.userId());
            if (joined == null) {
                return com.google.gson.JsonNull.INSTANCE;
            }
            JsonObject plan = joined.deepCopy();
            plan.add("id", plan.remove("plan_id"));
            plan.remove("user_id");
            return plan;
        });
        r.post(API + "trainplan/join", Auth.USER, c -> {
            long uid = c.userId();
            long planId = c.lng("plan_id");
            JsonObject plan = plan(store, planId);
            if (plan == null) {
                return Reply.fail(404, "No such plan");
            }
            if (current(store, uid) != null) {
                return Reply.fail(107, "A plan is already in progress");
            }
            JsonObject joined = plan.deepCopy();
            joined.remove("id");
            joined.addProperty("plan_id", planId);
            joined.addProperty("user_id", uid);
            joined.addProperty("state", 0);
            joined.add("exclude_day", c.value("level"));
            joined.addProperty("start_date", c.str("start_date"));
            joined.addProperty("remain_re_schedule_time", 3);
            joined.add("tpl_info", datedDays(plan, c.value("tpl_joined_works")));
            store.add(JOINED, joined);
            return new JsonObject();
        });
        // New dates for the days of the plan in progress; results already given stay.
        r.post(API + "trainplan/schedule", Auth.USER, c -> {
            JsonObject joined = current(store, c.userId());
            if (joined == null || Store.longOf(joined, "plan_id") != c.lng("plan_id")) {
                return Reply.fail(404, "No plan in progress");
            }
            JsonArray old = joined.getAsJsonArray("tpl_info");
            JsonArray days = datedDays(plan(store, c.lng("plan_id")), c.value("tpl_joined_works"));
            for (JsonElement e : days) {
                JsonObject day = e.getAsJsonObject();
                JsonObject before = day(old, Store.longOf(day, "day_idx"));
                if (before != null && Store.longOf(day, "day_idx") > 0) {
                    day.add("state", before.get("state"));
                }
            }
            joined.add("tpl_info", days);
            joined.addProperty("remain_re_schedule_time", Math.max(0, Store.longOf(joined, "remain_re_schedule_time") - 1));
            return new JsonObject();
        });
        // One day's result; answers how much of the plan is done (complete_val, in percent of the
        // plan's training days, rounded down).
        r.post(API + "trainplan/complete_day", Auth.USER, c -> {
            JsonObject joined = current(store, c.userId());
            if (joined == null || Store.longOf(joined, "plan_id") != c.lng("plan_id")) {
                return Reply.fail(404, "No plan in progress");
            }
            JsonObject day = day(joined.getAsJsonArray("tpl_info"), c.lng("day"));
            if (day == null) {
                return Reply.fail(404, "No such day");
            }
            day.addProperty("state", c.num("status", 0));
            int total = (int) Store.longOf(joined, "total_training_days");
            int done = 0;
            for (JsonElement e : joined.getAsJsonArray("tpl_info")) {
                JsonObject d = e.getAsJsonObject();
                if (Store.longOf(d, "day_idx") > 0 && Store.longOf(d, "state") == 1) {
                    done++;
                }
            }
            int completeVal = total == 0 ? 0 : done * 100 / total;
            joined.addProperty("complete_val", completeVal);
            if (total > 0 && done >= total) {
                // Every training day done: the plan is finished and no longer in progress.
                joined.addProperty("state", 1);
            }
            JsonObject data = new JsonObject();
            data.addProperty("complete_val", completeVal);
            data.add("medal_info", com.google.gson.JsonNull.INSTANCE);
            return data;
        });
        // A daily task card (not part of a plan) done.
        r.post(API + "trainplan/complete", Auth.USER, c -> {
            JsonObject result = new JsonObject();
            result.addProperty("user_id", c.userId());
            result.addProperty("task_id", c.lng("plan_id"));
            store.add(DAILY_RESULTS, result);
            return new JsonObject();
        });
        r.post(API + "trainplan/abandon", Auth.USER, c -> {
            long uid = c.userId();
            long planId = c.lng("plan_id");
            int n = store.remove(JOINED, j -> Store.longOf(j, "user_id") == uid
                    && Store.longOf(j, "plan_id") == planId && Store.longOf(j, "state") == 0);
            if (n == 0) {
                return Reply.fail(404, "No plan in progress");
            }
            JsonObject why = new JsonObject();
            why.addProperty("user_id", uid);
            why.addProperty("plan_id", planId);
            why.addProperty("reason", c.str("reason"));
            why.addProperty("extra", c.str("extra"));
            store.add(ABANDONED, why);
            return new JsonObject();
        });
    }

    private static JsonObject current(Store store, long userId) {
        List<JsonObject> found = store.list(JOINED, j -> Store.longOf(j, "user_id") == userId && Store.longOf(j, "state") == 0);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    private static JsonObject plan(Store store, long planId) {
        List<JsonObject> found = store.list(PLANS, p -> Store.longOf(p, "id") == planId);
        return found.isEmpty() ? null : found.get(0);
    }

    private static JsonObject day(JsonArray days, long dayIdx) {
        if (days == null) {
            return null;
        }
        for (JsonElement e : days) {
            if (Store.longOf(e.getAsJsonObject(), "day_idx") == dayIdx) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The days the app sent (day_idx and date), each given its template day's desc and groups.
     */
    private static JsonArray datedDays(JsonObject plan, JsonElement sent) {
        JsonArray days = new JsonArray();
        if (sent == null || !sent.isJsonArray()) {
            return days;
        }
        JsonArray template = plan == null || !plan.has("tpl_info") ? null : plan.getAsJsonArray("tpl_info");
        for (JsonElement e : sent.getAsJsonArray()) {
            JsonObject d = e.getAsJsonObject();
            JsonObject day = new JsonObject();
            long idx = Store.longOf(d, "day_idx");
            day.addProperty("day_idx", idx);
            day.add("date", d.get("date"));
            day.addProperty("state", Store.longOf(d, "state"));
            JsonObject tpl = day(template, idx);
            if (tpl != null) {
                day.add("desc", tpl.get("desc"));
                day.add("training_groups", tpl.get("training_groups"));
            } else {
                day.add("desc", d.get("desc"));
                day.add("training_groups", d.has("training_groups") ? d.get("training_groups") : new JsonArray());
            }
            days.add(day);
        }
        return days;
    }
}
