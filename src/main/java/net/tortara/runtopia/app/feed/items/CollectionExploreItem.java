/*
 * Bundles a list of news detail beans as one explore entry with a caller-chosen view type;
 * getNewsDetails returns the stored reference itself, so edits through it change the item.
 */
package net.tortara.runtopia.app.feed.items;

import androidx.annotation.NonNull;

import java.util.List;

import net.tortara.runtopia.app.collection.model.NewsDetailBean;

public class CollectionExploreItem  extends BaseExploreItem{
    public List<NewsDetailBean> newsDetails;

    public CollectionExploreItem(@NonNull List<NewsDetailBean> newsDetails, int viewType) {
        super(viewType);
        this.newsDetails = newsDetails;
    }
    public List<NewsDetailBean> getNewsDetails() {
        return newsDetails;
    }

    public void setNewsDetails(List<NewsDetailBean> newsDetails) {
        this.newsDetails = newsDetails;
    }
}
