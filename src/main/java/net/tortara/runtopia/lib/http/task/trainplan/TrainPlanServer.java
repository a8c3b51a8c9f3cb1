package net.tortara.runtopia.lib.http.task.trainplan;

import net.tortara.runtopia.app.home.taskCard.model.bean.TaskCardPlanCompleteBean;
import net.tortara.runtopia.lib.model.trainplan.TrainPlanCompleteInfo;
import net.tortara.runtopia.lib.model.trainplan.TrainPlanInfo;
import net.tortara.runtopia.lib.model.trainplan.TrainPlanList;
import net.tortara.runtopia.lib.model.trainplan.trainplantypelist.TrainPlanTypeList;
import net.tortara.runtopia.lib.net.Resp;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Training plan endpoints. Paths have no leading slash, so they resolve against the Retrofit base
 * URL. Bodies are JSON objects built by TrainPlanApi.
 */
public interface TrainPlanServer {

    @GET("trainplan/types")
    Call<Resp<TrainPlanTypeList>> getTrainPlanTypeList(@Query("type") int type);

    @GET("trainplan/list")
    Call<Resp<TrainPlanList>> getTrainPlanList(@Query("type_id") long typeId);

    @GET("trainplan/joined")
    Call<Resp<TrainPlanInfo>> getJoinedTrainPlanInfo();

    /** Body: plan_id, level, start_date, tpl_joined_works. */
    @POST("trainplan/join")
    Call<Resp<Resp>> joinTrainPlan(@Body RequestBody body);

    @POST("trainplan/complete")
    Call<Resp<TaskCardPlanCompleteBean>> completeTrainPlanById(@Query("plan_id") long planId);

    /** Body: plan_id, day, data, status. */
    @POST("trainplan/complete_day")
    Call<Resp<TrainPlanCompleteInfo>> completeTrainPlan(@Body RequestBody body);

    /** Body: plan_id, reason, extra. */
    @POST("trainplan/abandon")
    Call<Resp<Resp>> abandonTrainPlan(@Body RequestBody body);

    /** Body: plan_id, tpl_joined_works. */
    @POST("trainplan/schedule")
    Call<Resp<Resp>> scheduleTrainPlan(@Body RequestBody body);
}
