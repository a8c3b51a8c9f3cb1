package net.tortara.runtopia.app.feed.inter;

import java.util.List;

import net.tortara.runtopia.lib.model.FeedDetail;
import net.tortara.runtopia.lib.model.tag.ActivityTagDetail;

/**
 * Callback for a topic page that delivers a tag's details together with its feed list, plus an
 * isRefresh flag telling the page whether the update is a refresh.
 */
public interface OnTopicDetailListener {


    public void updateTopicAdapter(ActivityTagDetail activityTagDetail, List<FeedDetail> feedDetailList, boolean isRefresh);


}
