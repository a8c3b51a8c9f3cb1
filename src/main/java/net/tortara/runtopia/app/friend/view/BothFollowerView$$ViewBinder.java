/*
 * Copies views out of an inflated layout into a BothFollowerView's public fields, then clears them
 * again. bind looks up each required view by its resource id in the given source. unbind sets the
 * same seven fields back to null, so the two methods must list the same fields.
 */
package net.tortara.runtopia.app.friend.view;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import net.tortara.R;
import net.tortara.runtopia.lib.view.swipy.SwipyRefreshLayout;

public class BothFollowerView$$ViewBinder<T extends BothFollowerView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView fails instead of returning null when the id is absent. castView checks
        // the view against the field's narrower type, and the quoted text only labels the field in
        // that failure's message.
        target.refreshLayout = (SwipyRefreshLayout) finder.castView((View) finder.findRequiredView(source, R.id.mFollowRefreshLayout, "field 'mRefreshLayout'"), R.id.mFollowRefreshLayout, "field 'mRefreshLayout'");
        target.recyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.mFollowRecyclerView, "field 'mRecyclerView'"), R.id.mFollowRecyclerView, "field 'mRecyclerView'");
        target.noContentView = (View) finder.findRequiredView(source, R.id.mVFollowNoContent, "field 'mVNoContent'");
        target.noNetView = (View) finder.findRequiredView(source, R.id.mVFollowNoNet, "field 'mVNoNet'");
        target.loadFailView = (View) finder.findRequiredView(source, R.id.mLoadFailView, "field 'mLoadFailView'");
        target.noContentText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.mTvViewNoContentInfo, "field 'mTvViewNoContentInfo'"), R.id.mTvViewNoContentInfo, "field 'mTvViewNoContentInfo'");
        target.noContentButton = (Button) finder.castView((View) finder.findRequiredView(source, R.id.mNoContentBtn, "field 'mNoContentBtn'"), R.id.mNoContentBtn, "field 'mNoContentBtn'");
    }

    @Override
    public void unbind(T target) {
        // Dropping these references lets the views be collected once unbound; the fields stay null
        // until bind runs again.
        target.refreshLayout = null;
        target.recyclerView = null;
        target.noContentView = null;
        target.noNetView = null;
        target.loadFailView = null;
        target.noContentText = null;
        target.noContentButton = null;
    }
}
