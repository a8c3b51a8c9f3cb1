/*
 * Lists the members of a club event as swipeable rows (view type 1006) with an optional footer
 * (view type 5), built on the swipe library's RecyclerSwipeAdapter. refreshData rebuilds the rows
 * and addData appends a page, and both append the footer only while isBottom is false. Each member
 * row is bound with the club id, the member type and the library's item manager, so its holder can
 * drive its own swipe layout.
 */
package net.tortara.runtopia.app.me.club.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.feed.items.BaseExploreItem;
import net.tortara.runtopia.app.me.club.holder.ClubEventMemberHolder;
import net.tortara.runtopia.app.me.club.items.ClubEventMemberItem;
import net.tortara.runtopia.app.me.club.model.ClubMemberInfo;
import net.tortara.runtopia.lib.common.util.Logger;

public class ClubEventMemberAdapter extends RecyclerSwipeAdapter {
    public Context context;
    public List<BaseExploreItem> items = new ArrayList<>();
    public boolean isBottom = false;
    public int rangeStart = 0;
    public int itemCount = 0;
    /**
     * Club id and member type are fixed at construction and handed to every member row on bind.
     */
    public long clubId;
    public int memberType;


    public ClubEventMemberAdapter(Context context, long clubId, int memberType) {
        this.context = context;
        this.clubId = clubId;
        this.memberType = memberType;
    }


    public void setIsBottom(boolean isbottom) {
        Logger.error("ClubMemberAdapter", "setIsBottom()");
        this.isBottom = isbottom;
    }

    /**
     * When data arrives, the old footer is removed without notice, because the full refresh below
     * redraws every row. Null data just removes the footer with an animated notify. A page of at
     * least one member adds a footer unless isBottom is set, and rangeStart marks where the page
     * begins.
     */
    public void addData(List<ClubMemberInfo> datas) {
        if (items == null)
            items = new ArrayList<>();

        if (datas != null) {
            removeFooter(false);
        } else {
            removeFooter(true);
        }

        if (datas != null) {
            rangeStart = items.size();
            for (ClubMemberInfo bean : datas) {
                ClubEventMemberItem item = new ClubEventMemberItem(bean, 1006);
                items.add(item);
            }
            if (datas.size() >= 1 && !isBottom) {
                BaseExploreItem item = new BaseExploreItem(5);
                items.add(item);
            }
            itemCount = getItemCount();
            // A full refresh, since the old footer was removed without notification.
            notifyDataSetChanged();

        }
    }

    /**
     * Re-adds the footer at the end only when five or more rows remain after the old one is
     * removed.
     */
    public void addFooter() {
        removeFooter(true);
        if (items.size() >= 5) {
            BaseExploreItem item = new BaseExploreItem(5);
            items.add(item);
            notifyItemInserted(items.size() - 1);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the stored item: 1006 for members, 5 for the footer.
        return items.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof FooterView) {

        } else {
            bindItemHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Other view types get no holder, so items may hold only types 1006 and 5.
        if (viewType == 1006) {
            return new ClubEventMemberHolder(LayoutInflater.from(
                    parent.getContext()).inflate(R.layout.item_club_event_member, parent, false));
        } else if (viewType == 5) {
            return new FooterView(LayoutInflater.from(this.context).inflate(R.layout.item_foot, parent, false));

        }
        return null;
    }

    private void bindItemHolder(RecyclerView.ViewHolder holder, int position) {
        // mItemManger is RecyclerSwipeAdapter's manager of swipe rows. It is passed, together with
        // clubId and memberType, to each member holder.
        if (holder instanceof ClubEventMemberHolder) {
            ((ClubEventMemberHolder) holder).bind(items.get(position), position, clubId, mItemManger,memberType);
        }
    }

    /**
     * Clears and rebuilds the rows. A footer is added only for two or more members while isBottom
     * is false, so a single member shows no footer.
     */
    public void refreshData(List<ClubMemberInfo> datas) {
        if (items == null)
            items = new ArrayList<>();
        items.clear();
        if (datas != null) {

            for (ClubMemberInfo bean : datas) {
                ClubEventMemberItem item = new ClubEventMemberItem(bean, 1006);
                items.add(item);

            }
            if (datas.size() > 1 && !isBottom) {
                BaseExploreItem item = new BaseExploreItem(5);
                items.add(item);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Announces the removal only when isChange is true, taking the index before removing, and
     * stops after the first footer.
     */
    public void removeFooter(boolean isChange) {
        if (items == null)
            return;
        for (Iterator<BaseExploreItem> iterator = items.iterator(); iterator.hasNext(); ) {
            BaseExploreItem item = iterator.next();
            if (item.getViewType() == 5) {
                if (isChange) {
                    notifyItemRemoved(items.indexOf(item));
                }
                iterator.remove();
                break;
            }
        }
    }

    class FooterView extends RecyclerView.ViewHolder {

        public FooterView(View v) {
            super(v);
        }
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.mSwipeLayout;
    }

}
