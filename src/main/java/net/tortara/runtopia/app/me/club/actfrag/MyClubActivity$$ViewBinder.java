/*
 * Connects the club screen's views to the activity's fields and click handler. bind looks up each
 * id with findRequiredView, whose message names the field in the error if the view is absent, then
 * casts the view to the field's type. The back button also gets the onClose click handler. unbind
 * clears the same five fields, so the activity keeps no views after unbinding.
 */
package net.tortara.runtopia.app.me.club.actfrag;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;

public class MyClubActivity$$ViewBinder<T extends net.tortara.runtopia.app.me.club.actfrag.MyClubActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mExchangeTabLayout, "field 'mExchangeTabLayout'");
    target.tabLayout = finder.castView(view, R.id.mExchangeTabLayout, "field 'mExchangeTabLayout'");
    view = finder.findRequiredView(source, R.id.mExchangeTopRLayout, "field 'mExchangeTopRLayout'");
    target.topLayout = finder.castView(view, R.id.mExchangeTopRLayout, "field 'mExchangeTopRLayout'");
    view = finder.findRequiredView(source, R.id.mContainerViewPager, "field 'mContainerViewPager'");
    target.viewPager = finder.castView(view, R.id.mContainerViewPager, "field 'mContainerViewPager'");
    view = finder.findRequiredView(source, R.id.mBackIBtn, "field 'mBackIBtn' and method 'onClose'");
    target.backButton = finder.castView(view, R.id.mBackIBtn, "field 'mBackIBtn'");
    // The debouncing listener filters rapid repeat taps, so a quick double tap does not call
    // onClose twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClose();
      }
    });
    view = finder.findRequiredView(source, R.id.mRightIBtn, "field 'mRightIBtn'");
    target.rightButton = finder.castView(view, R.id.mRightIBtn, "field 'mRightIBtn'");
  }

  @Override
  public void unbind(T target) {
    target.tabLayout = null;
    target.topLayout = null;
    target.viewPager = null;
    target.backButton = null;
    target.rightButton = null;
  }
}
