/*
 * Response callback that carries load-more and need-fresh flags set through its setters. On
 * success it forwards the data to onSuccessArray along with the current load-more flag, and
 * subclasses must also supply onNoNet.
 */
package net.tortara.runtopia.lib.net;

public abstract class NetStatusRespCallback<T> extends RespCallback<T> {

    public boolean mIsLoadMore;

    public boolean mIsNeedFresh;

    public boolean isIsNeedFresh() {
        return mIsNeedFresh;
    }

    public boolean isLoadMore() {
        return mIsLoadMore;
    }

    @Override
    public void onSuccess(String requestType, T data, String desc) {
        onSuccessArray(requestType, data, desc, mIsLoadMore);
    }

    public abstract void onSuccessArray(String requestType, T data, String desc, boolean mIsLoadMore);


    public abstract void onNoNet();

    public void setIsLoadMore(boolean mIsLoadMore) {
        this.mIsLoadMore = mIsLoadMore;
    }

    public void setIsNeedFresh(boolean mIsNeedFresh) {
        this.mIsNeedFresh = mIsNeedFresh;
    }
}
