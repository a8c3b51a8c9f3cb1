/*
 * Static wrappers that send the influencer and coupon requests through one shared MeServer proxy.
 * Each hands its call, a callback, a request tag and a flag to the inherited doCall.
 */
package net.tortara.runtopia.app.me.net;

import java.util.HashMap;
import java.util.List;

import net.tortara.runtopia.lib.http.ServerUrl;
import net.tortara.runtopia.lib.model.coupon.CouponItem;
import net.tortara.runtopia.lib.model.coupon.CouponState;
import net.tortara.runtopia.lib.model.me.UserKolBean;
import net.tortara.runtopia.lib.net.BaseApi;
import net.tortara.runtopia.lib.net.Resp;
import net.tortara.runtopia.lib.net.RespCallback;

import org.json.JSONException;

public class MeApi extends BaseApi {
    /**
     * Created once when the class loads and then reused by every call.
     */
    public final static MeServer server = getApiService(MeServer.class);


    public static void applyKolReward(HashMap<String,String> params, RespCallback<Resp> respCallback){
        doCall(server.applyKolReward(params),respCallback,"users/apply_kol_reward",true);
    }

    public static void fetchUserKolInfo(RespCallback<UserKolBean> respCallback) {
        doCall(server.getUserKolInfo(), respCallback, "users/kol", false);
    }

    public static void queryCoupon(String coupon, RespCallback<CouponState> respCallback) {
        // The inherited JSON object is shared static state, so it is cleared first, then given the
        // code, then turned into the request body. Without the clear, values from an earlier
        // request would be sent along.
        clearJsonObj();
        try {
            jsonObject.put("code", coupon);
            doCall(server.postQueryCoupon(buildJsonParams()), respCallback, ServerUrl.QueryCoupon, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    public static void useCoupon(String coupon, RespCallback<CouponState> respCallback) {
        clearJsonObj();
        try {
            jsonObject.put("code", coupon);
            doCall(server.postUseCoupon(buildJsonParams()), respCallback, ServerUrl.UseCoupon, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public static void getCouponHistory(RespCallback<List<CouponItem>> respCallback) {
        doCall(server.getCouponHistory(), respCallback,ServerUrl.CouponHisctory,false);
    }

}
