package com.elmetra.libswipeload.materialLayout.api;

import android.view.ViewGroup;

import com.elmetra.libswipeload.materialLayout.listener.OnLoadmoreListener;
import com.elmetra.libswipeload.materialLayout.listener.OnRefreshListener;
import com.elmetra.libswipeload.materialLayout.listener.OnRefreshLoadmoreListener;

/**
 * A layout whose content can be pulled down to refresh and pulled up to load more.
 */
public interface RefreshLayout {
    ViewGroup getLayout();

    RefreshLayout setEnableRefresh(boolean enable);

    RefreshLayout setEnableLoadmore(boolean enable);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener);

    RefreshLayout setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener);

    RefreshLayout finishRefresh();

    RefreshLayout finishRefresh(int delayed);

    RefreshLayout finishLoadmore();

    RefreshLayout finishLoadmoreWithNoMoreData();

    RefreshLayout resetNoMoreData();

    boolean isRefreshing();

    boolean isLoading();

    boolean autoRefresh();
}
