/*
 * Binds AboutHeartRateActivity's toolbar for ButterKnife: bind finds the view by its resource id
 * and assigns it to mCommonToolbar, and unbind clears that reference.
 */
package net.tortara.runtopia.app.accessory.smartWatch.activity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

public class AboutHeartRateActivity$$ViewBinder<T extends net.tortara.runtopia.app.accessory.smartWatch.activity.AboutHeartRateActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails with the quoted field name in its message if the layout has no view
    // with this id.
    target.mCommonToolbar = (Toolbar) finder.castView((View) finder.findRequiredView(source, 2131297767, "field 'mCommonToolbar'"), 2131297767, "field 'mCommonToolbar'");
  }

  @Override
  public void unbind(T target) {
    target.mCommonToolbar = null;
  }
}
