/*
 * One callback that takes any number of action strings, including none.
 */
package net.tortara.runtopia.lib.common.callback;

public interface OnTrackActionListener {

    /**
     * 统计相关的回调
     *
     * @param action
     */
    void onTrackAction(String... action);
}
