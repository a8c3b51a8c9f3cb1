/*
 * Stand-in written for this project: replaces AppIndex of Google's App Indexing API
 * (play-services-appindexing, which no registry serves). API can be added to a GoogleApiClient;
 * AppIndexApi answers each call with a status, as no indexing service exists on this host.
 */
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;

public final class AppIndex {

    public static final Api<Api.ApiOptions.NoOptions> API =
            new Api<>("AppIndex.API", ServiceMissingClient.BUILDER, ServiceMissingClient.KEY);

    public static final AppIndexApi AppIndexApi = new StatusAppIndexApi();

    private AppIndex() {
    }
}
