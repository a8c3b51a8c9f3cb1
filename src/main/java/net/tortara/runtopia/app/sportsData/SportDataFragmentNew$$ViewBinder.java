/*
 * Looks up eight required views in SportDataFragmentNew's inflated layout and stores them in its
 * fields; unbind sets every one of them back to null.
 */
package net.tortara.runtopia.app.sportsData;

import android.view.View;

import butterknife.ButterKnife;

import net.tortara.R;

public class SportDataFragmentNew$$ViewBinder<T extends net.tortara.runtopia.app.sportsData.SportDataFragmentNew> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // No click listeners are attached here; the fragment registers its own on title, arrow and
    // outTab once its tabs are set up.
    view = finder.findRequiredView(source, R.id.sport_data_title, "field 'mDataTitle'");
    target.title = finder.castView(view, R.id.sport_data_title, "field 'mDataTitle'");
    view = finder.findRequiredView(source, R.id.sport_data_arrow, "field 'mDataArrow'");
    target.arrow = finder.castView(view, R.id.sport_data_arrow, "field 'mDataArrow'");
    view = finder.findRequiredView(source, R.id.sport_data_right_btn, "field 'mRightBtn'");
    target.rightBtn = finder.castView(view, R.id.sport_data_right_btn, "field 'mRightBtn'");
    view = finder.findRequiredView(source, R.id.sport_data_root, "field 'mRoot'");
    target.root = finder.castView(view, R.id.sport_data_root, "field 'mRoot'");
    view = finder.findRequiredView(source, R.id.sport_data_tab, "field 'mTabLayout'");
    target.tabLayout = finder.castView(view, R.id.sport_data_tab, "field 'mTabLayout'");
    // The sport_data_out_tab, tab line and title line views are kept as plain View with no cast,
    // since the fragment only changes their visibility or click listener.
    view = finder.findRequiredView(source, R.id.sport_data_out_tab, "field 'mViewOutTab'");
    target.outTab = view;
    view = finder.findRequiredView(source, R.id.sport_data_tab_line, "field 'mViewTabLine'");
    target.tabLine = view;
    view = finder.findRequiredView(source, R.id.sport_data_title_line, "field 'mViewTitleLine'");
    target.titleLine = view;
  }

  /**
   * After this runs, none of these fields may be used until the next bind.
   */
  @Override public void unbind(T target) {
    target.title = null;
    target.arrow = null;
    target.rightBtn = null;
    target.root = null;
    target.tabLayout = null;
    target.outTab = null;
    target.tabLine = null;
    target.titleLine = null;
  }
}
