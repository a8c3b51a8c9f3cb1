/*
 * Reports list changes to a consumer: replacement, added or removed ranges, errors, end of data
 * and no network.
 */
package net.tortara.runtopia.lib.http;

import java.util.List;

public interface ListRequestCallBack<T> {
    public void onDataChanged(List<T> data);

    public void onDataAdded(int positionStart, List<T> data);

    public void onDataRemoved(int startPosition, int itemCount);

    public void onError(String msg);

    public void onNoMore();

    public void onNoNet();
}
