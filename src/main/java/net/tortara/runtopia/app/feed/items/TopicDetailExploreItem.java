/*
 * Wraps one ActivityTagDetail as an explore entry with the caller's view type; setTagDetail
 * replaces the detail object while the type stays fixed.
 */
package net.tortara.runtopia.app.feed.items;

import androidx.annotation.NonNull;

import net.tortara.runtopia.lib.model.tag.ActivityTagDetail;

public class TopicDetailExploreItem extends BaseExploreItem {
    public ActivityTagDetail tagDetail;

    public TopicDetailExploreItem(@NonNull ActivityTagDetail tagDetail, int viewType) {
        super(viewType);
        this.tagDetail = tagDetail;
    }

    public ActivityTagDetail getTagDetail() {
        return tagDetail;
    }

    public void setTagDetail(ActivityTagDetail tagDetail) {
        this.tagDetail = tagDetail;
    }
}
