/*
 * Looks up the segment tab layout in the source view and stores it in the fragment's tabLayout
 * field; unbind clears that field again.
 */
package net.tortara.runtopia.app.sportsData.fragment;

import android.view.View;

import butterknife.ButterKnife;

import net.tortara.R;

public class MedalFragment$$ViewBinder<T extends MedalFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given field description when the layout has no view with
    // this id.
    view = finder.findRequiredView(source, R.id.segment_tab_layout, "field 'layout'");
    target.tabLayout = finder.castView(view, R.id.segment_tab_layout, "field 'layout'");
  }

  @Override public void unbind(T target) {
    target.tabLayout = null;
  }
}
