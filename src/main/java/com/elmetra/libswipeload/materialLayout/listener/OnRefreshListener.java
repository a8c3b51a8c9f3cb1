package com.elmetra.libswipeload.materialLayout.listener;

import com.elmetra.libswipeload.materialLayout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshlayout);
}
