package com.elmetra.libswipeload.materialLayout.listener;

import com.elmetra.libswipeload.materialLayout.api.RefreshLayout;
import com.elmetra.libswipeload.materialLayout.constant.RefreshState;

public interface OnStateChangedListener {
    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}
