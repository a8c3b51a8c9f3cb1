/*
 * Connects two views, found by numeric id, to the target's onClick through debouncing listeners,
 * which drop rapid repeated taps. unbind has nothing to release because no view is stored on the
 * target.
 */
package net.tortara.runtopia.app.accessory.base.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class DeviceListActivity$$ViewBinder<T extends DeviceListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the layout lacks the view, so both views must exist in the layout
    // the target inflates.
    view = finder.findRequiredView(source, 2131299780, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, 2131299693, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
  }
}
