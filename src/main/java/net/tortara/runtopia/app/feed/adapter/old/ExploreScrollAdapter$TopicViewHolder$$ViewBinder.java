/*
 * Binds a TopicViewHolder's row layout and topic text fields to views found by id in the inflated
 * item, and unbind nulls both. The holder constructor uses topicText right after binding, so both
 * ids must exist in the topic layout.
 */
package net.tortara.runtopia.app.feed.adapter.old;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.tortara.R;

public class ExploreScrollAdapter$TopicViewHolder$$ViewBinder<T extends ExploreScrollAdapter.TopicViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.topicLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.mScrollTopicRLayout, "field 'mScrollTopicRLayout'"), R.id.mScrollTopicRLayout, "field 'mScrollTopicRLayout'");
        target.topicText = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.mScrollTopicTv, "field 'mScrollTopicTv'"), R.id.mScrollTopicTv, "field 'mScrollTopicTv'");
    }

    @Override
    public void unbind(T target) {
        target.topicLayout = null;
        target.topicText = null;
    }
}
