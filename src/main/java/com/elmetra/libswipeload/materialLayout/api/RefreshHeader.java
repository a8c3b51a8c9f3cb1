package com.elmetra.libswipeload.materialLayout.api;

/**
 * 刷新头部的接口
 */

public interface RefreshHeader extends RefreshInternal {

    /**
     * 下拉
     */
    void onPullingDown(float percent, int offset, int headerHeight, int extendHeight);

    /**
     * 正在释放
     */
    void onReleasing(float percent, int offset, int headerHeight, int extendHeight);

    /**
     * 释放后执行刷新
     */
    void onRefreshReleased(RefreshLayout layout, int headerHeight, int extendHeight);
}
