/*
 * Reports an outcome either as a success value of type T or as an error of type E.
 */
package net.tortara.runtopia.lib.common.callback;

public interface ISimpleCallBack<T, E> {
    void onSuccess(T t);

    void onError(E e);
}
