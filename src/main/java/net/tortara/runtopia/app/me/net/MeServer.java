/*
 * Retrofit endpoint declarations for influencer and coupon requests, each returning a Call whose
 * payload is wrapped in Resp. MeApi creates the proxy and runs the calls.
 */
package net.tortara.runtopia.app.me.net;

import java.util.HashMap;
import java.util.List;

import net.tortara.runtopia.lib.model.coupon.CouponItem;
import net.tortara.runtopia.lib.model.coupon.CouponState;
import net.tortara.runtopia.lib.model.me.UserKolBean;
import net.tortara.runtopia.lib.net.Resp;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface MeServer {

    @POST("users/apply_kol_reward")
    Call<Resp<Resp>> applyKolReward(@QueryMap HashMap<String, String> configKey);

    @GET("users/kol")
    Call<Resp<UserKolBean>> getUserKolInfo();

    @POST("iap/verify_coupon")
    Call<Resp<CouponState>> postQueryCoupon(@Body RequestBody requestBody);

    @POST("iap/use_coupon")
    Call<Resp<CouponState>> postUseCoupon(@Body RequestBody requestBody);

    @GET("iap/get_used_coupon")
    Call<Resp<List<CouponItem>>> getCouponHistory();

}
