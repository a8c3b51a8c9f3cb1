package net.tortara.runtopia.lib.view;

/**
 * 视图状态监听接口
 */
public interface IViewWatcher {
    /**
     * view on measure
     */
    void onMeasure();

    /**
     * view on layout
     */
    void onLayout();
}
