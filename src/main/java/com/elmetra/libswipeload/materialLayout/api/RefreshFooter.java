package com.elmetra.libswipeload.materialLayout.api;

/**
 * 刷新底部的接口
 */

public interface RefreshFooter extends RefreshInternal {

    /**
     * 正在被拖动
     */
    void onPullingUp(float percent, int offset, int footerHeight, int extendHeight);

    /**
     * 正在释放
     */
    void onPullReleasing(float percent, int offset, int footerHeight, int extendHeight);

    /**
     * 释放后执行加载
     */
    void onLoadmoreReleased(RefreshLayout layout, int footerHeight, int extendHeight);

    /**
     * 设置数据是否全部加载完成
     */
    boolean setLoadmoreFinished(boolean finished);

}
