/*
 * Wires FindClubActivity's view fields to views in its layout and connects the bottom text view's
 * click to onCreateClubClick. bind looks up each view by id, casting it where the field type is
 * narrower than View; unbind clears the same ten fields. The quoted descriptions appear only in
 * the failure messages of ButterKnife's finder.
 */
package net.tortara.runtopia.app.me.club.actfrag;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.tortara.R;
import net.tortara.runtopia.lib.view.BetterRecyclerView;

public class FindClubActivity$$ViewBinder<T extends FindClubActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView throws an exception naming the description when the id is missing from
        // the layout, and castView fails the same way on a type mismatch.
        target.toolbar = (Toolbar) finder.castView((View) finder.findRequiredView(source, R.id.common_toolbar, "field 'mCommonToolbar'"), R.id.common_toolbar, "field 'mCommonToolbar'");
        target.recyclerView = (BetterRecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.mFindClubRecyclerView, "field 'mFindClubRecyclerView'"), R.id.mFindClubRecyclerView, "field 'mFindClubRecyclerView'");
        target.noContentView = (View) finder.findRequiredView(source, R.id.mFindClubNoContentView, "field 'mFindClubNoContentView'");
        target.noNetView = (View) finder.findRequiredView(source, R.id.mFindClubNoNetView, "field 'mFindClubNoNetView'");
        target.loadFailView = (View) finder.findRequiredView(source, R.id.mFindClubLoadFailView, "field 'mFindClubLoadFailView'");
        target.noContentInfo = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.mTvViewNoContentInfo, "field 'mTvViewNoContentInfo'"), R.id.mTvViewNoContentInfo, "field 'mTvViewNoContentInfo'");
        target.noContentButton = (Button) finder.castView((View) finder.findRequiredView(source, R.id.mNoContentBtn, "field 'mNoContentBtn'"), R.id.mNoContentBtn, "field 'mNoContentBtn'");
        View view;
        // One lookup serves both the bottomText field and its click listener.
        view = (View) finder.findRequiredView(source, R.id.mFindClubBottomTv, "field 'mFindClubBottomTv' and method 'onFindClubBottomClick'");
        target.bottomText = (TextView) finder.castView(view, R.id.mFindClubBottomTv, "field 'mFindClubBottomTv'");
        // The debouncing listener ignores clicks that arrive before the previous one has been
        // processed, so a quick double tap normally calls onCreateClubClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCreateClubClick();
            }
        });
        target.bottomView = (View) finder.findRequiredView(source, R.id.mFindClubBottomV, "field 'mFindClubBottomV'");
        target.dividerView = (View) finder.findRequiredView(source, R.id.mFindClubDividerV, "field 'mFindClubDividerV'");
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared; the click listener stays attached to the view.
        target.toolbar = null;
        target.recyclerView = null;
        target.noContentView = null;
        target.noNetView = null;
        target.loadFailView = null;
        target.noContentInfo = null;
        target.noContentButton = null;
        target.bottomText = null;
        target.bottomView = null;
        target.dividerView = null;
    }
}
