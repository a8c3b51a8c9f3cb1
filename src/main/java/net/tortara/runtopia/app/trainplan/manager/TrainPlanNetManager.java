/*
 * Wraps TrainPlanApi calls for listing, joining, completing, abandoning and scheduling training
 * plans, each guarded by a connectivity check. Offline handling differs: getJoinedTrainPlanInfo
 * and joinTrainPlan report a new RetrofitError through the callback, while the other methods
 * return without calling the callback at all. The scheduleTrainPlan overload that takes a
 * TrainPlanInfo unpacks its plan id and template list and delegates to the list-based overload.
 */
package net.tortara.runtopia.app.trainplan.manager;

import android.content.Context;

import java.util.List;

import net.tortara.runtopia.app.home.taskCard.model.bean.TaskCardPlanCompleteBean;
import net.tortara.runtopia.lib.http.NetUtil;
import net.tortara.runtopia.lib.http.task.trainplan.TrainPlanApi;
import net.tortara.runtopia.lib.model.trainplan.TrainPlanCompleteInfo;
import net.tortara.runtopia.lib.model.trainplan.TrainPlanInfo;
import net.tortara.runtopia.lib.model.trainplan.TrainPlanJoinedInfo;
import net.tortara.runtopia.lib.model.trainplan.TrainPlanList;
import net.tortara.runtopia.lib.model.trainplan.trainplantypelist.TrainPlanTypeList;
import net.tortara.runtopia.lib.net.Resp;
import net.tortara.runtopia.lib.net.RespCallback;
import net.tortara.runtopia.lib.net.RetrofitError;

public class TrainPlanNetManager {

    /**
     * Offline, this returns without invoking the callback, so the caller gets no response.
     */
    public static void getTrainPlanTypeList(Context context, int type, RespCallback<TrainPlanTypeList> callback) {
        if (NetUtil.isNetworkConnected(context)) {
            TrainPlanApi.getTrainPlanTypeList(type, callback);
        }

    }

    public static void getTrainPlanList(Context context, long typeId, RespCallback<TrainPlanList> callback) {
        if (NetUtil.isNetworkConnected(context)) {
            TrainPlanApi.getTrainPlanList(typeId, callback);
        }

    }

    /**
     * A null context or callback makes this a no-op; otherwise an offline device gets onError with
     * an empty RetrofitError, so the caller always hears back.
     */
    public static void getJoinedTrainPlanInfo(Context context, RespCallback<TrainPlanInfo> callback) {
        if (context != null && callback != null) {
            if (NetUtil.isNetworkConnected(context)) {
                TrainPlanApi.getJoinedTrainPlanInfo(callback);
            } else {
                callback.onError(new RetrofitError());
            }
        }

    }

    /**
     * The null check on the callback applies only to the offline error path; online, the callback
     * is handed to the API as is.
     */
    public static void joinTrainPlan(Context context, long planId, int level, String startDate, List<TrainPlanJoinedInfo> joinedInfos, RespCallback<Resp> callback) {
        if (NetUtil.isNetworkConnected(context)) {
            TrainPlanApi.joinTrainPlan(planId, level, startDate, joinedInfos, callback);
        } else if (callback != null) {
            callback.onError(new RetrofitError());
        }

    }

    /**
     * Completes a plan by id alone; the overload below also sends a day, a data string and a
     * status, and expects a different response type.
     */
    public static void completeTrainPlan(Context context, long planId, RespCallback<TaskCardPlanCompleteBean> callback) {
        if (NetUtil.isNetworkConnected(context)) {
            TrainPlanApi.completeTrainPlanById(planId, callback);
        }

    }

    public static void completeTrainPlan(Context context, long planId, int day, String data, int status, RespCallback<TrainPlanCompleteInfo> callback) {
        if (NetUtil.isNetworkConnected(context)) {
            TrainPlanApi.completeTrainPlan(planId, day, data, status, callback);
        }

    }

    public static void abandonTrainPlan(Context context, long planId, String reason, String extra, RespCallback<Resp> callback) {
        if (NetUtil.isNetworkConnected(context)) {
            TrainPlanApi.abandonTrainPlan(planId, reason, extra, callback);
        }

    }

    public static void scheduleTrainPlan(Context context, long planId, List<TrainPlanJoinedInfo> joinedInfos, RespCallback<Resp> callback) {
        if (NetUtil.isNetworkConnected(context)) {
            TrainPlanApi.scheduleTrainPlan(planId, joinedInfos, callback);
        }

    }

    /**
     * Needs non-null info and context; connectivity is checked here and again in the delegated
     * call, and offline both paths stay silent.
     */
    public static void scheduleTrainPlan(Context context, TrainPlanInfo info, RespCallback<Resp> callback) {
        if (info != null && context != null) {
            if (NetUtil.isNetworkConnected(context)) {
                scheduleTrainPlan(context, info.getPlanid(), info.getTpl_info(), callback);
            }

        }
    }
}
