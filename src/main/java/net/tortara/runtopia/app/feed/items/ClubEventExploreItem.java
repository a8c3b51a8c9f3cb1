/*
 * Groups a list of club events into one explore entry under the caller's view type; the @NonNull
 * on the list is only a lint hint, so a null still gets stored at runtime.
 */
package net.tortara.runtopia.app.feed.items;

import androidx.annotation.NonNull;

import java.util.List;

import net.tortara.runtopia.app.me.club.model.ClubEventBean;

public class ClubEventExploreItem extends BaseExploreItem {

    public List<ClubEventBean> clubEvents;

    public ClubEventExploreItem(@NonNull List<ClubEventBean> clubEvents, int viewType) {
        super(viewType);
        this.clubEvents = clubEvents;
    }

    public List<ClubEventBean> getClubEvents() {
        return clubEvents;
    }

    public void setClubEvents(List<ClubEventBean> clubEvents) {
        this.clubEvents = clubEvents;
    }
}
