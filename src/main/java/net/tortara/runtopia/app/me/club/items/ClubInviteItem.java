/*
 * Wraps one ClubInvite as a list entry and keeps a boolean checked flag beside the invite, which
 * the field or the accessors can change.
 */
package net.tortara.runtopia.app.me.club.items;

import net.tortara.runtopia.app.feed.items.BaseExploreItem;
import net.tortara.runtopia.app.me.club.model.ClubInvite;

public class ClubInviteItem extends BaseExploreItem {
    public ClubInvite invite;
    /**
     * The constructor does not set this, so each new item starts unchecked (false).
     */
    public boolean checked;
    public ClubInviteItem(ClubInvite invite , int itemType) {
        super(itemType);
        this.invite = invite;
    }

    public ClubInvite getInvite() {
        return invite;
    }

    public void setInvite(ClubInvite invite) {
        this.invite = invite;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
