/*
 * Connects SportDataFragment's three view fields to the inflated layout and sends clicks on the
 * right button to its onRightBtnClick handler. Unbind clears the same fields, so the fragment's
 * null checks can tell that the views are gone.
 */
package net.tortara.runtopia.app.sportsData;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;

public class SportDataFragment$$ViewBinder<T extends net.tortara.runtopia.app.sportsData.SportDataFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is absent, so all three views
    // must exist in the layout.
    view = finder.findRequiredView(source, R.id.data_tab_layout, "field 'tabLayout'");
    target.tabLayout = finder.castView(view, R.id.data_tab_layout, "field 'tabLayout'");
    view = finder.findRequiredView(source, R.id.data_vp, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.data_vp, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.data_right_btn, "field 'rightIvBtn' and method 'onBindClick'");
    target.rightButton = finder.castView(view, R.id.data_right_btn, "field 'rightIvBtn'");
    // The debouncing listener filters rapid repeat clicks before forwarding them.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRightBtnClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.tabLayout = null;
    target.viewPager = null;
    target.rightButton = null;
  }
}
