/*
 * Callback that receives an updated time count.
 */
package net.tortara.runtopia.lib.sport.callback;

public interface TimeTaskListener {
    void updateTime(long timeCount);
}
