/*
 * Stand-in written for this project: replaces Plus of the Google+ API (play-services-plus, which
 * no registry serves). API can be added to a GoogleApiClient but never connects on this host, and
 * PeopleApi has no signed-in Google+ person to give.
 */
package com.google.android.gms.plus;

import com.google.android.gms.appindexing.ServiceMissingClient;
import com.google.android.gms.common.api.Api;

public final class Plus {

    public static final Api<Api.ApiOptions.NoOptions> API =
            new Api<>("Plus.API", ServiceMissingClient.BUILDER, new Api.ClientKey<ServiceMissingClient>());

    public static final People PeopleApi = new NoPeople();

    private Plus() {
    }
}
