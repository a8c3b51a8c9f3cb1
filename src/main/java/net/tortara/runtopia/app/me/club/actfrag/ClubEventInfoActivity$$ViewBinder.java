/*
 * Connects ClubEventInfoActivity's seven view fields to the views of its inflated layout, and
 * detaches them again. bind looks up each id in source through the finder and stores the result on
 * the target. unbind clears the same fields, so the two methods must stay in step with the fields
 * the activity declares.
 */
package net.tortara.runtopia.app.me.club.actfrag;

import android.view.View;

import butterknife.ButterKnife;

import net.tortara.R;

public class ClubEventInfoActivity$$ViewBinder<T extends ClubEventInfoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup goes through findRequiredView, which fails with the quoted field description when
   * the id is absent from the layout. castView converts the view to the field's declared type
   * (Toolbar, RecyclerView, TextView, Button). The three state views are plain View fields and are
   * assigned without a cast.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131297767, "field 'mCommonToolbar'");
    target.commonToolbar = finder.castView(view, 2131297767, "field 'mCommonToolbar'");
    view = finder.findRequiredView(source, R.id.mClubInfoRecyclerView, "field 'mClubInfoRecyclerView'");
    target.recyclerView = finder.castView(view, R.id.mClubInfoRecyclerView, "field 'mClubInfoRecyclerView'");
    view = finder.findRequiredView(source, R.id.mClubInfoNoContentView, "field 'mClubInfoNoContentView'");
    target.noContentView = view;
    view = finder.findRequiredView(source, R.id.mClubInfoNoNetView, "field 'mClubInfoNoNetView'");
    target.noNetView = view;
    view = finder.findRequiredView(source, R.id.mClubInfoLoadFailView, "field 'mClubInfoLoadFailView'");
    target.loadFailView = view;
    view = finder.findRequiredView(source, R.id.mTvViewNoContentInfo, "field 'mTvViewNoContentInfo'");
    target.noContentText = finder.castView(view, R.id.mTvViewNoContentInfo, "field 'mTvViewNoContentInfo'");
    view = finder.findRequiredView(source, R.id.mNoContentBtn, "field 'mNoContentBtn'");
    target.noContentBtn = finder.castView(view, R.id.mNoContentBtn, "field 'mNoContentBtn'");
  }

  /**
   * Nulls exactly the seven fields that bind set, so the target no longer refers to them after
   * unbinding.
   */
  @Override
  public void unbind(T target) {
    target.commonToolbar = null;
    target.recyclerView = null;
    target.noContentView = null;
    target.noNetView = null;
    target.loadFailView = null;
    target.noContentText = null;
    target.noContentBtn = null;
  }
}
