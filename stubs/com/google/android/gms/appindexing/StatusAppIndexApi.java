/*
 * Stand-in written for this project: the AppIndexApi behind AppIndex.AppIndexApi
 * (play-services-appindexing, which no registry serves). Nothing is indexed on this host: a call
 * through a client that is not connected gets API_NOT_CONNECTED, any other call SUCCESS.
 */
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

final class StatusAppIndexApi implements AppIndexApi {

    @Override
    public PendingResult<Status> start(GoogleApiClient apiClient, Action action) {
        return answer(apiClient, action);
    }

    @Override
    public PendingResult<Status> end(GoogleApiClient apiClient, Action action) {
        return answer(apiClient, action);
    }

    private static PendingResult<Status> answer(GoogleApiClient apiClient, Action action) {
        if (action == null) {
            throw new NullPointerException("action");
        }
        int code = apiClient.isConnected() ? CommonStatusCodes.SUCCESS : CommonStatusCodes.API_NOT_CONNECTED;
        return PendingResults.immediatePendingResult(new Status(code));
    }
}
