/*
 * Connects MyCouponActivityCopy's annotated fields and click handlers to the views in its layout.
 * bind looks up each required view by id in the source, casts it to the field's type and assigns
 * it. It also attaches debouncing click listeners that call onClearClick and onUseButtonClick.
 * unbind sets the same fields back to null so the activity no longer holds the views.
 */
package net.tortara.runtopia.app.me;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;

// Generated code from Butter Knife. Do not modify!
public class MyCouponActivityCopy$$ViewBinder<T extends MyCouponActivityCopy> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with an error naming the quoted field when the id is absent from the
   * layout, so every id here must exist in the bound layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mCommonToolbar, "field 'mCommonToolbar'");
    target.toolbar = finder.castView(view, R.id.mCommonToolbar, "field 'mCommonToolbar'");
    view = finder.findRequiredView(source, R.id.myCouponClearIv, "field 'myCouponClearIv' and method 'onClearClick'");
    target.clearImage = finder.castView(view, R.id.myCouponClearIv, "field 'myCouponClearIv'");
    // The debouncing listener ignores clicks on any debouncing listener until the current one has
    // been handled, so rapid taps trigger onClearClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClearClick();
      }
    });
    view = finder.findRequiredView(source, R.id.myCouponEditTv, "field 'myCouponEditTv'");
    target.editText = finder.castView(view, R.id.myCouponEditTv, "field 'myCouponEditTv'");
    view = finder.findRequiredView(source, R.id.myCouponUseBtn, "field 'myCouponUseBtn' and method 'onViewClicked'");
    target.useButton = finder.castView(view, R.id.myCouponUseBtn, "field 'myCouponUseBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onUseButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.myCouponRecyclerView, "field 'myCouponRecyclerView'");
    target.recyclerView = finder.castView(view, R.id.myCouponRecyclerView, "field 'myCouponRecyclerView'");
    view = finder.findRequiredView(source, R.id.myCouponNoContentView, "field 'myCouponNoContentView'");
    // Fields declared as plain View need no cast.
    target.noContentView = view;
    view = finder.findRequiredView(source, R.id.myCouponNoNetView, "field 'myCouponNoNetView'");
    target.noNetView = view;
    view = finder.findRequiredView(source, R.id.myCouponLoadFailView, "field 'myCouponLoadFailView'");
    target.loadFailView = view;
    view = finder.findRequiredView(source, R.id.mTvViewNoContentInfo, "field 'mTvViewNoContentInfo'");
    target.noContentInfoText = finder.castView(view, R.id.mTvViewNoContentInfo, "field 'mTvViewNoContentInfo'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.clearImage = null;
    target.editText = null;
    target.useButton = null;
    target.recyclerView = null;
    target.noContentView = null;
    target.noNetView = null;
    target.loadFailView = null;
    target.noContentInfoText = null;
  }
}
