package net.tortara.runtopia.app.iab.httptask;

import java.util.List;

import net.tortara.runtopia.app.iab.model.VerifyIabResultBean;
import net.tortara.runtopia.app.iab.model.VipIabResultBean;
import net.tortara.runtopia.lib.model.coupon.CouponItem;
import net.tortara.runtopia.lib.model.coupon.CouponState;
import net.tortara.runtopia.lib.model.coupon.GiftCodeState;
import net.tortara.runtopia.lib.net.Resp;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Retrofit declaration of the in-app purchase endpoints, with paths relative to the proxy's base
 * URL and every reply wrapped in Resp. The three code endpoints send the code as a URL query
 * parameter even though they are POSTs, so those requests carry no body. Only the verify call
 * carries a JSON body, and the VIP info call puts the user id into the path.
 */
public interface IabServer {


    /**
     * VIP验证
     */
    @POST("iap/verify")
    Call<Resp<VerifyIabResultBean>> postVerifyIab(@Body RequestBody body);

    /**
     * 使用兑换券
     */
    @POST("iap/use_gift_code")
    Call<Resp<GiftCodeState>> postUseGiftCode(@Query("code") String code);

    /**
     * 使用优惠码
     */
    @POST("iap/use_coupon")
    Call<Resp<CouponState>> postUseCoupon(@Query("code") String code);

    /**
     * 验证优惠码是否可用
     */
    @POST("iap/verify_coupon")
    Call<Resp<CouponState>> postVerifyCoupon(@Query("code") String code);


    /**
     * 获取VIP信息
     */
    @GET("iap/vipinfo/{user_id}")
    Call<Resp<VipIabResultBean>> getIabVipStatus(@Path("user_id") long userId);

    /**
     * 获取优惠码使用记录
     */
    @GET("iap/get_used_coupon")
    Call<Resp<List<CouponItem>>> getUsedCoupon();



}
