package net.tortara.runtopia.lib.sport.callback;

/**
 * des:怎么回调SportService
 */
public interface SportCallBack {
    /**
     * 自动暂停回调，在跑步时使用
     */
    void autoPause( boolean isAutoPause);

    /**
     * 自动恢复持续跑回调，在跑步时使用
     */
    void resumeSport(boolean isResumeSport);
}
