/*
 * Connects MoreStepFragment to its layout for ButterKnife. bind finds the two step charts and the
 * data-source label by id and casts them into the fragment's fields. It also forwards debounced
 * clicks on the feedback button to onClick. unbind nulls those three fields again.
 */
package net.tortara.runtopia.app.sports.recordsdetail.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;

public class MoreStepFragment$$ViewBinder<T extends MoreStepFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.chart_touchdown, "field 'chart_touchdown'");
    target.chartTouchdown = finder.castView(view, R.id.chart_touchdown, "field 'chart_touchdown'");
    view = finder.findRequiredView(source, R.id.chart_stepshape, "field 'chart_stepshape'");
    target.chartStepshape = finder.castView(view, R.id.chart_stepshape, "field 'chart_stepshape'");
    view = finder.findRequiredView(source, R.id.tv_data_from, "field 'tvDataFrom'");
    target.tvDataFrom = finder.castView(view, R.id.tv_data_from, "field 'tvDataFrom'");
    // The feedback button gets only a listener, which forwards the clicked view to the fragment's
    // onClick; no field keeps the button.
    view = finder.findRequiredView(source, R.id.heart_data_feedback, "method 'onClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Nulls exactly the three fields set in bind; the click listener is left in place.
    target.chartTouchdown = null;
    target.chartStepshape = null;
    target.tvDataFrom = null;
  }
}
