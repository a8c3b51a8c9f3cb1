package net.tortara.runtopia.lib.presenter.base;

/**
 * View层中的任何接口其必须响应还有对应的Presenter接口
 *
 */

public interface BaseViewInf {
}
