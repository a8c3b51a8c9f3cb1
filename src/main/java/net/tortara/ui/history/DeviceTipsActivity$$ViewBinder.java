/*
 * Binds DeviceTipsActivity's connect layout, progress bar and status text by view id, and sets
 * those fields back to null on unbind.
 */
package net.tortara.ui.history;

import android.view.View;

import butterknife.ButterKnife;

import net.tortara.R;

public class DeviceTipsActivity$$ViewBinder<T extends DeviceTipsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the given field description if the id is missing, and castView
   * then casts the view to the field's type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.connectNowLayout = finder.castView((View) finder.findRequiredView(source, R.id.connectnow, "field 'connectnow'"), R.id.connectnow, "field 'connectnow'");
    target.connectProgress = finder.castView((View) finder.findRequiredView(source, R.id.connectprogress, "field 'connectprogress'"), R.id.connectprogress, "field 'connectprogress'");
    target.connectText = finder.castView((View) finder.findRequiredView(source, R.id.connecttv, "field 'connecttv'"), R.id.connecttv, "field 'connecttv'");
  }

  @Override public void unbind(T target) {
    target.connectNowLayout = null;
    target.connectProgress = null;
    target.connectText = null;
  }
}
