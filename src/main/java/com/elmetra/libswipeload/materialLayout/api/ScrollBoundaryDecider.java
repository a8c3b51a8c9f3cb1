package com.elmetra.libswipeload.materialLayout.api;

import android.view.View;

/**
 * 滚动边界决策器
 */
public interface ScrollBoundaryDecider {
    /**
     * 是否获取到 达 最顶部
     */
    boolean canRefresh(View content);

    /**
     * 是否获取到 达 最底部
     */
    boolean canLoadmore(View content);

}
