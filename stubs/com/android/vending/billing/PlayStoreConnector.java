/*
 * Stand-in (not the store's code): where a device binds the Play Store's billing service, this
 * hands out the PlayStoreStandIn, the plain stand-in for that host.
 */
package com.android.vending.billing;

import android.content.Context;

public final class PlayStoreConnector {
    private PlayStoreConnector() {
    }

    /** The billing service for this app, or null when the store is switched off. */
    public static IInAppBillingService connect(Context context) {
        PlayStoreStandIn store = PlayStoreStandIn.get();
        return store.isInstalled() ? store : null;
    }
}
