package net.tortara.runtopia.lib.common.util.iab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.PlayStoreConnector;

import java.util.ArrayList;
import java.util.List;

import net.tortara.runtopia.lib.common.util.Logger;

import org.json.JSONException;

/**
 * The app's billing wrapper over the store's in-app billing service (subscriptions): setup,
 * inventory query, purchase flow and its activity result. Results reach the listeners on the
 * main thread.
 */
public class BlastIabHelper {
    public static final String TAG = "BlastIabHelper";

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE = 2;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    public static final int IABHELPER_ERROR_BASE = -1000;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_UNKNOWN_ERROR = -1008;
    public static final int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = -1009;
    public static final int IABHELPER_INVALID_CONSUMPTION = -1010;

    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
    public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    public static final String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
    public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    public static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";

    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    public interface OnIabSetupBlastFinishedListener {
        void onIabSetupBlastFinished(IabBlastResult result);
    }

    public interface QueryInventoryBlastFinishedListener {
        void onQueryInventoryBlastFinished(IabBlastResult result, InventoryBlast inventory);
    }

    public interface OnIabPurchaseBlastFinishedListener {
        void onIabPurchaseBlastFinished(IabBlastResult result, PurchaseBean purchase);
    }

    public interface OnConsumeBlastFinishedListener {
        void onConsumeBlastFinished(PurchaseBean purchase, IabBlastResult result);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public boolean mDebugLog = false;
    public boolean mSetupDone = false;
    public boolean mDisposed = false;
    public boolean mSubscriptionsSupported = false;
    public boolean mAsyncInProgress = false;
    public String mAsyncOperation = "";

    public Context mContext;
    public IInAppBillingService mService;
    public Handler mHandler = new Handler(Looper.getMainLooper());

    public int mRequestCode;
    public String mPurchasingItemType;
    public OnIabPurchaseBlastFinishedListener mPurchaseListener;

