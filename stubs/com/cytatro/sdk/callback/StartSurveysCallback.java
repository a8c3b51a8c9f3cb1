/*
 * Stand-in (survey SDK callback, from the app's calls): the survey wall opened or failed.
 */
package com.cytatro.sdk.callback;

public interface StartSurveysCallback {
    void onSuccess();

    void onFail(String error);
}
