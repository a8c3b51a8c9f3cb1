/*
 * Binds the four header views of the posture list to the fields of
 * GeniePostureAdapter.HeaderViewHolder, and later releases them. bind looks up each id in the
 * source through the finder, which fails if a required view is missing, then casts it to the
 * field's type. unbind nulls the same four fields so the holder stops referencing the views.
 */
package net.tortara.runtopia.app.accessory.runtopiaGenie.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.tortara.R;
import net.tortara.runtopia.lib.widget.GenieScoreChart;

public class GeniePostureAdapter$HeaderViewHolder$$ViewBinder<T extends GeniePostureAdapter.HeaderViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.score_chart, "field 'scoreChart'");
    target.scoreChart = finder.castView(view, R.id.score_chart, "field 'scoreChart'");
    view = finder.findRequiredView(source, R.id.tv_list_title, "field 'tvListTitle'");
    target.tvListTitle = finder.castView(view, R.id.tv_list_title, "field 'tvListTitle'");
    view = finder.findRequiredView(source, R.id.tv_time_during, "field 'tvDuring'");
    target.tvDuring = finder.castView(view, R.id.tv_time_during, "field 'tvDuring'");
    // The layout_more view goes into layoutTitle, and the quoted field name is only the
    // description the finder reports on failure.
    view = finder.findRequiredView(source, R.id.layout_more, "field 'layoutTitle'");
    target.layoutTitle = finder.castView(view, R.id.layout_more, "field 'layoutTitle'");
  }

  @Override
  public void unbind(T target) {
    target.scoreChart = null;
    target.tvListTitle = null;
    target.tvDuring = null;
    target.layoutTitle = null;
  }
}
