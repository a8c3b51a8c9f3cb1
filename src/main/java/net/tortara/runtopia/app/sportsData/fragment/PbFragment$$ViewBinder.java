/*
 * Binds PbFragment's list and its no-network and load-failure views from the source view, and
 * sends clicks on both status views to target.onViewClicked. unbind nulls the three fields but
 * leaves the click listeners set on the views.
 */
package net.tortara.runtopia.app.sportsData.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;

public class PbFragment$$ViewBinder<T extends PbFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mY_PBest_RecyclerView, "field 'mY_PBest_RecyclerView'");
    target.recyclerView = finder.castView(view, R.id.mY_PBest_RecyclerView, "field 'mY_PBest_RecyclerView'");
    view = finder.findRequiredView(source, R.id.my_pb_no_net, "field 'mNoNetWorkView' and method 'onViewClicked'");
    target.noNetView = view;
    // DebouncingOnClickListener ignores clicks that come right after another, so a quick double
    // tap on a status view triggers only one retry.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.mLoadFailView, "field 'mLoadFailView' and method 'onViewClicked'");
    target.loadFailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.noNetView = null;
    target.loadFailView = null;
  }
}
