/*
 * Abstract ICallBack that adds onNoNet and leaves every result method to subclasses.
 */
package net.tortara.runtopia.lib.http;

import com.android.volley.VolleyError;

public abstract class NetStatusCallBack  implements ICallBack {
    public abstract <T> void onSuccess(T obj,String msg);

    public abstract void onNoNet();

    public abstract <T> void onDataError(T t,String error);

    public abstract void onError(VolleyError volleyError);

}
