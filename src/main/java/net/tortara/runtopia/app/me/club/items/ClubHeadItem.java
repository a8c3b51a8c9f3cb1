/*
 * Wraps a ClubInfo as one list entry, passing itemType to BaseExploreItem; the info can be
 * replaced through the field or the setter.
 */
package net.tortara.runtopia.app.me.club.items;

import net.tortara.runtopia.app.feed.items.BaseExploreItem;
import net.tortara.runtopia.app.me.club.model.ClubInfo;

public class ClubHeadItem extends BaseExploreItem {
    public ClubInfo info;

    public ClubHeadItem(ClubInfo info , int itemType) {
        super(itemType);
        this.info = info;
    }

    public ClubInfo getInfo() {
        return info;
    }

    public void setInfo(ClubInfo info) {
        this.info = info;
    }
}
