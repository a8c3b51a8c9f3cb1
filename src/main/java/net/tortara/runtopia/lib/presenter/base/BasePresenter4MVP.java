/*
 * Base presenter holding its view weakly and its model from the subclass's getModel().
 * Construction and each attach replace the view reference and build a new model; deAttach drops
 * the view, so getView then returns null.
 */
package net.tortara.runtopia.lib.presenter.base;

import java.lang.ref.WeakReference;

public abstract class BasePresenter4MVP<V extends BaseViewInf,M extends BaseModelInf> {

    public WeakReference<V> weakReference;

    public M model;

    public BasePresenter4MVP(V view) {
        weakReference = new WeakReference<V>(view);
        // Called from the constructor, so a subclass's getModel() runs before that subclass's own
        // field initializers and must not depend on them.
        model=getModel();
    }

    /**
     * View attach to Presenter
     */
    public void attach(V view) {
        this.weakReference = new WeakReference<V>(view);
        model=getModel();
    }

    /**
     * View 解除绑定
     */
    public void deAttach() {
        // The reference is cleared and then nulled, so getView and isViewAttached need their null
        // checks after this.
        if (weakReference!=null) {
            weakReference.clear();
            weakReference = null;
        }
    }

    /**
     * 得到V的实例
     * @return V
     */
    public V getView() {
        if (weakReference!=null) {
            return weakReference.get();
        }
        return null;
    }

    /**
     * 返回当前的View是否还绑定着
     * @return true 绑定，false 无绑定
     */
    public boolean isViewAttached() {
        // False both after deAttach and when the view has been garbage-collected without
        // detaching.
        return weakReference != null && weakReference.get() != null;
    }

    /**
     * 得到model的实例
     * @return M
     */
    public abstract M getModel();
}
