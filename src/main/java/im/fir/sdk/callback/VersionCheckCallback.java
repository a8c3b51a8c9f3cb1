package im.fir.sdk.callback;

import im.fir.sdk.version.AppVersion;

/**
 * Written from its callers (AppVersion and its result callbacks): what FIR.checkVersion reports.
 */
public interface VersionCheckCallback {

    void onSuccess(AppVersion versionInfo, boolean isNewVersion);

    void onFail(String message, int code);

    void onStart();

    void onFinish();

    void onError(Exception exception);
}
