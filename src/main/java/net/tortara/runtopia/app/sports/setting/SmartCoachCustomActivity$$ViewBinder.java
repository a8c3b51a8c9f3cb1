/*
 * Connects SmartCoachCustomActivity to its inflated layout. bind looks up each view by resource
 * id, casts it and stores it in the activity's public field, and hooks the pace and cadence rows
 * to the activity's onViewClicked. unbind clears the same seven fields, so the activity no longer
 * holds the views.
 */
package net.tortara.runtopia.app.sports.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;

public class SmartCoachCustomActivity$$ViewBinder<T extends SmartCoachCustomActivity> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each required lookup fails when the id is absent from the layout, and the quoted text names
    // the field in that error, so a layout that drops one of these ids stops binding here.
    view = finder.findRequiredView(source, R.id.common_toolbar, "field 'mCommonToolbar'");
    target.commonToolbar = finder.castView(view, R.id.common_toolbar, "field 'mCommonToolbar'");
    view = finder.findRequiredView(source, R.id.tv_custom_pace, "field 'tvCustomPace'");
    target.tvCustomPace = finder.castView(view, R.id.tv_custom_pace, "field 'tvCustomPace'");
    // Both row containers get a debouncing listener, so rapid repeat taps collapse into one click.
    // The clicked view is passed on so that onViewClicked can switch on its id.
    view = finder.findRequiredView(source, R.id.custom_pace, "field 'customPace' and method 'onViewClicked'");
    target.customPace = finder.castView(view, R.id.custom_pace, "field 'customPace'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_custom_cadence, "field 'tvCustomCadence'");
    target.tvCustomCadence = finder.castView(view, R.id.tv_custom_cadence, "field 'tvCustomCadence'");
    view = finder.findRequiredView(source, R.id.custom_cadence, "field 'customCadence' and method 'onViewClicked'");
    target.customCadence = finder.castView(view, R.id.custom_cadence, "field 'customCadence'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_arrow_selector, "field 'btnArrowSelector'");
    target.btnArrowSelector = finder.castView(view, R.id.btn_arrow_selector, "field 'btnArrowSelector'");
    view = finder.findRequiredView(source, R.id.btn_arrow_selector2, "field 'btnArrowSelector2'");
    target.btnArrowSelector2 = finder.castView(view, R.id.btn_arrow_selector2, "field 'btnArrowSelector2'");
  }

  @Override
  public void unbind(T target) {
    // Every field that bind assigns is nulled here, so a binding added above needs a matching line
    // here.
    target.commonToolbar = null;
    target.tvCustomPace = null;
    target.customPace = null;
    target.tvCustomCadence = null;
    target.customCadence = null;
    target.btnArrowSelector = null;
    target.btnArrowSelector2 = null;
  }
}
