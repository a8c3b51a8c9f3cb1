/*
 * Callback contract for network results: one method for data, one for failure.
 */
package net.tortara.runtopia.app.spc.listener;

public interface SpcNetListener<T> {

    void onFail(int type, String message);

    void onDataReturn(T data);

}
