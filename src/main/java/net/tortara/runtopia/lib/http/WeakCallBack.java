/*
 * Passes each ICallBack event unchanged to delegate, so a null delegate makes every call throw
 * NullPointerException.
 */
package net.tortara.runtopia.lib.http;

import com.android.volley.VolleyError;

public class WeakCallBack implements ICallBack {
    public ICallBack delegate;

    public WeakCallBack(ICallBack delegate) {
        this.delegate = delegate;
    }

    @Override
    public <T> void onDataError(T object, String errortext) {
        delegate.onDataError(object,errortext);
    }

    @Override
    public void onError(VolleyError error) {
        delegate.onError(error);
    }

    @Override
    public <T> void onSuccess(T object, String msg) {
        delegate.onSuccess(object,msg);
    }
}
