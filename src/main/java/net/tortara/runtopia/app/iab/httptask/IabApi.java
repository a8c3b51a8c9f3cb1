/*
 * Wraps the in-app purchase endpoints of IabServer as static calls that hand results back
 * asynchronously through a RespCallback. Each method builds a retrofit Call from the shared server
 * proxy and passes it to BaseApi.doCall, with a ServerUrl constant as its tag. verifyIab alone
 * assembles a JSON body first, using the same fields that VerifyIabTask sends.
 */
package net.tortara.runtopia.app.iab.httptask;

import java.util.List;

import net.tortara.runtopia.app.iab.model.VerifyIabResultBean;
import net.tortara.runtopia.app.iab.model.VipIabResultBean;
import net.tortara.runtopia.lib.common.util.iab.PurchaseBean;
import net.tortara.runtopia.lib.http.ServerUrl;
import net.tortara.runtopia.lib.model.coupon.CouponItem;
import net.tortara.runtopia.lib.model.coupon.CouponState;
import net.tortara.runtopia.lib.model.coupon.GiftCodeState;
import net.tortara.runtopia.lib.net.BaseApi;
import net.tortara.runtopia.lib.net.Resp;
import net.tortara.runtopia.lib.net.RespCallback;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;

public class IabApi extends BaseApi {
    /**
     * One proxy, created at class load and shared by every method here.
     */
    public static final IabServer server = BaseApi.getApiService(IabServer.class);


    public static void verifyIab(long price, String currency, PurchaseBean purchaseBean, final RespCallback<VerifyIabResultBean> callback) {
        JSONObject jsonObject = new JSONObject();
        try {
            // platform is always sent as 0; when purchaseBean is null, only platform, price and
            // currency go out.
            jsonObject.put("platform", 0);
            jsonObject.put("price", price);
            jsonObject.put("currency", currency);
            if (purchaseBean != null) {
                jsonObject.put("order_id", purchaseBean.getOrderId());
                jsonObject.put("token", purchaseBean.getToken());
                jsonObject.put("product_id", purchaseBean.getProductId());
                jsonObject.put("renewal", purchaseBean.getRenewal());
                // Sent as 0 when the purchase auto-renews and as 1 when it does not.
                jsonObject.put("auto_renewal", purchaseBean.isAutoRenewal() ? 0 : 1);
            }
            // The body is sent as raw JSON text with content type application/json rather than as
            // form fields.
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            Call<Resp<VerifyIabResultBean>> call = server.postVerifyIab(body);
            doCall(call, callback, ServerUrl.IAP_VERIFY, false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void useGiftCode(String code, final RespCallback<GiftCodeState> callback) {
        Call<Resp<GiftCodeState>> call = server.postUseGiftCode(code);
        doCall(call, callback, ServerUrl.IAP_USE_GIFT_CODE, false);
    }

    public static void verifyCoupon(String code, final RespCallback<CouponState> callback) {
        Call<Resp<CouponState>> call = server.postVerifyCoupon(code);
        doCall(call, callback, ServerUrl.IAP_VERIFY_COUPON, false);
    }

    /**
     * IabServer places user_id in the URL path rather than sending it as a parameter.
     */
    public static void getVipStatus(long user_id, final RespCallback<VipIabResultBean> callback) {
        Call<Resp<VipIabResultBean>> call = server.getIabVipStatus(user_id);
        doCall(call, callback, ServerUrl.IAP_VIP_INFO, false);
    }

    public static void getUsedCoupon(final RespCallback<List<CouponItem>> callback) {
        Call<Resp<List<CouponItem>>> call = server.getUsedCoupon();
        doCall(call, callback, ServerUrl.IAP_GET_USED_COUPON, false);
    }

    public static void useCoupon(String code, final RespCallback<CouponState> callback) {
        Call<Resp<CouponState>> call = server.postUseCoupon(code);
        doCall(call, callback, ServerUrl.IAP_USE_COUPON, false);
    }

}
