package net.tortara.runtopia.lib.common.util.iab;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product as the store lists it (title, formatted price, price in micros, currency).
 */
public class SkuDetailBean {
    public String mItemType;
    public String mSku;
    public String mType;
    public String mPrice;
    public long mPriceAmountMicros;
    public String mPriceCurrencyCode;
    public String mTitle;
    public String mDescription;
    public String mJson;

    public SkuDetailBean(String itemType, String jsonSkuDetails) throws JSONException {
        mItemType = itemType;
        mJson = jsonSkuDetails;
        JSONObject o = new JSONObject(mJson);
        mSku = o.optString("productId");
        mType = o.optString("type");
        mPrice = o.optString("price");
        mPriceAmountMicros = o.optLong("price_amount_micros");
        mPriceCurrencyCode = o.optString("price_currency_code");
        mTitle = o.optString("title");
        mDescription = o.optString("description");
    }

    public String getSku() {
        return mSku;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getPrice() {
        return mPrice;
    }

    /**
     * Price in micro-units of the currency (1,000,000 = one unit), as the store gives it.
     */
    public long getPriceAmount() {
        return mPriceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return mPriceCurrencyCode;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + mJson;
    }
}
