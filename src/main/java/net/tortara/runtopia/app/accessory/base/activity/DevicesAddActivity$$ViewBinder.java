/*
 * Finds the toolbar view and assigns it to mCommonToolBar; unbind clears the field so the view is
 * no longer held.
 */
package net.tortara.runtopia.app.accessory.base.activity;

import android.view.View;

import butterknife.ButterKnife;

public class DevicesAddActivity$$ViewBinder<T extends DevicesAddActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131297767, "field 'mCommonToolBar'");
    target.mCommonToolBar = finder.castView(view, 2131297767, "field 'mCommonToolBar'");
  }

  @Override public void unbind(T target) {
    target.mCommonToolBar = null;
  }
}
