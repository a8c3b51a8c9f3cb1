/*
 * Marker interface bounding the model type that BasePresenter4MVP builds.
 */
package net.tortara.runtopia.lib.presenter.base;

public interface BaseModelInf {
    //模型层的任何接口
}
