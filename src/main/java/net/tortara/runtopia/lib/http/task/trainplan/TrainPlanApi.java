package net.tortara.runtopia.lib.http.task.trainplan;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;

import net.tortara.runtopia.app.home.taskCard.model.bean.TaskCardPlanCompleteBean;
import net.tortara.runtopia.lib.model.trainplan.TrainPlanCompleteInfo;
import net.tortara.runtopia.lib.model.trainplan.TrainPlanInfo;
import net.tortara.runtopia.lib.model.trainplan.TrainPlanJoinedInfo;
import net.tortara.runtopia.lib.model.trainplan.TrainPlanList;
import net.tortara.runtopia.lib.model.trainplan.trainplantypelist.TrainPlanTypeList;
import net.tortara.runtopia.lib.net.BaseApi;
import net.tortara.runtopia.lib.net.Resp;
import net.tortara.runtopia.lib.net.RespCallback;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Training plan requests: plan types and plans, the user's joined plan, joining, rescheduling,
 * day results, finishing and abandoning. Each request type is its path.
 */
public class TrainPlanApi extends BaseApi {

    public static final String TYPE_LIST = "trainplan/types";
    public static final String PLAN_LIST = "trainplan/list";
    public static final String JOINED = "trainplan/joined";
    public static final String JOIN = "trainplan/join";
    public static final String COMPLETE = "trainplan/complete";
    public static final String COMPLETE_DAY = "trainplan/complete_day";
    public static final String ABANDON = "trainplan/abandon";
    public static final String SCHEDULE = "trainplan/schedule";

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /** Created once when the class loads and shared by every call below. */
    public static final TrainPlanServer server = getApiService(TrainPlanServer.class);

    public static void getTrainPlanTypeList(int type, RespCallback<TrainPlanTypeList> callback) {
        doCall(server.getTrainPlanTypeList(type), callback, TYPE_LIST, false);
    }

    public static void getTrainPlanList(long typeId, RespCallback<TrainPlanList> callback) {
        doCall(server.getTrainPlanList(typeId), callback, PLAN_LIST, false);
    }

    public static void getJoinedTrainPlanInfo(RespCallback<TrainPlanInfo> callback) {
        doCall(server.getJoinedTrainPlanInfo(), callback, JOINED, false);
    }

    public static void joinTrainPlan(long planId, int level, String startDate, List<TrainPlanJoinedInfo> joinedInfos, RespCallback<Resp> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("plan_id", planId);
        body.addProperty("level", level);
        body.addProperty("start_date", startDate);
        body.add("tpl_joined_works", new Gson().toJsonTree(joinedInfos));
        doCall(server.joinTrainPlan(toBody(body)), callback, JOIN, false);
    }

    public static void completeTrainPlanById(long planId, RespCallback<TaskCardPlanCompleteBean> callback) {
        doCall(server.completeTrainPlanById(planId), callback, COMPLETE, false);
    }

    public static void completeTrainPlan(long planId, int day, String data, int status, RespCallback<TrainPlanCompleteInfo> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("plan_id", planId);
        body.addProperty("day", day);
        body.addProperty("data", data);
        body.addProperty("status", status);
        doCall(server.completeTrainPlan(toBody(body)), callback, COMPLETE_DAY, false);
    }

    public static void abandonTrainPlan(long planId, String reason, String extra, RespCallback<Resp> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("plan_id", planId);
        body.addProperty("reason", reason);
        body.addProperty("extra", extra);
        doCall(server.abandonTrainPlan(toBody(body)), callback, ABANDON, false);
    }

    public static void scheduleTrainPlan(long planId, List<TrainPlanJoinedInfo> joinedInfos, RespCallback<Resp> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("plan_id", planId);
        body.add("tpl_joined_works", new Gson().toJsonTree(joinedInfos));
        doCall(server.scheduleTrainPlan(toBody(body)), callback, SCHEDULE, false);
    }

    private static RequestBody toBody(JsonObject body) {
        return RequestBody.create(JSON, body.toString());
    }
}
