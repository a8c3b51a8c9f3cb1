/*
 * Connects the club event screen's seven views to the activity's fields. Each view is looked up
 * with findRequiredView, whose message names the field in the error if the view is absent. The
 * list, toolbar, refresh layout and text view are cast to their field types, while the empty,
 * offline and load-failure views are kept as plain View. unbind clears all seven fields.
 */
package net.tortara.runtopia.app.me.club.actfrag;

import android.view.View;

import butterknife.ButterKnife;

import net.tortara.R;

public class MyClubEventActivity$$ViewBinder<T extends net.tortara.runtopia.app.me.club.actfrag.MyClubEventActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131297767, "field 'mCommonToolbar'");
    target.toolbar = finder.castView(view, 2131297767, "field 'mCommonToolbar'");
    view = finder.findRequiredView(source, R.id.myClubRecyclerView, "field 'myClubRecyclerView'");
    target.recyclerView = finder.castView(view, R.id.myClubRecyclerView, "field 'myClubRecyclerView'");
    view = finder.findRequiredView(source, R.id.myClubNoContentView, "field 'myClubNoContentView'");
    // No cast is needed because the field itself is declared as View; the same holds for the
    // offline and load-failure views below.
    target.noContentView = view;
    view = finder.findRequiredView(source, R.id.myClubNoNetView, "field 'myClubNoNetView'");
    target.noNetView = view;
    view = finder.findRequiredView(source, R.id.myClubLoadFailView, "field 'myClubLoadFailView'");
    target.loadFailView = view;
    view = finder.findRequiredView(source, R.id.mTvViewNoContentInfo, "field 'mTvViewNoContentInfo'");
    target.noContentText = finder.castView(view, R.id.mTvViewNoContentInfo, "field 'mTvViewNoContentInfo'");
    view = finder.findRequiredView(source, R.id.myClubRefreshLayout, "field 'myClubRefreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.myClubRefreshLayout, "field 'myClubRefreshLayout'");
  }

  @Override
  public void unbind(T target) {
    target.toolbar = null;
    target.recyclerView = null;
    target.noContentView = null;
    target.noNetView = null;
    target.loadFailView = null;
    target.noContentText = null;
    target.refreshLayout = null;
  }
}
