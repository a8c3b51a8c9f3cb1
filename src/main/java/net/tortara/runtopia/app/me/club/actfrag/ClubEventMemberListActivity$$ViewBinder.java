/*
 * Binds seven views of the event member list layout onto the activity's public fields, and clears
 * them again on unbind. bind looks up each view by id on the source through the Finder. The
 * toolbar, list, refresh layout and info text go through castView to get their types. The three
 * state views are stored as plain View. unbind nulls the same seven fields so the target stops
 * holding the views.
 */
package net.tortara.runtopia.app.me.club.actfrag;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import net.tortara.R;

public class ClubEventMemberListActivity$$ViewBinder<T extends ClubEventMemberListActivity> implements ButterKnife.ViewBinder<T> {

    @Override

    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;

        // findRequiredView fails with an error naming the given field when the id is not in the
        // layout, so every one of these views must exist in the bound layout.
        view = (View) finder.findRequiredView(source, R.id.mCommonToolbar, "field 'mCommonToolbar'");

        target.toolbar = (Toolbar) finder.castView(view, R.id.mCommonToolbar, "field 'mCommonToolbar'");

        view = (View) finder.findRequiredView(source, R.id.mClubMemberRecyclerView, "field 'mClubMemberRecyclerView'");

        target.memberRecyclerView = (RecyclerView) finder.castView(view, R.id.mClubMemberRecyclerView, "field 'mClubMemberRecyclerView'");

        view = (View) finder.findRequiredView(source, R.id.mClubMemberRefresh, "field 'mClubMemberRefresh'");

        target.refreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.mClubMemberRefresh, "field 'mClubMemberRefresh'");

        view = (View) finder.findRequiredView(source, R.id.mCluMemberNoContentView, "field 'mCluMemberNoContentView'");

        // The no-content, no-network and load-fail views are only shown or hidden, so no cast is
        // needed.
        target.noContentView = view;

        view = (View) finder.findRequiredView(source, R.id.mCluMemberNoNetView, "field 'mCluMemberNoNetView'");

        target.noNetView = view;

        view = (View) finder.findRequiredView(source, R.id.mCluMemberLoadFailView, "field 'mCluMemberLoadFailView'");

        target.loadFailView = view;

        view = (View) finder.findRequiredView(source, R.id.mTvViewNoContentInfo, "field 'mTvViewNoContentInfo'");

        target.noContentInfo = (TextView) finder.castView(view, R.id.mTvViewNoContentInfo, "field 'mTvViewNoContentInfo'");

    }



    @Override

    public void unbind(T target) {

        // Clears the fields in the same set that bind fills.
        target.toolbar = null;

        target.memberRecyclerView = null;

        target.refreshLayout = null;

        target.noContentView = null;

        target.noNetView = null;

        target.loadFailView = null;

        target.noContentInfo = null;

    }

}
