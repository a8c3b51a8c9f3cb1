/*
 * Connects FollowActivity's view fields to its layout. bind looks up each required view in the
 * source by resource id and assigns it to the target, and unbind sets the same seven fields back
 * to null so the activity stops holding the views. bind must run before any code that touches
 * these fields.
 */
package net.tortara.runtopia.app.feed;

import android.view.View;

import butterknife.ButterKnife;

import net.tortara.R;

public class FollowActivity$$ViewBinder<T extends net.tortara.runtopia.app.feed.FollowActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // The quoted string names the field in the error findRequiredView raises when the id is
        // missing from the layout; castView converts the found View to the field's narrower type.
        target.toolbar = finder.castView((View) finder.findRequiredView(source, R.id.common_toolbar, "field 'mCommonToolbar'"), R.id.common_toolbar, "field 'mCommonToolbar'");
        target.refreshLayout = finder.castView((View) finder.findRequiredView(source, R.id.mFollowRefreshLayout, "field 'mFollowRefreshLayout'"), R.id.mFollowRefreshLayout, "field 'mFollowRefreshLayout'");
        target.recyclerView = finder.castView((View) finder.findRequiredView(source, R.id.mFollowRecyclerView, "field 'mFollowRecyclerView'"), R.id.mFollowRecyclerView, "field 'mFollowRecyclerView'");
        // The three placeholder fields are typed as plain View, so no castView step is needed for
        // them.
        target.noContentView = (View) finder.findRequiredView(source, R.id.mVFollowNoContent, "field 'mVFollowNoContent'");
        target.noNetView = (View) finder.findRequiredView(source, R.id.mVFollowNoNet, "field 'mVFollowNoNet'");
        target.loadFailView = (View) finder.findRequiredView(source, R.id.mLoadFailView, "field 'mLoadFailView'");
        target.noContentInfoView = finder.castView((View) finder.findRequiredView(source, R.id.mTvViewNoContentInfo, "field 'mTvViewNoContentInfo'"), R.id.mTvViewNoContentInfo, "field 'mTvViewNoContentInfo'");
    }

    @Override
    public void unbind(T target) {
        // unbind clears exactly the fields bind assigned, in the same order.
        target.toolbar = null;
        target.refreshLayout = null;
        target.recyclerView = null;
        target.noContentView = null;
        target.noNetView = null;
        target.loadFailView = null;
        target.noContentInfoView = null;
    }
}
