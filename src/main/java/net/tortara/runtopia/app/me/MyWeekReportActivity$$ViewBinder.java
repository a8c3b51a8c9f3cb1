/*
 * Binds MyWeekReportActivity's toolbar, list and refresh layout fields to their views in the
 * inflated layout, and clears them again on unbind.
 */
package net.tortara.runtopia.app.me;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.elmetra.libswipeload.materialLayout.SmartRefreshLayout;

import net.tortara.R;

public class MyWeekReportActivity$$ViewBinder<T extends net.tortara.runtopia.app.me.MyWeekReportActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each findRequiredView fails if its view is absent, so the layout must contain all three
    // views. castView then converts each one to its field's type.
    view = (View) finder.findRequiredView(source, 2131297767, "field 'mCommonToolbar'");
    target.toolbar = (Toolbar) finder.castView(view, 2131297767, "field 'mCommonToolbar'");
    view = (View) finder.findRequiredView(source, R.id.rv_week_report_list, "field 'rvReportList'");
    target.recyclerView = (RecyclerView) finder.castView(view, R.id.rv_week_report_list, "field 'rvReportList'");
    view = (View) finder.findRequiredView(source, R.id.refresh, "field 'refresh'");
    target.refreshLayout = (SmartRefreshLayout) finder.castView(view, R.id.refresh, "field 'refresh'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the activity's references to its views once unbinding happens.
    target.toolbar = null;
    target.recyclerView = null;
    target.refreshLayout = null;
  }
}
