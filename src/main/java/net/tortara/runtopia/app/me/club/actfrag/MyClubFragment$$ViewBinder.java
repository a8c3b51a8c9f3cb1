/*
 * Looks up each view the club-list fragment needs by its id in the inflated layout and stores it
 * in the matching field of the target, casting where the field's type is narrower than View. The
 * button shown when there is no content also gets a click listener that calls the target's
 * onCreateClubClick. unbind clears the same seven fields that bind sets.
 */
package net.tortara.runtopia.app.me.club.actfrag;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;

public class MyClubFragment$$ViewBinder<T extends MyClubFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, and the quoted text names the field in that
    // failure. Every view here is therefore mandatory in the layout.
    view = finder.findRequiredView(source, R.id.myClubRecyclerView, "field 'myClubRecyclerView'");
    target.clubRecyclerView = finder.castView(view, R.id.myClubRecyclerView, "field 'myClubRecyclerView'");
    view = finder.findRequiredView(source, R.id.myClubNoContentView, "field 'myClubNoContentView'");
    target.noContentView = view;
    view = finder.findRequiredView(source, R.id.myClubNoNetView, "field 'myClubNoNetView'");
    target.noNetView = view;
    view = finder.findRequiredView(source, R.id.myClubLoadFailView, "field 'myClubLoadFailView'");
    target.loadFailView = view;
    view = finder.findRequiredView(source, R.id.mTvViewNoContentInfo, "field 'mTvViewNoContentInfo'");
    target.noContentText = finder.castView(view, R.id.mTvViewNoContentInfo, "field 'mTvViewNoContentInfo'");
    view = finder.findRequiredView(source, R.id.mNoContentBtn, "field 'mNoContentBtn' and method 'onCreateClubClick'");
    target.noContentButton = finder.castView(view, R.id.mNoContentBtn, "field 'mNoContentBtn'");
    // The debouncing listener collapses clicks that arrive together, so a double tap opens the
    // creation screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCreateClubClick();
      }
    });
    view = finder.findRequiredView(source, R.id.myClubRefreshLayout, "field 'myClubRefreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.myClubRefreshLayout, "field 'myClubRefreshLayout'");
  }

  /**
   * Nulling the fields means the target no longer holds the views after unbinding.
   */
  @Override
  public void unbind(T target) {
    target.clubRecyclerView = null;
    target.noContentView = null;
    target.noNetView = null;
    target.loadFailView = null;
    target.noContentText = null;
    target.noContentButton = null;
    target.refreshLayout = null;
  }
}
