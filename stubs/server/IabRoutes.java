/*
 * Backend stand-in for this project: premium subscriptions (iap/verify, iap/vipinfo/{user_id}).
 * A purchase is verified as a backend verifies it with the store: its token must be one the Play
 * billing stand-in took payment for, for the same product and order. A verified purchase makes
 * the user premium for the product's period from the purchase time; nothing else does but a
 * gift code (below).
 * Answers follow app/iab/model: verify gives {"result":0} when verified, 1 when not; vipinfo gives
 * is_vip 0 for premium and 1 for not, with start_time and end_time in seconds.
 * Coupons (iap/verify_coupon, iap/use_coupon, iap/get_used_coupon; CouponState, CouponItem): the
 * coupons issued are in "coupons" (code, name, coupon_type, expire_time in seconds), a user's
 * redemptions in "coupon_uses". State 0 usable, 1 no such code, 2 expired, 3 already used by the
 * user, 4 the user is premium already. Using a coupon records it; it makes nobody premium.
 * Gift codes (iap/use_gift_code; GiftCodeState): the codes issued are in "gift_codes" (code,
 * code_type, months of premium). A code is used once: it makes the user who uses it premium for its
 * months (after any premium they hold) and is marked with its user. State 0 redeemed, 1 no such
 * code, 3 used already; text is what the app shows.
 */
package server;

import com.android.vending.billing.PlayStoreStandIn;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import server.Router.Auth;

final class IabRoutes {

    private static final String API = "/api/";
    static final String SUBSCRIPTIONS = "iap_subscriptions";
    static final String COUPONS = "coupons";
    static final String COUPON_USES = "coupon_uses";
    static final String GIFT_CODES = "gift_codes";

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
        r.post(API + "iap/verify_coupon", Auth.USER, c -> couponState(store, c.userId(), c.str("code"), false));
        r.post(API + "iap/use_coupon", Auth.USER, c -> couponState(store, c.userId(), c.str("code"), true));
        r.post(API + "iap/use_gift_code", Auth.USER, c -> useGiftCode(store, c.userId(), c.str("code")));
        r.get(API + "iap/get_used_coupon", Auth.USER, c -> {
            JsonArray out = new JsonArray();
            for (JsonObject u : store.list(COUPON_USES, u -> Store.longOf(u, "user_id") == c.userId())) {
                JsonObject coupon = store.find(COUPONS, Store.longOf(u, "coupon_id"));
                if (coupon != null) {
                    JsonObject item = coupon.deepCopy();
                    item.addProperty("state", 3);
                    item.addProperty("used_time", Store.longOf(u, "used_time"));
                    out.add(item);
                }
            }
            return out;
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

    private static JsonObject couponState(Store store, long userId, String code, boolean use) {
        JsonObject out = new JsonObject();
        List<JsonObject> found = store.list(COUPONS, k -> code != null && k.has("code") && code.equalsIgnoreCase(k.get("code").getAsString()));
        if (found.isEmpty()) {
            out.addProperty("state", 1);
            return out;
        }
        JsonObject coupon = found.get(0);
        out.add("name", coupon.get("name"));
        out.addProperty("coupon_type", Store.longOf(coupon, "coupon_type"));
        long now = Store.nowSeconds();
        synchronized (store) {
            boolean premium = !store.list(SUBSCRIPTIONS, s -> Store.longOf(s, "user_id") == userId
                    && Store.longOf(s, "start_time") <= now && Store.longOf(s, "end_time") > now).isEmpty();
            if (!store.list(COUPON_USES, u -> Store.longOf(u, "user_id") == userId
                    && Store.longOf(u, "coupon_id") == Store.longOf(coupon, "id")).isEmpty()) {
                out.addProperty("state", 3);
            } else if (coupon.has("expire_time") && Store.longOf(coupon, "expire_time") < now) {
                out.addProperty("state", 2);
            } else if (premium) {
                out.addProperty("state", 4);
            } else {
                out.addProperty("state", 0);
                if (use) {
                    JsonObject used = new JsonObject();
                    used.addProperty("user_id", userId);
                    used.addProperty("coupon_id", Store.longOf(coupon, "id"));
                    used.addProperty("used_time", now);
                    store.add(COUPON_USES, used);
                }
            }
        }
        return out;
    }

    private static JsonObject useGiftCode(Store store, long userId, String code) {
        JsonObject out = new JsonObject();
        synchronized (store) {
            List<JsonObject> found = store.list(GIFT_CODES, k -> code != null && k.has("code") && code.equalsIgnoreCase(k.get("code").getAsString()));
            if (found.isEmpty() || found.get(0).has("user_id")) {
                out.addProperty("state", found.isEmpty() ? 1 : 3);
                out.addProperty("text", found.isEmpty() ? "No such gift code" : "This gift code has been used");
                return out;
            }
            JsonObject gift = found.get(0);
            long start = Store.nowSeconds();
            for (JsonObject held : store.list(SUBSCRIPTIONS, s -> Store.longOf(s, "user_id") == userId)) {
                start = Math.max(start, Store.longOf(held, "end_time"));
            }
            Calendar end = Calendar.getInstance();
            end.setTimeInMillis(start * 1000);
            end.add(Calendar.MONTH, (int) Store.longOf(gift, "months"));
            gift.addProperty("user_id", userId);
            gift.addProperty("used_time", Store.nowSeconds());
            JsonObject sub = new JsonObject();
            sub.addProperty("user_id", userId);
            sub.addProperty("gift_code", gift.get("code").getAsString());
            sub.addProperty("start_time", start);
            sub.addProperty("end_time", end.getTimeInMillis() / 1000);
            store.add(SUBSCRIPTIONS, sub);
            out.addProperty("state", 0);
            out.addProperty("code_type", Store.longOf(gift, "code_type"));
            out.addProperty("text", "Premium until " + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(end.getTime()));
        }
        return out;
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
