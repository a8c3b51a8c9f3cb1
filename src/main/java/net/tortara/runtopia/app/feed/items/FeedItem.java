/*
 * Holds one FeedDetail as a BaseItem entry, the BaseItem counterpart of FeedExploreItem; the
 * detail can be swapped later through setFeedDetail.
 */
package net.tortara.runtopia.app.feed.items;

import androidx.annotation.NonNull;

import net.tortara.runtopia.lib.model.FeedDetail;

public class FeedItem extends BaseItem{
    public FeedDetail feedDetail;

    public FeedItem(@NonNull FeedDetail feedDetail, int viewType) {
        super(viewType);
        this.feedDetail = feedDetail;
    }

    public FeedDetail getFeedDetail() {
        return feedDetail;
    }

    public void setFeedDetail(FeedDetail feedDetail) {
        this.feedDetail = feedDetail;
    }
}
