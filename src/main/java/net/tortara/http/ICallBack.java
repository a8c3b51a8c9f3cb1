/*
 * Receives a request's outcome: parsed success, transport error, or a failure the server reported.
 */
package net.tortara.http;

import com.android.volley.VolleyError;

/**
 * handle the http request
 */
public interface ICallBack {
    <T> void onSuccess(T obj, String desc);

    void onError(VolleyError error);

    <T> void onDataError(T obj, String desc);

}
