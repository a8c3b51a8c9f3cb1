/*
 * Connects the BfsHomeActivity layout to its fields and click handler. bind looks up each view by
 * id in the given source, casts it into the matching public field on the target, and gives each of
 * the six tappable rows a listener that forwards the click to target.onClick. unbind clears the
 * same six fields so the activity stops holding its views, but the click listeners stay on the
 * views.
 */
package net.tortara.runtopia.app.accessory.bodyFatScale.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;
import net.tortara.runtopia.lib.view.MeChoiceView;

public class BfsHomeActivity$$ViewBinder<T extends BfsHomeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an exception naming the quoted field when the id is absent, so
    // every id here must exist in the layout the target inflated before bind runs.
    view = finder.findRequiredView(source, R.id.common_toolbar, "field 'mCommonToolbar'");
    target.mCommonToolbar = (Toolbar) finder.castView(view, R.id.common_toolbar, "field 'mCommonToolbar'");
    view = finder.findRequiredView(source, R.id.cv_body_scale, "field 'mCVBodyScale' and method 'onClick'");
    target.mCVBodyScale = (MeChoiceView) finder.castView(view, R.id.cv_body_scale, "field 'mCVBodyScale'");
    // The debouncing listener drops further clicks that arrive before the current one has been
    // handled, so a quick double tap is acted on once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cv_body_info, "field 'mCVBodyInfo' and method 'onClick'");
    target.mCVBodyInfo = (MeChoiceView) finder.castView(view, R.id.cv_body_info, "field 'mCVBodyInfo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cv_body_history, "field 'mCVBodyHistory' and method 'onClick'");
    target.mCVBodyHistory = (MeChoiceView) finder.castView(view, R.id.cv_body_history, "field 'mCVBodyHistory'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cv_unit, "field 'mCVUnit' and method 'onClick'");
    target.mCVUnit = (MeChoiceView) finder.castView(view, R.id.cv_unit, "field 'mCVUnit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_time_ago, "field 'tvTimeAgo'");
    target.tvTimeAgo = (TextView) finder.castView(view, R.id.tv_time_ago, "field 'tvTimeAgo'");
    // The measure and unbind rows have no field. Only their click listener is bound, and onClick
    // tells them apart by id.
    view = finder.findRequiredView(source, R.id.rv_measure_weight, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rv_unbind_bfs, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mCommonToolbar = null;
    target.mCVBodyScale = null;
    target.mCVBodyInfo = null;
    target.mCVBodyHistory = null;
    target.mCVUnit = null;
    target.tvTimeAgo = null;
  }
}
