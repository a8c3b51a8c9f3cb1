/*
 * Looks up the activity's toolbar, price grid, feature pager and dot row in the given source and
 * stores them on the target. It then attaches click listeners to the subscribe and terms views,
 * and both listeners forward to the target's onClick. unbind clears the four stored views, but the
 * click listeners stay on their views.
 */
package net.tortara.runtopia.app.trainplan.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;

public class TrainplanPayActivity$$ViewBinder<T extends TrainplanPayActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws instead of returning null when an id is absent, so each of these
    // views has to exist in the inflated layout.
    view = (View) finder.findRequiredView(source, 2131297767, "field 'mCommonToolBar'");
    target.mCommonToolBar = finder.castView(view, 2131297767, "field 'mCommonToolBar'");
    view = (View) finder.findRequiredView(source, R.id.gv_pay, "field 'rvPay'");
    target.gvPay = finder.castView(view, R.id.gv_pay, "field 'rvPay'");
    view = (View) finder.findRequiredView(source, R.id.vp_trainplan, "field 'viewPager'");
    target.vpTrainplan = finder.castView(view, R.id.vp_trainplan, "field 'viewPager'");
    view = (View) finder.findRequiredView(source, R.id.layout_dots, "field 'layoutDots'");
    target.layoutDots = finder.castView(view, R.id.layout_dots, "field 'layoutDots'");
    view = (View) finder.findRequiredView(source, R.id.tv_subscribe, "method 'onClick'");
    // DebouncingOnClickListener ignores clicks fired in quick succession, so a rapid double tap
    // reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.tv_terms, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mCommonToolBar = null;
    target.gvPay = null;
    target.vpTrainplan = null;
    target.layoutDots = null;
  }
}
