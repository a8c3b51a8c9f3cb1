package net.tortara.runtopia.lib.common.util.iab;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the store answered to an inventory query: the products' details and the purchases owned.
 */
public class InventoryBlast {
    public Map<String, SkuDetailBean> mSkuMap = new HashMap<String, SkuDetailBean>();
    public Map<String, PurchaseBean> mPurchaseMap = new HashMap<String, PurchaseBean>();

    public SkuDetailBean getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }

    public PurchaseBean getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    public boolean hasPurchase(String sku) {
        return mPurchaseMap.containsKey(sku);
    }

    public List<PurchaseBean> getAllPurchases() {
        return new ArrayList<PurchaseBean>(mPurchaseMap.values());
    }

    public void addSkuDetails(SkuDetailBean d) {
        mSkuMap.put(d.getSku(), d);
    }

    public void addPurchase(PurchaseBean p) {
        mPurchaseMap.put(p.getSku(), p);
    }
}
