package net.tortara.runtopia.lib.bluetooth.callback;

/**
 * 同步回调类
 */
public interface ISyncCallBack {
    /**
     * 是否要重试
     */
    void onRetry(boolean tag);

    /**
     * 连接超时
     */
    void onTimeOut(boolean tag);
    /**
     * 连接成功
     */
    void onConnectSuccessed();

}
