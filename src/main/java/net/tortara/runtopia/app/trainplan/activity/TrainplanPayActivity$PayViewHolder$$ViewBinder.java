/*
 * Finds the six views of one price-grid row in the given source and assigns each to a
 * PayViewHolder field, cast to that field's declared type. unbind sets all six fields back to
 * null.
 */
package net.tortara.runtopia.app.trainplan.activity;

import android.view.View;

import butterknife.ButterKnife;

import net.tortara.R;

public class TrainplanPayActivity$PayViewHolder$$ViewBinder<T extends TrainplanPayActivity.PayViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup here is required, so the row layout must contain each of these ids or binding
    // fails for the first row built.
    view = (View) finder.findRequiredView(source, R.id.layout_stroke, "field 'frameLayout'");
    target.frameLayout = finder.castView(view, R.id.layout_stroke, "field 'frameLayout'");
    view = (View) finder.findRequiredView(source, R.id.tv_off, "field 'tvOff'");
    target.tvOff = finder.castView(view, R.id.tv_off, "field 'tvOff'");
    view = (View) finder.findRequiredView(source, R.id.tv_during, "field 'tvDuring'");
    target.tvDuring = finder.castView(view, R.id.tv_during, "field 'tvDuring'");
    view = (View) finder.findRequiredView(source, R.id.tv_money, "field 'tvMoney'");
    target.tvMoney = finder.castView(view, R.id.tv_money, "field 'tvMoney'");
    view = (View) finder.findRequiredView(source, R.id.tv_des, "field 'tvDes'");
    target.tvDes = finder.castView(view, R.id.tv_des, "field 'tvDes'");
    view = (View) finder.findRequiredView(source, R.id.tv_per_month, "field 'tvPerMonth'");
    target.tvPerMonth = finder.castView(view, R.id.tv_per_month, "field 'tvPerMonth'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields drops the holder's references to its row views.
    target.frameLayout = null;
    target.tvOff = null;
    target.tvDuring = null;
    target.tvMoney = null;
    target.tvDes = null;
    target.tvPerMonth = null;
  }
}
