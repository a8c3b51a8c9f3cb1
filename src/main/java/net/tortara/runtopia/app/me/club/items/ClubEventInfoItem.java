/*
 * Wraps one ClubEventInfo as a list entry by storing it in eventInfo and passing itemType to
 * BaseExploreItem; the public field and the setter both let callers replace it later.
 */
package net.tortara.runtopia.app.me.club.items;

import net.tortara.runtopia.app.feed.items.BaseExploreItem;
import net.tortara.runtopia.app.me.club.model.ClubEventInfo;

public class ClubEventInfoItem extends BaseExploreItem {

    public ClubEventInfo eventInfo;

    public ClubEventInfoItem(ClubEventInfo clubInfo , int itemType) {
        super(itemType);
        this.eventInfo = clubInfo;
    }

    public ClubEventInfo getEventInfo() {
        return eventInfo;
    }

    public void setEventInfo(ClubEventInfo eventInfo) {
        this.eventInfo = eventInfo;
    }
}
