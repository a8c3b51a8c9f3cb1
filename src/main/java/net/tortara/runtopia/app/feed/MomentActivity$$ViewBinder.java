/*
 * Binds MomentActivity's five @Bind fields to views found in source and wires the back button to
 * onClose; unbind clears the same fields. Every lookup uses findRequiredView, and its description
 * string names the field in the error Butter Knife raises when the view is absent.
 */
package net.tortara.runtopia.app.feed;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;

// Generated code from Butter Knife. Do not modify!
public class MomentActivity$$ViewBinder<T extends net.tortara.runtopia.app.feed.MomentActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mBackIBtn, "field 'mBackIBtn' and method 'onClose'");
    target.mBackIBtn = finder.castView(view, R.id.mBackIBtn, "field 'mBackIBtn'");
    // DebouncingOnClickListener ignores clicks that follow one another too closely, so a quick
    // double tap does not call onClose twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClose();
      }
    });
    view = finder.findRequiredView(source, R.id.mTabLayout, "field 'mTabLayout'");
    target.mTabLayout = finder.castView(view, R.id.mTabLayout, "field 'mTabLayout'");
    view = finder.findRequiredView(source, R.id.mTopTitleTv, "field 'mTopTitleTv'");
    target.mTopTitleTv = finder.castView(view, R.id.mTopTitleTv, "field 'mTopTitleTv'");
    view = finder.findRequiredView(source, R.id.mTopRLayout, "field 'mTopRLayout'");
    target.mTopRLayout = finder.castView(view, R.id.mTopRLayout, "field 'mTopRLayout'");
    view = finder.findRequiredView(source, R.id.mContainerViewPager, "field 'mContainerViewPager'");
    target.mContainerViewPager = finder.castView(view, R.id.mContainerViewPager, "field 'mContainerViewPager'");
  }

  /**
   * Nulls every bound field so the activity no longer holds its views once unbound.
   */
  @Override public void unbind(T target) {
    target.mBackIBtn = null;
    target.mTabLayout = null;
    target.mTopTitleTv = null;
    target.mTopRLayout = null;
    target.mContainerViewPager = null;
  }
}
