/*
 * Wires the fragment's six view fields to views looked up by id in the given source, casting where
 * a field is narrower than View, and clears those same fields again on unbind.
 */
package net.tortara.runtopia.app.me.club.actfrag;

import android.view.View;

import butterknife.ButterKnife;

import net.tortara.R;

public class MyClubEventFragment$$ViewBinder<T extends net.tortara.runtopia.app.me.club.actfrag.MyClubEventFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.myClubRecyclerView, "field 'myClubRecyclerView'");
    target.recyclerView = finder.castView(view, R.id.myClubRecyclerView, "field 'myClubRecyclerView'");
    view = finder.findRequiredView(source, R.id.myClubNoContentView, "field 'myClubNoContentView'");
    target.noContentView = view;
    view = finder.findRequiredView(source, R.id.myClubNoNetView, "field 'myClubNoNetView'");
    target.noNetView = view;
    view = finder.findRequiredView(source, R.id.myClubLoadFailView, "field 'myClubLoadFailView'");
    target.loadFailView = view;
    view = finder.findRequiredView(source, R.id.mTvViewNoContentInfo, "field 'mTvViewNoContentInfo'");
    target.noContentInfoText = finder.castView(view, R.id.mTvViewNoContentInfo, "field 'mTvViewNoContentInfo'");
    view = finder.findRequiredView(source, R.id.myClubRefreshLayout, "field 'myClubRefreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.myClubRefreshLayout, "field 'myClubRefreshLayout'");
  }

  @Override
  public void unbind(T target) {
    target.recyclerView = null;
    target.noContentView = null;
    target.noNetView = null;
    target.loadFailView = null;
    target.noContentInfoText = null;
    target.refreshLayout = null;
  }
}
