/*
 * Wraps a list of LiveListItemBean as one explore-feed item. The constructor passes the explore
 * type to BaseExploreItem and keeps a reference to the caller's list rather than a copy. As a
 * result, later changes to that list show through getLiveListList.
 */
package net.tortara.runtopia.app.feed.model;

import androidx.annotation.NonNull;

import java.util.List;

import net.tortara.runtopia.app.feed.items.BaseExploreItem;

public class LiveListBean extends BaseExploreItem {

    public List<LiveListItemBean> mLiveListList;

    public LiveListBean(@NonNull List<LiveListItemBean> liveListList, int exporeType) {
        super(exporeType);
        mLiveListList = liveListList;
    }

    public List<LiveListItemBean> getLiveListList() {
        return mLiveListList;
    }

    public void setLiveListList(List<LiveListItemBean> liveListList) {
        mLiveListList = liveListList;
    }
}
