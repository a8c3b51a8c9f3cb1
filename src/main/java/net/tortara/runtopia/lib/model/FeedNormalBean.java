/*
 * Wraps a list of FeedDetail entries as one LitePal model object.
 */
package net.tortara.runtopia.lib.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class FeedNormalBean extends DataSupport implements Serializable{

    public List<FeedDetail> normalFeedList = new ArrayList<>();

    /**
     * Replaces the initial empty list with the caller's reference, so a null argument leaves
     * normalFeedList null.
     */
    public FeedNormalBean(List<FeedDetail> feeds) {
        this.normalFeedList = feeds;
    }

    public List<FeedDetail> getNormalFeedList() {
        return normalFeedList;
    }

    public void setNormalFeedList(List<FeedDetail> normalFeedList) {
        this.normalFeedList = normalFeedList;
    }
}
