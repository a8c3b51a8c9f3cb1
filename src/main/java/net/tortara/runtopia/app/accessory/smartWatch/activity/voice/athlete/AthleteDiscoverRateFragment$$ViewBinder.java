/*
 * Binds AthleteDiscoverRateFragment's dial, two panels and current-rate label from the inflated
 * layout. It also routes clicks on the back icon and on the start area to the fragment's single
 * onClock handler. unbind clears the four view fields.
 */
package net.tortara.runtopia.app.accessory.smartWatch.activity.voice.athlete;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;
import net.tortara.runtopia.app.accessory.smartWatch.view.SVDialView;

public class AthleteDiscoverRateFragment$$ViewBinder<T extends AthleteDiscoverRateFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent, and the quoted field or method name is used in
    // that error, so every id here must exist in the fragment's layout.
    view = finder.findRequiredView(source, R.id.sv_dash_progress, "field 'dashProgress'");
    target.dashProgress = finder.castView(view, R.id.sv_dash_progress, "field 'dashProgress'");
    view = finder.findRequiredView(source, R.id.layout_start_des, "field 'layoutStartDes'");
    target.layoutStartDes = finder.castView(view, R.id.layout_start_des, "field 'layoutStartDes'");
    view = finder.findRequiredView(source, R.id.layout_rate, "field 'layoutRate'");
    target.layoutRate = finder.castView(view, R.id.layout_rate, "field 'layoutRate'");
    view = finder.findRequiredView(source, R.id.tv_rate_cur, "field 'tvCurRate'");
    target.tvCurRate = finder.castView(view, R.id.tv_rate_cur, "field 'tvCurRate'");
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onClock'");
    // DebouncingOnClickListener drops rapid repeat taps, so a double tap on back or start reaches
    // onClock once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClock(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_start, "method 'onClock'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClock(clickedView);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the click listeners stay attached to the views until those
    // views are discarded.
    target.dashProgress = null;
    target.layoutStartDes = null;
    target.layoutRate = null;
    target.tvCurRate = null;
  }
}
