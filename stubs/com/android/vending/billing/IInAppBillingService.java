/*
 * Stand-in (not the store's code): the calls of the Play Store's in-app billing service that the
 * app's billing wrapper makes, as a plain Java interface. Play billing is a host these machines
 * lack; PlayStoreStandIn answers these calls.
 */
package com.android.vending.billing;

import android.os.Bundle;

import java.util.List;

public interface IInAppBillingService {
    int isBillingSupported(int apiVersion, String packageName, String type);

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle);

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload);

    Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku,
                                     String type, String developerPayload);

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken);
}
