package net.tortara.runtopia.app.feed;

/**
 * 加载事件的监听器
 */
public interface LoadStatusListener {

    /**
     *
     * @param isLoading true-正在加载，false-加载结束
     */
    void isLoading(boolean isLoading);

    /**
     *
     * @param isLoadBottom true-加载底部
     */
    void isLoadBottom(boolean isLoadBottom);
}
