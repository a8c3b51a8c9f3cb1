/*
 * Keeps a flat list of items for a club's album: album rows of view type 1007 and a footer item of
 * type 5 at the end. addData appends a page and refreshData replaces the list; each adds a footer
 * only while isBottom is false, so setIsBottom(true) must be called before the last page is passed
 * in. addData, addFooter and refreshData keep at most one footer, because each removes or clears
 * the old one first. Footers are inflated but never bound, and onCreateViewHolder returns null for
 * any type other than these two.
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
import net.tortara.runtopia.app.me.club.holder.ClubAlbumHolder;
import net.tortara.runtopia.app.me.club.items.ClubAlbumItem;
import net.tortara.runtopia.app.me.club.model.ClubAlbumBean;
import net.tortara.runtopia.lib.common.util.Logger;

public class ClubAlbumRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Holds the display order; positions in getItemViewType and bindItem index straight into this
     * list.
     */
    public List<BaseExploreItem> items = new ArrayList<>();
    public Context context;
    public boolean isBottom = false;
    public int lastCount = 0;
    public int itemCount = 0;
    public long clubId;


    class FooterView extends RecyclerView.ViewHolder {

        public FooterView(View itemView) {
            super(itemView);
        }
    }

    public ClubAlbumRecycleAdapter(Context context,long clubId){
        this.context = context;
        this.clubId = clubId;
    }

    public void setIsBottom(boolean isBottom) {
        Logger.error("ClubMemberAdapter", "setIsBottom()");
        this.isBottom = isBottom;
    }

    /**
     * A null page only removes the footer, with a removal notice, and adds nothing. A non-null
     * page drops the footer silently, appends the rows, and adds a new footer if the page is not
     * empty and isBottom is false. For example, 4 rows plus a footer and a page of 3 give 4, then
     * 7, then 8 items.
     */
    public void addData(List<ClubAlbumBean> mList){
        if (items == null) {
            items = new ArrayList<>();
        }
        if (mList != null) {
            removeFooter(false);
        } else {
            removeFooter(true);
        }
        if (mList != null) {
            lastCount = items.size();
            for (ClubAlbumBean bean : mList) {
                ClubAlbumItem item = new ClubAlbumItem(bean, 1007);
                items.add(item);
            }
            if (mList.size() >= 1 && !isBottom) {
                BaseExploreItem clubItem1 = new BaseExploreItem(5);
                items.add(clubItem1);
            }
            itemCount = getItemCount();
            // A full refresh, since the old footer was removed without notification.
            notifyDataSetChanged();
        }
    }

    /**
     * The footer returns only when at least five items remain after removal: 4 rows get no footer,
     * and 5 rows get one at position 5.
     */
    public void addFooter() {
        removeFooter(true);
        if (items.size() >= 5) {
            BaseExploreItem clubItem1 = new BaseExploreItem(5);
            items.add(clubItem1);
            notifyItemInserted(items.size() - 1);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Footer holders are skipped because they have nothing to bind.
        if (!(viewHolder instanceof FooterView)) {
            bindItem(viewHolder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1007) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_club_album, parent, false);

            return new ClubAlbumHolder(view);
        } else if (viewType == 5) {
            View viewFooter = LayoutInflater.from(context).inflate(R.layout.item_foot, parent, false);
            return new FooterView(viewFooter);
        }

        // Any view type other than 1007 or 5 yields null.
        return null;
    }

    private void bindItem(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ClubAlbumHolder) {
            ClubAlbumHolder holder = (ClubAlbumHolder) viewHolder;
            holder.bindItem(items.get(position), position);
        }

    }

    /**
     * This needs more than one album for a footer, while addData needs only one: refreshing with a
     * single album gives one row and no footer, and 2 albums give 3 items.
     */
    public void refreshData(List<ClubAlbumBean> mList) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.clear();
        if (mList != null) {
            for (ClubAlbumBean bean : mList) {
                ClubAlbumItem item = new ClubAlbumItem(bean, 1007);
                items.add(item);
            }
            if (mList.size() > 1 && !isBottom) {
                BaseExploreItem clubItem = new BaseExploreItem(5);
                items.add(clubItem);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Only the first footer found is removed. When isNotify is true its position is reported from
     * indexOf before the iterator removes it.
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
}
