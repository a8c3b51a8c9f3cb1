/*
 * Wraps one ClubMemberInfo as a list entry; it has the same shape as ClubMemberItem but is a
 * separate class, so code can tell the two apart by type.
 */
package net.tortara.runtopia.app.me.club.items;

import net.tortara.runtopia.app.feed.items.BaseExploreItem;
import net.tortara.runtopia.app.me.club.model.ClubMemberInfo;

public class ClubEventMemberItem extends BaseExploreItem {
    public ClubMemberInfo member;

    public ClubEventMemberItem(ClubMemberInfo member , int itemType) {
        super(itemType);
        this.member = member;
    }

    public ClubMemberInfo getMember() {
        return member;
    }

    public void setMember(ClubMemberInfo member) {
        this.member = member;
    }
}
