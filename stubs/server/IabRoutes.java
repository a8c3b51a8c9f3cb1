/*
 * Backend stand-in for this project: premium subscriptions (iap/verify, iap/vipinfo/{user_id}).
 * A purchase is verified as a backend verifies it with the store: its token must be one the Play
 * billing stand-in took payment for, for the same product and order. A verified purchase makes
 * the user premium for the product's period from the purchase time; nothing else does.
 * Answers follow app/iab/model: verify gives {"result":0} when verified, 1 when not; vipinfo gives
 * is_vip 0 for premium and 1 for not, with start_time and end_time in seconds.
 */
package server;

import com.android.vending.billing.PlayStoreStandIn;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.List;

import server.Router.Auth;

final class IabRoutes {

    private static final String API = "/api/";
    static final String SUBSCRIPTIONS = "iap_subscriptions";

    private IabRoutes() {
    }

    static void register(Router r, Store store) {
        r.post(API + "iap/verify", Auth.USER, c -> {
            JsonObject result = new JsonObject();
            PlayStoreStandIn.Purchase purchase = storePurchase(c.str("token"));
            String productId = c.str("product_id");
            if (purchase == null || productId == null || !productId.equals(purchase.sku)
                    || !purchase.orderId.equals(c.str("order_id"))) {
                result.addProperty("result", 1);
                return result;
            }
            PlayStoreStandIn.Product product = PlayStoreStandIn.get().product(purchase.sku);
            int months = product == null ? 0 : product.periodMonths;
            Calendar end = Calendar.getInstance();
            end.setTimeInMillis(purchase.purchaseTime);
            end.add(Calendar.MONTH, months);
            long userId = c.userId();
            store.remove(SUBSCRIPTIONS, s -> purchase.token.equals(s.has("token") ? s.get("token").getAsString() : null));
            JsonObject sub = new JsonObject();
            sub.addProperty("user_id", userId);
            sub.addProperty("product_id", purchase.sku);
            sub.addProperty("order_id", purchase.orderId);
            sub.addProperty("token", purchase.token);
            sub.addProperty("price", c.lng("price"));
            sub.addProperty("currency", c.str("currency", ""));
            sub.addProperty("start_time", purchase.purchaseTime / 1000);
            sub.addProperty("end_time", end.getTimeInMillis() / 1000);
            store.add(SUBSCRIPTIONS, sub);
            result.addProperty("result", 0);
            return result;
        });
        r.get(API + "iap/vipinfo/{user_id}", Auth.USER, c -> {
            long userId = c.lng("user_id");
            long now = Store.nowSeconds();
            JsonObject info = new JsonObject();
            info.addProperty("is_vip", 1);
            info.addProperty("start_time", 0);
            info.addProperty("end_time", 0);
            info.addProperty("icon", "");
            List<JsonObject> subs = store.list(SUBSCRIPTIONS, s -> Store.longOf(s, "user_id") == userId);
            for (JsonObject s : subs) {
                long start = Store.longOf(s, "start_time");
                long end = Store.longOf(s, "end_time");
                if (start <= now && end > now && end > info.get("end_time").getAsLong()) {
                    info.addProperty("is_vip", 0);
                    info.addProperty("start_time", start);
                    info.addProperty("end_time", end);
                }
            }
            return info;
        });
    }

    /** The purchase the store holds for a token; null when unknown or no store is reachable. */
    private static PlayStoreStandIn.Purchase storePurchase(String token) {
        try {
            return PlayStoreStandIn.get().findByToken(token);
        } catch (LinkageError noAndroid) {
            return null;
        }
    }
}
