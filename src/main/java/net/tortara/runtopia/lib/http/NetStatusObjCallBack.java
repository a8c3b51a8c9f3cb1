/*
 * Adapts ICallBack for single-object requests. onSuccess casts the result to Cl and forwards it
 * with mIsLoadMore, which the caller sets beforehand. tempObj and mIsNeedFresh are kept for
 * subclasses and are not read here.
 */
package net.tortara.runtopia.lib.http;

import com.android.volley.VolleyError;

public abstract class NetStatusObjCallBack<Cl>  implements ICallBack {
    public abstract void onSuccessObj(boolean isLoadMore, Cl mDate, String msg);

    public boolean mIsNeedFresh;
    public Cl tempObj;
    public boolean mIsLoadMore;
    public abstract void onNoNet();

    public abstract <T> void onDataError(T t, String error);
    public abstract void onError(VolleyError volleyError);
    public NetStatusObjCallBack(){

    }


    public boolean isIsNeedFresh() {
        return mIsNeedFresh;
    }

    public void setIsNeedFresh(boolean mIsNeedFresh) {
        this.mIsNeedFresh = mIsNeedFresh;
    }

    public void setIsLoadMore(boolean mIsLoadMore) {
        this.mIsLoadMore = mIsLoadMore;
    }

    public Cl getTempObj() {
        return tempObj;
    }

    public void setTempObj(Cl tempObj) {
        this.tempObj = tempObj;
    }

    @Override
    public <T> void onSuccess(T obj, String msg) {
        // Unchecked cast, so a null result passes through and a wrong type fails only where Cl is
        // used.
        onSuccessObj(mIsLoadMore, (Cl) obj,msg);
    }




}