    public BlastIabHelper(Context ctx) {
        mContext = ctx.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * Connects to the store's billing service and checks that subscriptions are supported. The
     * listener gets response 3 (billing unavailable) when there is no store on the device.
     */
    public void startSetup(final OnIabSetupBlastFinishedListener listener) {
        checkNotDisposed();
        if (mSetupDone) throw new IllegalStateException("IAB helper is already set up.");
        logDebug("Starting in-app billing setup.");
        mService = PlayStoreConnector.connect(mContext);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDisposed) return;
                IabBlastResult result;
                if (mService == null) {
                    result = new IabBlastResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                            "Billing service unavailable on device.");
                } else {
                    String packageName = mContext.getPackageName();
                    int response = mService.isBillingSupported(3, packageName, ITEM_TYPE_SUBS);
                    mSubscriptionsSupported = response == BILLING_RESPONSE_RESULT_OK;
                    if (mSubscriptionsSupported) {
                        mSetupDone = true;
                        result = new IabBlastResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.");
                    } else {
                        result = new IabBlastResult(response, "Error checking for billing v3 support.");
                    }
                }
                if (listener != null) {
                    listener.onIabSetupBlastFinished(result);
                }
            }
        });
    }

    public boolean isSetupDone() {
        return mSetupDone;
    }

    public boolean subscriptionsSupported() {
        checkNotDisposed();
        return mSubscriptionsSupported;
    }

    public void dispose() {
        logDebug("Disposing.");
        mSetupDone = false;
        mDisposed = true;
        mService = null;
        mPurchaseListener = null;
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Starts buying a subscription. The store's purchase screen answers through the activity's
     * onActivityResult, which must hand the result to handleActivityResult. When oldSkus is given
     * the new subscription replaces them.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, List<String> oldSkus,
                                   OnIabPurchaseBlastFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        checkNotDisposed();
        checkSetupDone("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");
        IabBlastResult result;
        if (!mSubscriptionsSupported) {
            result = new IabBlastResult(IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE, "Subscriptions are not available.");
            flagEndAsync();
            if (listener != null) listener.onIabPurchaseBlastFinished(result, null);
            return;
        }
        logDebug("Constructing buy intent for " + sku);
        Bundle buyIntentBundle;
        if (oldSkus == null || oldSkus.isEmpty()) {
            buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, ITEM_TYPE_SUBS, extraData);
        } else {
            buyIntentBundle = mService.getBuyIntentToReplaceSkus(5, mContext.getPackageName(), oldSkus, sku,
                    ITEM_TYPE_SUBS, extraData);
        }
        int response = getResponseCodeFromBundle(buyIntentBundle);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            logError("Unable to buy item, Error response: " + getResponseDesc(response));
            flagEndAsync();
            result = new IabBlastResult(response, "Unable to buy item");
            if (listener != null) listener.onIabPurchaseBlastFinished(result, null);
            return;
        }
        Intent buyIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
        mRequestCode = requestCode;
        mPurchaseListener = listener;
        mPurchasingItemType = ITEM_TYPE_SUBS;
        act.startActivityForResult(buyIntent, requestCode);
    }

    /**
     * Handles the purchase screen's result. Returns false when the request code is not the
     * purchase flow's, so the activity handles it itself.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mRequestCode) return false;
        checkNotDisposed();
        checkSetupDone("handleActivityResult");
        flagEndAsync();
        OnIabPurchaseBlastFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        IabBlastResult result;
        if (data == null) {
            logError("Null data in IAB activity result.");
            result = new IabBlastResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result");
            if (listener != null) listener.onIabPurchaseBlastFinished(result, null);
            return true;
        }
        int responseCode = getResponseCodeFromIntent(data);
        String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
        if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
            if (purchaseData == null || dataSignature == null) {
                result = new IabBlastResult(IABHELPER_UNKNOWN_ERROR, "IAB returned null purchaseData or dataSignature");
                if (listener != null) listener.onIabPurchaseBlastFinished(result, null);
                return true;
            }
            PurchaseBean purchase;
            try {
                purchase = new PurchaseBean(mPurchasingItemType, purchaseData, dataSignature);
            } catch (JSONException e) {
                logError("Failed to parse purchase data.");
                result = new IabBlastResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
                if (listener != null) listener.onIabPurchaseBlastFinished(result, null);
                return true;
            }
            if (listener != null) {
                listener.onIabPurchaseBlastFinished(new IabBlastResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
            }
        } else if (resultCode == Activity.RESULT_OK) {
            result = new IabBlastResult(responseCode, "Problem purchashing item.");
            if (listener != null) listener.onIabPurchaseBlastFinished(result, null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabBlastResult(IABHELPER_USER_CANCELLED, "User canceled.");
            if (listener != null) listener.onIabPurchaseBlastFinished(result, null);
        } else {
            result = new IabBlastResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
            if (listener != null) listener.onIabPurchaseBlastFinished(result, null);
        }
        return true;
    }

    /**
     * Queries the purchases owned and, when querySkuDetails, the details of the given products.
     * The listener gets the inventory on the main thread.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus,
                                    final List<String> moreSubsSkus,
                                    final QueryInventoryBlastFinishedListener listener, final String payload)
            throws IabAsyncInProgressException {
        checkNotDisposed();
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDisposed) return;
                InventoryBlast inv = new InventoryBlast();
                IabBlastResult result = new IabBlastResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                try {
                    int r = queryPurchases(inv, ITEM_TYPE_SUBS);
                    if (r == BILLING_RESPONSE_RESULT_OK && querySkuDetails) {
                        r = querySkuDetails(ITEM_TYPE_SUBS, inv, moreSubsSkus);
                    }
                    if (r != BILLING_RESPONSE_RESULT_OK) {
                        result = new IabBlastResult(r, "Error refreshing inventory (querying owned subscriptions).");
                        inv = null;
                    }
                } catch (JSONException e) {
                    result = new IabBlastResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
                    inv = null;
                }
                flagEndAsync();
                if (listener != null && !mDisposed) {
                    listener.onQueryInventoryBlastFinished(result, inv);
                }
            }
        });
    }

    int queryPurchases(InventoryBlast inv, String itemType) throws JSONException {
        String continueToken = null;
        do {
            Bundle ownedItems = mService.getPurchases(3, mContext.getPackageName(), itemType, continueToken);
            int response = getResponseCodeFromBundle(ownedItems);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return response;
            }
            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
            ArrayList<String> signatureList = ownedItems.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
            if (purchaseDataList == null || signatureList == null) {
                return IABHELPER_BAD_RESPONSE;
            }
            for (int i = 0; i < purchaseDataList.size(); ++i) {
                inv.addPurchase(new PurchaseBean(itemType, purchaseDataList.get(i), signatureList.get(i)));
            }
            continueToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
        } while (continueToken != null && continueToken.length() > 0);
        return BILLING_RESPONSE_RESULT_OK;
    }

    int querySkuDetails(String itemType, InventoryBlast inv, List<String> moreSkus) throws JSONException {
        ArrayList<String> skuList = new ArrayList<String>();
        for (PurchaseBean p : inv.getAllPurchases()) {
            if (!skuList.contains(p.getSku())) skuList.add(p.getSku());
        }
        if (moreSkus != null) {
            for (String sku : moreSkus) {
                if (!skuList.contains(sku)) skuList.add(sku);
            }
        }
        if (skuList.isEmpty()) {
            return BILLING_RESPONSE_RESULT_OK;
        }
        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, skuList);
        Bundle skuDetails = mService.getSkuDetails(3, mContext.getPackageName(), itemType, querySkus);
        int response = getResponseCodeFromBundle(skuDetails);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            return response;
        }
        ArrayList<String> responseList = skuDetails.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST);
        if (responseList == null) {
            return IABHELPER_BAD_RESPONSE;
        }
        for (String json : responseList) {
            inv.addSkuDetails(new SkuDetailBean(itemType, json));
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    public static String getResponseDesc(int code) {
        String[] iabMsgs = ("0:OK/1:User Canceled/2:Unknown/3:Billing Unavailable/4:Item unavailable/"
                + "5:Developer Error/6:Error/7:Item Already Owned/8:Item not owned").split("/");
        String[] helperMsgs = ("0:OK/-1001:Remote exception during initialization/-1002:Bad response received/"
                + "-1003:Purchase signature verification failed/-1004:Send intent failed/-1005:User cancelled/"
                + "-1006:Unknown purchase response/-1007:Missing token/-1008:Unknown error/"
                + "-1009:Subscriptions not available/-1010:Invalid consumption attempt").split("/");
        if (code <= IABHELPER_ERROR_BASE) {
            int index = IABHELPER_ERROR_BASE - code;
            if (index >= 0 && index < helperMsgs.length) return helperMsgs[index];
            return code + ":Unknown IAB Helper Error";
        } else if (code < 0 || code >= iabMsgs.length) {
            return code + ":Unknown";
        }
        return iabMsgs[code];
    }

    int getResponseCodeFromBundle(Bundle b) {
        if (b == null) return IABHELPER_BAD_RESPONSE;
        Object o = b.get(RESPONSE_CODE);
        if (o == null) return BILLING_RESPONSE_RESULT_OK;
        if (o instanceof Integer) return (Integer) o;
        if (o instanceof Long) return (int) ((Long) o).longValue();
        return IABHELPER_BAD_RESPONSE;
    }

    int getResponseCodeFromIntent(Intent i) {
        Bundle extras = i.getExtras();
        return getResponseCodeFromBundle(extras == null ? new Bundle() : extras);
    }

    void checkNotDisposed() {
        if (mDisposed) throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
    }

    void checkSetupDone(String operation) {
        if (!mSetupDone) {
            logError("Illegal state for operation (" + operation + "): IAB helper is not set up.");
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (mAsyncInProgress) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
        mAsyncInProgress = true;
    }

    void flagEndAsync() {
        mAsyncOperation = "";
        mAsyncInProgress = false;
    }

    void logDebug(String msg) {
        if (mDebugLog) Logger.debug(TAG, msg);
    }

    void logError(String msg) {
        Logger.error(TAG, "In-app billing error: " + msg);
    }
}
