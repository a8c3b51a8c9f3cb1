/*
 * Binds the three view fields of the Suunto sync screen from its layout. bind looks up each view
 * as required and casts it into the target's field, and unbind sets the same fields back to null.
 */
package net.tortara.runtopia.app.accessory.suunto;

import android.view.View;

import butterknife.ButterKnife;

import net.tortara.R;

public class SuuntoSyncActivity$$ViewBinder<T extends net.tortara.runtopia.app.accessory.suunto.SuuntoSyncActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131297767, "field 'mCommonToolbar'");
    target.mCommonToolbar = finder.castView(view, 2131297767, "field 'mCommonToolbar'");
    view = finder.findRequiredView(source, R.id.tv_sync, "field 'tvSync'");
    target.tvSync = finder.castView(view, R.id.tv_sync, "field 'tvSync'");
    view = finder.findRequiredView(source, R.id.tv_last_time, "field 'tvLastTime'");
    target.tvLastTime = finder.castView(view, R.id.tv_last_time, "field 'tvLastTime'");
  }

  @Override
  public void unbind(T target) {
    // unbind clears exactly the fields that bind fills, so a field added to bind needs a matching
    // null here.
    target.mCommonToolbar = null;
    target.tvSync = null;
    target.tvLastTime = null;
  }
}
