/*
 * Puts a whole list of clubs into one list entry; the list reference is stored as given, so later
 * changes to that list show through this item.
 */
package net.tortara.runtopia.app.me.club.items;

import java.util.List;

import net.tortara.runtopia.app.feed.items.BaseExploreItem;
import net.tortara.runtopia.app.me.club.model.ClubBean;

public class ClubFindItem extends BaseExploreItem {


    public List<ClubBean> clubs;

    public ClubFindItem(List<ClubBean> clubs , int itemType) {
        super(itemType);
        this.clubs = clubs;

    }

    public List<ClubBean> getClubs() {
        return clubs;
    }

    public void setClubs(List<ClubBean> clubs) {
        this.clubs = clubs;
    }
}
