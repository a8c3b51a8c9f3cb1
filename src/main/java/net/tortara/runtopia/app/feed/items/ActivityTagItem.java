/*
 * Holds a list of activity tags as one BaseItem entry with its view type; the list reference is
 * stored and returned as given, so changes made through it show up in the item.
 */
package net.tortara.runtopia.app.feed.items;

import androidx.annotation.NonNull;

import java.util.List;

import net.tortara.runtopia.lib.model.tag.ActivityTag;

/**
 * 话题列表，含多个话题
 */
public class ActivityTagItem extends BaseItem {
    public List<ActivityTag> tags;

    public ActivityTagItem(@NonNull List<ActivityTag> tags, int viewType) {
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
