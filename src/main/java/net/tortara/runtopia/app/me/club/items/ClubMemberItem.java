/*
 * Wraps one ClubMemberInfo as a list entry; it has the same shape as ClubEventMemberItem but is a
 * separate type, so the two can be told apart at runtime.
 */
package net.tortara.runtopia.app.me.club.items;

import net.tortara.runtopia.app.feed.items.BaseExploreItem;
import net.tortara.runtopia.app.me.club.model.ClubMemberInfo;

public class ClubMemberItem extends BaseExploreItem {
    public ClubMemberInfo member;

    public ClubMemberItem(ClubMemberInfo member , int itemType) {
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
