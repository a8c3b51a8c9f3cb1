/*
 * Receives request results: parsed success, server-reported data errors, and transport failures.
 */
package net.tortara.runtopia.lib.http;

import com.android.volley.VolleyError;

public interface ICallBack {
    <T> void onSuccess(T obj, String msg);

    <T> void onDataError(T obj, String message);
    void onError(VolleyError volleyError);

}
