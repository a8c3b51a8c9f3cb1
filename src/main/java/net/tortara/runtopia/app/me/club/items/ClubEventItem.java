/*
 * Wraps one ClubEventBean as a list entry: itemType goes to BaseExploreItem, and the event stays
 * replaceable through the public field or the setter.
 */
package net.tortara.runtopia.app.me.club.items;

import net.tortara.runtopia.app.feed.items.BaseExploreItem;
import net.tortara.runtopia.app.me.club.model.ClubEventBean;

public class ClubEventItem extends BaseExploreItem {
    public ClubEventBean event;

    public ClubEventItem(ClubEventBean event , int itemType) {
        super(itemType);
        this.event = event;
    }

    public ClubEventBean getEvent() {
        return event;
    }

    public void setEvent(ClubEventBean event) {
        this.event = event;
    }
}
