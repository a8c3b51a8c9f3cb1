/*
 * Volley-based request that posts a purchase to ServerUrl.IAP_VERIFY for server verification. It
 * fills the inherited mParams with the same fields that IabApi.verifyIab puts in its JSON body.
 */
package net.tortara.runtopia.app.iab.httptask;

import net.tortara.runtopia.lib.common.util.iab.PurchaseBean;
import net.tortara.runtopia.lib.http.BaseHttpTask;
import net.tortara.runtopia.lib.http.ServerUrl;

import org.json.JSONException;

public class VerifyIabTask extends BaseHttpTask {

    public VerifyIabTask(long price, String currency, PurchaseBean purchaseBean) {
        try {
            mParams.put("platform", 0);
            mParams.put("price", price);
            mParams.put("currency", currency);
            if (purchaseBean != null) {
                mParams.put("order_id", purchaseBean.getOrderId());
                mParams.put("token", purchaseBean.getToken());
                mParams.put("product_id", purchaseBean.getProductId());
                mParams.put("renewal", purchaseBean.getRenewal());
                // 0 means the purchase auto-renews and 1 means it does not.
                mParams.put("auto_renewal", purchaseBean.isAutoRenewal() ? 0 : 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getUrl() {
        return ServerUrl.IAP_VERIFY;
    }
}
