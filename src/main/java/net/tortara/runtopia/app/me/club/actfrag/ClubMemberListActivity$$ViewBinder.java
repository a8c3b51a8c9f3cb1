/*
 * Binds the seven views of the club member list screen onto the activity's fields, and unbind
 * clears the same seven fields again. bind can only run after the activity's layout has been set,
 * because every lookup is a required one.
 */
package net.tortara.runtopia.app.me.club.actfrag;

import android.view.View;

import butterknife.ButterKnife;

import net.tortara.R;

/**
 * butter Knife auto-generated file, easy on accessing to views
 */
public class ClubMemberListActivity$$ViewBinder<T extends ClubMemberListActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each view is looked up by id with findRequiredView, which fails with the given field
     * description if the layout has no view with that id. castView then converts the view to the
     * field's declared type.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.mCommonToolbar, "field 'mCommonToolbar'");
        target.toolbar = finder.castView(view, R.id.mCommonToolbar, "field 'mCommonToolbar'");

        view = finder.findRequiredView(source, R.id.mClubMemberRecyclerView, "field 'mClubMemberRecyclerView'");
        target.mClubMemberRecyclerView = finder.castView(view, R.id.mClubMemberRecyclerView, "field 'mClubMemberRecyclerView'");

        view = finder.findRequiredView(source, R.id.mClubMemberRefresh, "field 'mClubMemberRefresh'");
        target.mClubMemberRefresh = finder.castView(view, R.id.mClubMemberRefresh, "field 'mClubMemberRefresh'");

        // The three state views are stored as plain View fields, so no cast step is needed for
        // them.
        view = finder.findRequiredView(source, R.id.mCluMemberNoContentView, "field 'mCluMemberNoContentView'");
        target.mCluMemberNoContentView = view;

        view = finder.findRequiredView(source, R.id.mCluMemberNoNetView, "field 'mCluMemberNoNetView'");
        target.mCluMemberNoNetView = view;

        view = finder.findRequiredView(source, R.id.mCluMemberLoadFailView, "field 'mCluMemberLoadFailView'");
        target.mCluMemberLoadFailView = view;

        view = finder.findRequiredView(source, R.id.mTvViewNoContentInfo, "field 'mTvViewNoContentInfo'");
        target.tvViewNocontentInfo = finder.castView(view, R.id.mTvViewNoContentInfo, "field 'mTvViewNoContentInfo'");
    }

    @Override
    public void unbind(T target) {
        // Nulls every field that bind set, so the activity keeps no view references after
        // unbinding.
        target.toolbar = null;
        target.mClubMemberRecyclerView = null;
        target.mClubMemberRefresh = null;
        target.mCluMemberNoContentView = null;
        target.mCluMemberNoNetView = null;
        target.mCluMemberLoadFailView = null;
        target.tvViewNocontentInfo = null;
    }
}
