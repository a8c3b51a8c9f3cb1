/*
 * Fills the nine text fields of the result header from its layout. bind looks them up in a fixed
 * order: the score view, then three label views, three value views and two unit views, casting
 * each to its field's type. unbind nulls the same nine fields. findRequiredView fails with an
 * error naming the field when an id is absent, so the header layout must contain every id used
 * here.
 */
package net.tortara.runtopia.app.accessory.bodyFatScale.adapter;

import android.view.View;

import butterknife.ButterKnife;

import net.tortara.R;

public class BfsResultAdapter$ViewHolderHeader$$ViewBinder<T extends BfsResultAdapter.ViewHolderHeader> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_score, "field 'tvScore'");
    target.tvScore = finder.castView(view, R.id.tv_score, "field 'tvScore'");
    view = finder.findRequiredView(source, R.id.tv_result_jrl, "field 'tvJrlDes'");
    target.tvJrlDes = finder.castView(view, R.id.tv_result_jrl, "field 'tvJrlDes'");
    view = finder.findRequiredView(source, R.id.tv_result_tz, "field 'tvTzDes'");
    target.tvTzDes = finder.castView(view, R.id.tv_result_tz, "field 'tvTzDes'");
    view = finder.findRequiredView(source, R.id.tv_result_zfl, "field 'tvZflDes'");
    target.tvZflDes = finder.castView(view, R.id.tv_result_zfl, "field 'tvZflDes'");
    view = finder.findRequiredView(source, R.id.tv_result_jrl_value, "field 'tvJrl'");
    target.tvJrl = finder.castView(view, R.id.tv_result_jrl_value, "field 'tvJrl'");
    view = finder.findRequiredView(source, R.id.tv_result_tz_value, "field 'tvTz'");
    target.tvTz = finder.castView(view, R.id.tv_result_tz_value, "field 'tvTz'");
    view = finder.findRequiredView(source, R.id.tv_result_zfl_value, "field 'tvZfl'");
    target.tvZfl = finder.castView(view, R.id.tv_result_zfl_value, "field 'tvZfl'");
    // Only the muscle and weight values have unit views; the fat-rate value at tv_result_zfl_value
    // is bound without one.
    view = finder.findRequiredView(source, R.id.tv_result_jrl_unit, "field 'tvJrlUnit'");
    target.tvJrlUnit = finder.castView(view, R.id.tv_result_jrl_unit, "field 'tvJrlUnit'");
    view = finder.findRequiredView(source, R.id.tv_result_tz_unit, "field 'tvTzUnit'");
    target.tvTzUnit = finder.castView(view, R.id.tv_result_tz_unit, "field 'tvTzUnit'");
  }

  @Override
  public void unbind(T target) {
    // Clearing all nine fields releases the header's views, so a holder read after unbind sees
    // nulls.
    target.tvScore = null;
    target.tvJrlDes = null;
    target.tvTzDes = null;
    target.tvZflDes = null;
    target.tvJrl = null;
    target.tvTz = null;
    target.tvZfl = null;
    target.tvJrlUnit = null;
    target.tvTzUnit = null;
  }
}
