/*
 * Binds the album list activity's view fields to views found in a layout source and releases them
 * again. bind asks the ButterKnife finder for each required view by id, casts it to the field's
 * type where that is not a plain View, and stores it on the target. The quoted field name is the
 * description the finder reports when a view is missing. unbind nulls the same seven fields, so
 * the target stops holding the views; bind must run before the activity reads any of them.
 */
package net.tortara.runtopia.app.me.club.actfrag;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import net.tortara.R;

public class ClubAlbumListActivity$$ViewBinder<T extends ClubAlbumListActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.toolbar = (Toolbar) finder.castView((View) finder.findRequiredView(source, 2131297767, "field 'mCommonToolbar'"), 2131297767, "field 'mCommonToolbar'");
        target.recyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.mClubMemberRecyclerView, "field 'mClubMemberRecyclerView'"), R.id.mClubMemberRecyclerView, "field 'mClubMemberRecyclerView'");
        target.refreshLayout = (SwipeRefreshLayout) finder.castView((View) finder.findRequiredView(source, R.id.mClubMemberRefresh, "field 'mClubMemberRefresh'"), R.id.mClubMemberRefresh, "field 'mClubMemberRefresh'");
        // These three state views are declared as plain View fields, so the found view is assigned
        // without a castView step.
        target.noContentView = (View) finder.findRequiredView(source, R.id.mCluMemberNoContentView, "field 'mCluMemberNoContentView'");
        target.noNetView = (View) finder.findRequiredView(source, R.id.mCluMemberNoNetView, "field 'mCluMemberNoNetView'");
        target.loadFailView = (View) finder.findRequiredView(source, R.id.mCluMemberLoadFailView, "field 'mCluMemberLoadFailView'");
        target.noContentInfoText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.mTvViewNoContentInfo, "field 'mTvViewNoContentInfo'"), R.id.mTvViewNoContentInfo, "field 'mTvViewNoContentInfo'");
    }

    @Override
    public void unbind(T target) {
        // Clears exactly the fields that bind set, in the same order, so no view reference
        // outlives the binding.
        target.toolbar = null;
        target.recyclerView = null;
        target.refreshLayout = null;
        target.noContentView = null;
        target.noNetView = null;
        target.loadFailView = null;
        target.noContentInfoText = null;
    }
}
