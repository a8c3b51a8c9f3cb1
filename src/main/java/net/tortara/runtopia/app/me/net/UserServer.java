/*
 * Retrofit endpoint declarations used by UserApi, where every call returns a Resp-wrapped payload.
 * The POST endpoints that take values send them as query parameters rather than a body.
 */
package net.tortara.runtopia.app.me.net;

import java.util.List;

import net.tortara.runtopia.app.home.bean.AppConfigBean;
import net.tortara.runtopia.lib.common.bean.MedalShareBean;
import net.tortara.runtopia.lib.model.BlockUserBean;
import net.tortara.runtopia.lib.net.Resp;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface UserServer {

    @GET("apps/get_app_config")
    Call<Resp<AppConfigBean>> getAppConfig(@Query("config_key")String config_key);

    @POST("users/kol_bind_device_id")
    Call<Resp<Resp>> kolBindReport(@Query("device_id") String reply_user_id);

    @POST("users/event")
    Call<Resp<Resp>> userEvent(@Query("event") String event);

    @GET("users/{id}/blacklist")
    Call<Resp<List<BlockUserBean>>> blackList(@Path("id")String id,@Query("id")String userId);

    @POST("medal/share")
    Call<Resp<MedalShareBean>> getShareLink();

}
