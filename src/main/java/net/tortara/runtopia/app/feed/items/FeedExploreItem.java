/*
 * Wraps one FeedDetail as an explore entry; setFeedDetail replaces the detail while the view type
 * set in the constructor stays fixed.
 */
package net.tortara.runtopia.app.feed.items;

import androidx.annotation.NonNull;

import net.tortara.runtopia.lib.model.FeedDetail;

public class FeedExploreItem  extends BaseExploreItem{
    public FeedDetail feedDetail;

    public FeedExploreItem(@NonNull FeedDetail feedDetail, int viewType) {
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
