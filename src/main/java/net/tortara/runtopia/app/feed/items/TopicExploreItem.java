/*
 * Holds a list of ActivityTag objects as one explore entry, the BaseExploreItem counterpart of
 * ActivityTagItem; setTags swaps the whole list reference.
 */
package net.tortara.runtopia.app.feed.items;

import androidx.annotation.NonNull;

import java.util.List;

import net.tortara.runtopia.lib.model.tag.ActivityTag;

public class TopicExploreItem extends  BaseExploreItem {
    public List<ActivityTag> tags;

    public TopicExploreItem(@NonNull List<ActivityTag> tags, int viewType) {
        super(viewType);
        this.tags = tags;
    }

    public List<ActivityTag> getTags() {
        return tags;
    }

    public void setTags(List<ActivityTag> tags) {
        this.tags = tags;
    }
}
