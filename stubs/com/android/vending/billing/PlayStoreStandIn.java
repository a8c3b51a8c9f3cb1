/*
 * Stand-in for the Play Store's in-app billing (a host these machines lack). It answers unpaid:
 * nobody owns anything, and the purchase screen it hands out completes only when a test calls
 * approve() for it (the user paying). The products it lists are the ones a test or the start
 * command adds with addProduct (the store's product list). The backend stand-in checks purchase
 * tokens against it as a backend checks them with the store.
 */
package com.android.vending.billing;

import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class PlayStoreStandIn implements IInAppBillingService {

    public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
    public static final String EXTRA_PACKAGE = "packageName";
    public static final String EXTRA_SKU = "sku";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_PAYLOAD = "developerPayload";
    public static final String EXTRA_OLD_SKUS = "oldSkus";

    /** A product in the store's list. */
    public static final class Product {
        public final String sku;
        public final String title;
        public final String price;
        public final long priceMicros;
        public final String currency;
        /** Length of one subscription period in months. */
        public final int periodMonths;

        Product(String sku, String title, String price, long priceMicros, String currency, int periodMonths) {
            this.sku = sku;
            this.title = title;
            this.price = price;
            this.priceMicros = priceMicros;
            this.currency = currency;
            this.periodMonths = periodMonths;
        }
    }

    /** A purchase the store has taken payment for. */
    public static final class Purchase {
        public final String packageName;
        public final String sku;
        public final String orderId;
        public final String token;
        public final long purchaseTime;
        public final String developerPayload;
        public final String json;
        public final String signature;

        Purchase(String packageName, String sku, String payload) throws JSONException {
            this.packageName = packageName;
            this.sku = sku;
            this.orderId = "GPA." + UUID.randomUUID().toString().substring(0, 18).toUpperCase();
            this.token = UUID.randomUUID().toString().replace("-", "");
            this.purchaseTime = System.currentTimeMillis();
            this.developerPayload = payload == null ? "" : payload;
            JSONObject o = new JSONObject();
            o.put("orderId", orderId);
            o.put("packageName", packageName);
            o.put("productId", sku);
            o.put("purchaseTime", purchaseTime);
            o.put("purchaseState", 0);
            o.put("developerPayload", developerPayload);
            o.put("purchaseToken", token);
            o.put("autoRenewing", true);
            this.json = o.toString();
            this.signature = Integer.toHexString(json.hashCode()) + "." + token.substring(0, 8);
        }
    }

    private static final PlayStoreStandIn INSTANCE = new PlayStoreStandIn();

    private final Map<String, Product> products = new LinkedHashMap<>();
    private final List<Purchase> owned = new ArrayList<>();
    private final Map<String, Purchase> byToken = new LinkedHashMap<>();
    private boolean installed = true;

    private PlayStoreStandIn() {
    }

    public static PlayStoreStandIn get() {
        return INSTANCE;
    }

    /** Empties the product list and all purchases. */
    public synchronized void reset() {
        products.clear();
        owned.clear();
        byToken.clear();
        installed = true;
    }

    public synchronized boolean isInstalled() {
        return installed;
    }

    /** Whether the device has a store at all (false: billing setup answers "unavailable"). */
    public synchronized void setInstalled(boolean value) {
        installed = value;
    }

    public synchronized void addProduct(String sku, String title, String price, long priceMicros, String currency,
                                        int periodMonths) {
        products.put(sku, new Product(sku, title, price, priceMicros, currency, periodMonths));
    }

    public synchronized Product product(String sku) {
        return products.get(sku);
    }

    /** A purchase by its token, or null when the store never took payment for it. */
    public synchronized Purchase findByToken(String token) {
        return token == null ? null : byToken.get(token);
    }

    /**
     * The user pays on the purchase screen the app opened with buyIntent: the store records the
     * purchase (replacing the old subscriptions named in the intent) and returns the result data
     * the screen hands back with RESULT_OK.
     */
    public synchronized Intent approve(Intent buyIntent) {
        if (buyIntent == null || !ACTION_PURCHASE.equals(buyIntent.getAction())) {
            throw new IllegalArgumentException("not a purchase screen of this store: " + buyIntent);
        }
        Intent data = new Intent();
        String sku = buyIntent.getStringExtra(EXTRA_SKU);
        String pkg = buyIntent.getStringExtra(EXTRA_PACKAGE);
        if (!products.containsKey(sku)) {
            data.putExtra("RESPONSE_CODE", 4);
            return data;
        }
        if (ownedPurchase(pkg, sku) != null) {
            data.putExtra("RESPONSE_CODE", 7);
            return data;
        }
        ArrayList<String> oldSkus = buyIntent.getStringArrayListExtra(EXTRA_OLD_SKUS);
        if (oldSkus != null) {
            for (String old : oldSkus) {
                Purchase p = ownedPurchase(pkg, old);
                if (p != null) owned.remove(p);
            }
        }
        try {
            Purchase p = new Purchase(pkg, sku, buyIntent.getStringExtra(EXTRA_PAYLOAD));
            owned.add(p);
            byToken.put(p.token, p);
            data.putExtra("RESPONSE_CODE", 0);
            data.putExtra("INAPP_PURCHASE_DATA", p.json);
            data.putExtra("INAPP_DATA_SIGNATURE", p.signature);
        } catch (JSONException e) {
            data.putExtra("RESPONSE_CODE", 6);
        }
        return data;
    }


    private Purchase ownedPurchase(String pkg, String sku) {
        for (Purchase p : owned) {
            if (p.packageName.equals(pkg) && p.sku.equals(sku)) return p;
        }
        return null;
    }

    @Override
    public synchronized int isBillingSupported(int apiVersion, String packageName, String type) {
        return "subs".equals(type) || "inapp".equals(type) ? 0 : 3;
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle out = new Bundle();
        ArrayList<String> list = new ArrayList<>();
        ArrayList<String> asked = skusBundle == null ? null : skusBundle.getStringArrayList("ITEM_ID_LIST");
        if (asked != null) {
            for (String sku : asked) {
                Product p = products.get(sku);
                if (p == null) continue;
                try {
                    JSONObject o = new JSONObject();
                    o.put("productId", p.sku);
                    o.put("type", type);
                    o.put("price", p.price);
                    o.put("price_amount_micros", p.priceMicros);
                    o.put("price_currency_code", p.currency);
                    o.put("title", p.title);
                    o.put("description", p.title);
                    list.add(o.toString());
                } catch (JSONException ignored) {
                }
            }
        }
        out.putInt("RESPONSE_CODE", 0);
        out.putStringArrayList("DETAILS_LIST", list);
        return out;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                                            String developerPayload) {
        return getBuyIntentToReplaceSkus(apiVersion, packageName, null, sku, type, developerPayload);
    }

    @Override
    public synchronized Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus,
                                                         String newSku, String type, String developerPayload) {
        Bundle out = new Bundle();
        if (!products.containsKey(newSku)) {
            out.putInt("RESPONSE_CODE", 4);
            return out;
        }
        if (ownedPurchase(packageName, newSku) != null) {
            out.putInt("RESPONSE_CODE", 7);
            return out;
        }
        Intent screen = new Intent(ACTION_PURCHASE);
        screen.setPackage("com.android.vending");
        screen.putExtra(EXTRA_PACKAGE, packageName);
        screen.putExtra(EXTRA_SKU, newSku);
        screen.putExtra(EXTRA_TYPE, type);
        screen.putExtra(EXTRA_PAYLOAD, developerPayload);
        if (oldSkus != null) {
            screen.putStringArrayListExtra(EXTRA_OLD_SKUS, new ArrayList<>(oldSkus));
        }
        out.putInt("RESPONSE_CODE", 0);
        out.putParcelable("BUY_INTENT", screen);
        return out;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle out = new Bundle();
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> sigs = new ArrayList<>();
        for (Purchase p : owned) {
            if (!p.packageName.equals(packageName)) continue;
            skus.add(p.sku);
            data.add(p.json);
            sigs.add(p.signature);
        }
        out.putInt("RESPONSE_CODE", 0);
        out.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        out.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        out.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", sigs);
        return out;
    }
}
