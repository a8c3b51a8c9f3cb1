/*
 * Groups one ActivityTag with two lists for showing it: the articles under the tag and the hot
 * feed items. It is a plain holder with no database base class, so it is never saved as a row
 * itself.
 */
package net.tortara.runtopia.lib.model.tag;

import java.util.ArrayList;
import java.util.List;

import net.tortara.runtopia.app.feed.model.FeedItemBean;

/**
 * 活动TAG详情
 */

public class ActivityTagDetail {

    public ActivityTag tag;
    /**
     * Both lists start empty, so readers can loop over them without a null check unless a setter
     * later puts null in.
     */
    public List<ArticleFeedTag> articles = new ArrayList<>();
    public List<FeedItemBean> hot_feed = new ArrayList<>();

    public ActivityTagDetail(ActivityTag tag) {
        this.tag = tag;
    }

    public List<ArticleFeedTag> getArticles() {
        return articles;
    }

    public List<FeedItemBean> getHot_feed() {
        return hot_feed;
    }

    public ActivityTag getTag() {
        return tag;
    }

    public void setArticles(List<ArticleFeedTag> articles) {
        this.articles = articles;
    }

    public void setHot_feed(List<FeedItemBean> hot_feed) {
        this.hot_feed = hot_feed;
    }

    public void setTag(ActivityTag tag) {
        this.tag = tag;
    }

}
