/*
 * Signals that a load finished and passes its result as an untyped Object.
 */
package net.tortara.runtopia.lib.common.callback;

public interface LoadFinishCallBack {
     void loadFinish(Object t);
}
