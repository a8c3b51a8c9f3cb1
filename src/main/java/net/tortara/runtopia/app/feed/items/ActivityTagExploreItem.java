/*
 * Wraps a single ActivityTag as one explore entry, paired with a view-type code that
 * BaseExploreItem keeps and returns from getViewType.
 */
package net.tortara.runtopia.app.feed.items;

import androidx.annotation.NonNull;

import net.tortara.runtopia.lib.model.tag.ActivityTag;

public class ActivityTagExploreItem  extends BaseExploreItem{
    public  ActivityTag tag;

    public ActivityTagExploreItem(@NonNull ActivityTag tag, int viewType) {
        super(viewType);
        this.tag = tag;
    }

    public ActivityTag getTag() {
        return tag;
    }

    public void setTag(ActivityTag tag) {
        this.tag = tag;
    }
}
