/*
 * Adapts ICallBack for list requests such as doJsonArrRequest. onSuccess casts the result to
 * List<Cl> and forwards it with mIsLoadMore, so the caller must set that flag before the reply
 * arrives.
 */
package net.tortara.runtopia.lib.http;

import com.android.volley.VolleyError;

import java.util.List;

public abstract class NetStatusArrayCallBack<Cl>  implements ICallBack {
    public abstract void onSuccessArray(boolean isLoadMore, List<Cl> date, String msg);
    public abstract void onNoNet();
    public boolean mIsNeedFresh;
    public boolean mIsLoadMore;
    public abstract <T> void onDataError(T t, String error);
    public abstract void onError(VolleyError volleyError);
    public NetStatusArrayCallBack() {
    }

    public boolean isIsNeedFresh() {
        return mIsNeedFresh;
    }

    public void setIsNeedFresh(boolean mIsNeedFresh) {
        this.mIsNeedFresh = mIsNeedFresh;
    }

    public boolean isLoadMore() {
        return mIsLoadMore;
    }

    public void setIsLoadMore(boolean mIsLoadMore) {
        this.mIsLoadMore = mIsLoadMore;
    }

    @Override
    public <T> void onSuccess(T obj, String msg) {
        // Unchecked cast; a null result from doParse arrives as a null list, not an empty one.
        List<Cl> myList=(List<Cl>)obj;
        onSuccessArray(mIsLoadMore,myList,msg);
    }
}
