/*
 * Holds a list of FeedItemBean entries as one explore item with a caller-chosen view type; the
 * list is stored as passed, not copied, and setFeedItems swaps the reference.
 */
package net.tortara.runtopia.app.feed.items;

import androidx.annotation.NonNull;

import java.util.List;

import net.tortara.runtopia.app.feed.model.FeedItemBean;

public class MomentCommonExploreItem extends BaseExploreItem{
    public List<FeedItemBean> feedItems;

    public MomentCommonExploreItem(@NonNull List<FeedItemBean> feedItems, int viewType) {
        super(viewType);
        this.feedItems = feedItems;
    }

    public List<FeedItemBean> getFeedItems() {
        return feedItems;
    }

    public void setFeedItems(List<FeedItemBean> feedItems) {
        this.feedItems = feedItems;
    }
}
