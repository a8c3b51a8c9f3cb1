/*
 * Carries a list of praise records together with a FeedItemBean as one BaseItem entry; both can be
 * replaced through their setters, while the view type stays as constructed.
 */
package net.tortara.runtopia.app.feed.items;

import androidx.annotation.NonNull;

import java.util.List;

import net.tortara.runtopia.app.feed.model.FeedItemBean;
import net.tortara.runtopia.lib.model.BlastComments;

/**
 * 点赞列表
 */
public class PraiseCommonItem extends BaseItem {

    public List<BlastComments> comments;
    /**
     * 动态
     */
    public FeedItemBean feedItem;


    public PraiseCommonItem(@NonNull List<BlastComments> comments,
                            FeedItemBean feedItem,
                            int viewType) {
        super(viewType);
        this.comments = comments;
        this.feedItem = feedItem;

    }

    public List<BlastComments> getComments() {
        return comments;
    }

    public void setComments(List<BlastComments> comments) {
        this.comments = comments;
    }

    public FeedItemBean getFeedItem() {
        return feedItem;
    }

    public void setFeedItem(FeedItemBean feedItem) {
        this.feedItem = feedItem;
    }
}
