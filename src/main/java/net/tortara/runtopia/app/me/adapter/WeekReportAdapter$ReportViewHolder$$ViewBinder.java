/*
 * Binds the five views of a weekly report row onto the holder's fields. Each view is looked up by
 * id in the source and cast to the field's type. findRequiredView is given a field description to
 * report if the view is missing. unbind clears the same five fields so the holder no longer keeps
 * the views.
 */
package net.tortara.runtopia.app.me.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.tortara.R;
import net.tortara.runtopia.lib.view.ScaleImageView;

public class WeekReportAdapter$ReportViewHolder$$ViewBinder<T extends WeekReportAdapter.ReportViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup runs before its field is assigned, so a missing id stops binding at that field.
    view = finder.castView((View) finder.findRequiredView(source, R.id.layout_root, "field 'layoutContainer'"), R.id.layout_root, "field 'layoutContainer'");
    target.layoutRoot = (LinearLayout) view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.tv_report_time, "field 'tvTime'"), R.id.tv_report_time, "field 'tvTime'");
    target.tvTime = (TextView) view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.iv_report_banner, "field 'ivBanner'"), R.id.iv_report_banner, "field 'ivBanner'");
    target.ivBanner = (ScaleImageView) view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.tv_report_des, "field 'tvReportDes'"), R.id.tv_report_des, "field 'tvReportDes'");
    target.tvDes = (TextView) view;
    view = finder.castView((View) finder.findRequiredView(source, R.id.tv_report_during, "field 'tvDuring'"), R.id.tv_report_during, "field 'tvDuring'");
    target.tvDuring = (TextView) view;
  }

  /**
   * Nulls exactly the fields bind set, and no others.
   */
  @Override public void unbind(T target) {
    target.layoutRoot = null;
    target.tvTime = null;
    target.ivBanner = null;
    target.tvDes = null;
    target.tvDuring = null;
  }
}
