package com.elmetra.libswipeload.materialLayout.listener;

import com.elmetra.libswipeload.materialLayout.api.RefreshLayout;

public interface OnLoadmoreListener {
    void onLoadmore(RefreshLayout refreshlayout);
}
