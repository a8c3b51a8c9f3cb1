/*
 * Wraps one FeedItemBean as a BaseItem entry with a caller-chosen view type; setFeedItem swaps the
 * bean without changing that type.
 */
package net.tortara.runtopia.app.feed.items;

import androidx.annotation.NonNull;

import net.tortara.runtopia.app.feed.model.FeedItemBean;

public class FeedCommonItem extends BaseItem {

    public FeedItemBean feedItem;

    public FeedCommonItem(@NonNull FeedItemBean feedItem, int viewType) {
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
