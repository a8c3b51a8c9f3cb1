/*
 * Wraps a list of feed items in a holder that is both serializable and persistable through
 * LitePal.
 */
package net.tortara.runtopia.app.feed.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 论坛FEED列表
 */
public class FeedListBean extends DataSupport implements Serializable {
    public List<FeedItemBean> normalFeedList = new ArrayList<FeedItemBean>(); //普通游记列表

    /**
     * Replaces the default empty list with the given one, so a null argument leaves the field
     * null.
     */
    public FeedListBean(List<FeedItemBean> normalFeedList) {
        this.normalFeedList = normalFeedList;
    }


    public List<FeedItemBean> getNormalFeedList() {
        return normalFeedList;
    }


    public void setNormalFeedList(List<FeedItemBean> normalFeedList) {
        this.normalFeedList = normalFeedList;
    }
}
