/*
 * Holds a list of FeedDetail objects as one explore entry; unlike MomentCommonExploreItem it
 * carries FeedDetail rather than FeedItemBean, with the view type fixed at construction.
 */
package net.tortara.runtopia.app.feed.items;

import androidx.annotation.NonNull;

import java.util.List;

import net.tortara.runtopia.lib.model.FeedDetail;

public class MomentExploreItem extends BaseExploreItem {
    public List<FeedDetail> feedDetails;

    public MomentExploreItem(@NonNull List<FeedDetail> feedDetails, int viewType) {
        super(viewType);
        this.feedDetails = feedDetails;
    }

    public List<FeedDetail> getFeedDetails() {
        return feedDetails;
    }

    public void setFeedDetails(List<FeedDetail> feedDetails) {
        this.feedDetails = feedDetails;
    }
}
