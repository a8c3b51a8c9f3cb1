/*
 * Callbacks for pausing and resuming a sport, each flagged automatic or not.
 */
package net.tortara.service;

public interface SportCallBack {
    /**
     * 自动挂起
     */
    public void autoPause(boolean isAuto);
    /**
     * 自动恢复
     */
    public void resumeSport(boolean isAuto);

}
