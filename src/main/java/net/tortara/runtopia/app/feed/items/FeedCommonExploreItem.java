/*
 * Wraps one FeedItemBean as an explore entry; it holds the same bean type as FeedCommonItem but is
 * built on BaseExploreItem, so it uses the explore view-type codes.
 */
package net.tortara.runtopia.app.feed.items;

import androidx.annotation.NonNull;

import net.tortara.runtopia.app.feed.model.FeedItemBean;

public class FeedCommonExploreItem extends BaseExploreItem {

    public FeedItemBean feedItem;

    public FeedCommonExploreItem(@NonNull FeedItemBean feedItem, int viewType) {
        super(viewType);
        this.feedItem = feedItem;
    }

    public FeedItemBean getFeedItem() {
        return feedItem;
    }

    public void setFeedItem(FeedItemBean feedItem) {
        this.feedItem = feedItem;
    }
}
