/*
 * Retrofit interface that maps each method to one relative path and HTTP verb. Most results are
 * parsed into a Resp wrapper around a typed bean. The supervisor settings call, the sign-in commit
 * and the push status report instead return a raw ResponseBody for the caller to read. Each method
 * only builds a Call; HomeApi hands that Call to BaseApi.doCall.
 */
package net.tortara.runtopia.app.home.net;

import java.util.List;

import net.tortara.runtopia.app.home.bean.SignInBean;
import net.tortara.runtopia.app.login.OpenScreen.bean.AdvertiseListBean;
import net.tortara.runtopia.app.media.video.model.VideoAllUrlBean;
import net.tortara.runtopia.lib.model.HomeAdBean;
import net.tortara.runtopia.lib.net.Resp;
import net.tortara.runtopia.lib.push.gcm.PushInfo;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface HomeServer {

    /**
     * Returns the raw body, so no Resp parsing happens for this endpoint.
     */
    @GET("users/settings/supervisor")
    Call<ResponseBody> getContorlerConfig();

    @GET("apps/warm_up")
    Call<Resp<VideoAllUrlBean>> getWarmupInfo();

    /**
     * 获取闪屏页广告信息
     */
    @GET("ads/screen")
    Call<Resp<AdvertiseListBean>> getScreenAds(@Query("os") String os, @Query("size") String size);

    /**
     * 获取当前用户签到详情
     *
     * @param userId 用户id
     * @return 签到详情
     */
    @GET("activity/query_7_day")
    Call<Resp<SignInBean>> getSignInDetails(@Query("user_id") long userId);

    /**
     * Same element type as getFloating, but read from the shoe ads path.
     */
    @GET("ads/shoe")
    Call<Resp<List<HomeAdBean>>> getShoePlanAd();

    /**
     * 提交签到
     *
     * @return 响应
     */
    @POST("activity/sign_7_day")
    Call<ResponseBody> commitSignIn();

    /**
     * loc_time is sent as the caller's string exactly as given.
     */
    @GET("apps/push_infos")
    Call<Resp<List<PushInfo>>> getPushList(@Query("loc_time") String locTime);

    /**
     * A POST whose type and msg_id travel only as query parameters, not in a request body.
     */
    @POST("apps/push_arrive_click")
    Call<ResponseBody> commitPushStatus(@Query("type") int type, @Query("msg_id") long msg_id);

    /**
     * Home floating ads, parsed into a list of HomeAdBean.
     */
    @GET("ads/home")
    Call<Resp<List<HomeAdBean>>> getFloating();
}
