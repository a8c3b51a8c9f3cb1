/*
 * Wraps a list of FeedDetail entries so that one feed entry can carry them as a single
 * persistable, serializable object.
 */
package net.tortara.modle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class FeedNormalBean extends DataSupport implements Serializable {
    private List<FeedDetail> normalFeedList =new ArrayList<>();

    /**
     * Stores the caller's list itself rather than a copy, replacing the empty initial list.
     */
    public FeedNormalBean(List<FeedDetail> normalFeedList) {
        this.normalFeedList = normalFeedList;
    }

    public List<FeedDetail> getNormalFeedList() {
        return normalFeedList;
    }

    public void setNormalFeedList(List<FeedDetail> normalFeedList) {
        this.normalFeedList = normalFeedList;
    }
}
