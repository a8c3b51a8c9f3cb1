/*
 * Retrofit interface describing the single call that uploads a step count.
 */
package net.tortara.runtopia.app.home.calorieCoin.net;

import net.tortara.runtopia.app.home.calorieCoin.data.StepUpdateManager;
import net.tortara.runtopia.lib.net.Resp;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface StepServer {

    @POST("wallet/outdoor_step")
    Call<Resp<StepUpdateManager.StepBean>> updateUserStep(@Query("step_num") long step_num);

}
