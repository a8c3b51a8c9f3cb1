/*
 * Shows a club event's details as a row of type 1004 at the top of the list, with an optional
 * footer of type 5 after the rows. A single infoStatus value is shared by all info rows and is
 * handed to each holder at bind time; insertEventInfo and setEventInfo both replace it.
 * insertEventInfo swaps the first info row for a new one at position 0 and keeps the other items,
 * while setEventInfo clears everything first. updateClubInfo patches the club icon and name into
 * the event held at position 0 when the club ids match. userId is read once, from the logged-in
 * user, when the adapter is built.
 */
package net.tortara.runtopia.app.me.club.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.feed.items.BaseExploreItem;
import net.tortara.runtopia.app.me.club.holder.ClubEventInfoHolder;
import net.tortara.runtopia.app.me.club.items.ClubEventInfoItem;
import net.tortara.runtopia.app.me.club.model.ClubBean;
import net.tortara.runtopia.app.me.club.model.ClubEventBean;
import net.tortara.runtopia.app.me.club.model.ClubEventInfo;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.ui.MyApplication;

public class ClubEventInfoRecycleAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<BaseExploreItem> items = new ArrayList<>();
    public boolean isBottom = false;
    public Context context;
    public int infoStatus;
    public int pageIndex = 0;
    public int pageSize = 0;
    public long userId;
    public boolean isLoading = false;

    public class FootViewHolder extends RecyclerView.ViewHolder {
        public FootViewHolder(View itemView) {
            super(itemView);
        }
    }

    public ClubEventInfoRecycleAdapter(Context context) {
        this.context = context;
        // With no user info, userId keeps its default of 0.
        if (MyApplication.getUserInfo() != null) {
            userId = MyApplication.getUserInfo().getUser_id();
        }
    }

    /**
     * The footer is added only when at least three items remain after removal: 2 items get none,
     * and 3 items get one at position 3.
     */
    public void addFooter() {
        removeFooter(true);
        if (items.size() >= 3) {
            BaseExploreItem clubItem1 = new BaseExploreItem(5);
            items.add(clubItem1);
            notifyItemInserted(items.size() - 1);
        }
    }

    /**
     * A null info returns before infoStatus is touched, so the status and list stay as they were.
     */
    public void insertEventInfo(ClubEventInfo info,int infoStatus) {
        if (info == null) {
            return;
        }
        this.infoStatus = infoStatus;
        // The first existing info row is removed before the new one goes in at position 0, which
        // keeps the info rows from piling up.
        removeEventInfoItem();
        ClubEventInfoItem eventInfoItem = new ClubEventInfoItem(info, 1004);
        // If items was set to null, a new list is made holding just this row.
        if (items != null) {
            items.add(0, eventInfoItem);
        } else {
            items = new ArrayList<>();
            items.add(eventInfoItem);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        Logger.error("ClubInfoRecycleAdapter", "getItemCount");
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Every holder goes to bindItem, which ignores the ones that are not info holders,
        // including footers.
        bindItem(viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 1004) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_club_event_info, viewGroup, false);
            return new ClubEventInfoHolder(view);
        } else if (viewType == 5) {
            // The footer is inflated with the adapter's context, whereas info rows use the
            // parent's.
            return new FootViewHolder(LayoutInflater.from(context).inflate(R.layout.item_foot, viewGroup, false));
        }
        // Any view type other than 1004 or 5 yields null.
        return null;
    }

    /**
     * Removes only the first footer; with isNotify its position is reported before the removal.
     */
    public void removeFooter(boolean isNotify) {
        if (items == null) {
            return;
        }
        Iterator<BaseExploreItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            BaseExploreItem foot = iterator.next();
            if (foot.getViewType() == 5) {
                if (isNotify) {
                    notifyItemRemoved(items.indexOf(foot));
                }
                iterator.remove();
                break;
            }
        }
    }

    public void setIsBottom(boolean isBottom) {
        Logger.error("ClubInfoRecycleAdapter", "setIsBottom()");
        this.isBottom = isBottom;
    }

    private void bindItem(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ClubEventInfoHolder) {
            ClubEventInfoHolder holder = (ClubEventInfoHolder) viewHolder;
            // infoStatus is read at bind time, so a status change reaches rows only when they are
            // bound again after a notify.
            holder.bindItem(items.get(position), position, infoStatus);
        }
    }

    /**
     * Unlike insertEventInfo, this clears every item, footers included. A null info leaves the
     * list empty.
     */
    public void setEventInfo(ClubEventInfo info, int status) {
        if (items == null) {
            items = new ArrayList<>();
        }
        // The status is replaced even when info is null and the list ends up empty.
        this.infoStatus = status;
        ClubEventInfoItem clubItem = null;
        if (info != null) {
            clubItem = new ClubEventInfoItem(info, 1004);
        }
        items.clear();
        if (clubItem != null) {
            items.add(clubItem);
        }
        notifyDataSetChanged();
    }

    private void removeEventInfoItem() {
        if (items == null) {
            return;
        }
        Iterator<BaseExploreItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            BaseExploreItem item = iterator.next();
            // The item must be both a ClubEventInfoItem and of type 1004; only the first such row
            // is removed.
            if (item instanceof ClubEventInfoItem) {
                if (item.getViewType() == 1004) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    /**
     * Only position 0 is checked. Nothing changes when the list is empty, when that item is not an
     * info row, or when its info or activity is null. club must not be null when such an activity
     * exists, since its id is read.
     */
    public void updateClubInfo(ClubBean club) {
        if (items == null || items.isEmpty()) {
            return;
        }
        if (items.get(0) instanceof ClubEventInfoItem) {
            ClubEventInfoItem eventItem = (ClubEventInfoItem) items.get(0);
            ClubEventInfo info = eventItem.getEventInfo();
            if (info == null) {
                return;
            }
            ClubEventBean activityInfo = info.getActivity();
            if (activityInfo == null) {
                return;
            }
            // The icon and name are copied only when the ids are equal: an activity of club 12
            // patched with club 12 gets that club's icon and name, while club 13 leaves it
            // unchanged.
            if (activityInfo.getClub_id() == club.getClub_id()) {
                activityInfo.setClub_icon(club.getIcon());
                activityInfo.setClub_name(club.getName());
            }
            // The same objects are stored back and position 0 is always notified, so the holder
            // rebinds even when no fields changed.
            info.setActivity(activityInfo);
            eventItem.setEventInfo(info);
            items.set(0, eventItem);
            notifyItemChanged(0);
        }
    }
}
