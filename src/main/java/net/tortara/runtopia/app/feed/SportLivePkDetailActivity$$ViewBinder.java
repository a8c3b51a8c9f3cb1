/*
 * Binds the activity's toolbar, both runner data containers, the action button and the tip text to
 * its fields, and fails if any required view is absent. The action button also gets a debouncing
 * click listener that forwards to onBindClick, so rapid repeated taps collapse into one call.
 */
package net.tortara.runtopia.app.feed;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;

public class SportLivePkDetailActivity$$ViewBinder<T extends SportLivePkDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131297767, "field 'mCommonToolbar'");
    target.commonToolbar = finder.castView(view, 2131297767, "field 'mCommonToolbar'");
    target.ownDataContainer = finder.findRequiredView(source, R.id.mRunLiveDataContainer, "field 'layout_1'");
    target.pkDataContainer = finder.findRequiredView(source, R.id.mRunLiveDataContainer1, "field 'layout_2'");
    view = finder.findRequiredView(source, R.id.mTvUserDoAction, "field 'mTvUserDoAction' and method 'onBindClick'");
    target.actionButton = finder.castView(view, R.id.mTvUserDoAction, "field 'mTvUserDoAction'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mTvRunLivePkTip, "field 'mTvRunLivePkTip'");
    target.pkTipView = finder.castView(view, R.id.mTvRunLivePkTip, "field 'mTvRunLivePkTip'");
  }

  /**
   * Nulls every field that bind set, so the activity no longer holds those views; the click
   * listener stays on the action button view itself.
   */
  @Override
  public void unbind(T target) {
    target.commonToolbar = null;
    target.ownDataContainer = null;
    target.pkDataContainer = null;
    target.actionButton = null;
    target.pkTipView = null;
  }
}
