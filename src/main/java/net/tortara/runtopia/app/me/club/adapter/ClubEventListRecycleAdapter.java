/*
 * Shows a club's events as a RecyclerView list of event rows (view type 1002), optionally followed
 * by one footer row (view type 5). refreshData replaces all rows and addData appends a page.
 * removeEvent and updateEvent each patch a single row, found by equals on its event bean. The
 * isBottom flag, set through setIsBottom before loading, decides whether a footer is appended
 * after loaded data. removeFooter drops the first footer it finds so that a new one can be placed
 * at the end.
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
import java.util.ListIterator;

import net.tortara.R;
import net.tortara.runtopia.app.feed.items.BaseExploreItem;
import net.tortara.runtopia.app.me.club.holder.ClubEventItemHolder;
import net.tortara.runtopia.app.me.club.items.ClubEventItem;
import net.tortara.runtopia.app.me.club.model.ClubEventBean;
import net.tortara.runtopia.lib.common.util.Logger;

public class ClubEventListRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * Rows in display order. Each item's getViewType picks the holder, and the footer is a plain
     * BaseExploreItem with type 5.
     */
    public List<BaseExploreItem> items = new ArrayList<>();
    public int itemHeight = 100;//默认卡片高度
    /**
     * When true, refreshData and addData append no footer after the loaded rows.
     */
    public boolean isBottom = false;
    /**
     * Index of the first row appended by the last addData call, for example 10 when a page lands
     * after ten existing rows.
     */
    public int rangeStart = 0;
    /**
     * Total row count after the last addData, footer included.
     */
    public int itemCount = 0;


    public ClubEventListRecycleAdapter(Context context) {
        this.context = context;

        // Replaces the default of 100 with the common_90 dimension converted to whole pixels for
        // the device.
        this.itemHeight = this.context.getResources().getDimensionPixelOffset(R.dimen.common_90);
    }



    @Override
    public int getItemCount() {
        Logger.error("ClubEventListRecycleAdapter", "getItemCount");
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Logger.error("ClubEventListRecycleAdapter", "getItemViewType>>>position:" + position);

        // The stored item, not the position, decides the holder type, so the footer has to be a
        // type 5 item.
        return items.get(position).getViewType();
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer rows show a fixed layout and need no binding.
        if (holder instanceof FooterView) {

        } else {
            bindItemHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only types 1002 and 5 get a holder, so items may hold only those two types.
        if (viewType == 1002) {
            return new ClubEventItemHolder(LayoutInflater.from(
                    parent.getContext()).inflate(R.layout.item_club_event,parent, false));
        }else if (viewType == 5) {
            return new FooterView(LayoutInflater.from(this.context).inflate(R.layout.item_foot, parent, false));

        }
        return null;
    }

    private void bindItemHolder(RecyclerView.ViewHolder holder, int position) {
        // Passes false as the third argument, whereas ClubFindRecycleAdapter passes true for the
        // same holder.
        if (holder instanceof ClubEventItemHolder) {
            ((ClubEventItemHolder) holder).bind(items.get(position), position,false);
        }
    }





    /**
     * Rebuilds the list from scratch, and a null list leaves the adapter empty. A footer follows
     * only when there are at least two beans and isBottom is false, so three beans with isBottom
     * false give four rows.
     */
    public void refreshData(List<ClubEventBean> datas) {
        if (items == null)
            items = new ArrayList<>();
        items.clear();
        if (datas != null) {

            for (ClubEventBean bean : datas) {
                ClubEventItem item = new ClubEventItem(bean, 1002);
                items.add(item);

            }
            if (datas.size()>1&&!isBottom){
                BaseExploreItem item = new BaseExploreItem(5);
                items.add(item);
            }
        }

        notifyDataSetChanged();
    }



    /**
     * With data, the old footer is dropped silently because the full refresh below redraws
     * everything. Null data only removes the footer with an animated notify. Example: ten events
     * plus a footer, then a page of three with isBottom false, gives rangeStart 10, thirteen
     * events, a new footer and itemCount 14.
     */
    public void addData(List<ClubEventBean> datas) {
        if (items == null)
            items = new ArrayList<>();
        if (datas != null) {
            removeFooter(false);
        } else {
            removeFooter(true);
        }
        if (datas != null) {
            rangeStart = items.size();
            for (ClubEventBean bean : datas) {
                ClubEventItem item = new ClubEventItem(bean, 1002);
                items.add(item);
            }
            if (datas.size() >= 1&&!isBottom) {
                BaseExploreItem item = new BaseExploreItem(5);
                items.add(item);
            }
            itemCount = getItemCount();
            // A full refresh, since the old footer was removed without notification.
            notifyDataSetChanged();

        }

    }

    /**
     * Moves the footer to the end, but only when at least five rows remain once the old one is
     * gone, so four events get no footer.
     */
    public void addFooter() {
        removeFooter(true);
        if (items.size() >= 5) {
            BaseExploreItem item = new BaseExploreItem(5);
            items.add(item);
            notifyItemInserted(items.size() - 1);
        }
    }
    /**
     * With isChange the removal is announced. indexOf runs before iterator.remove, so the reported
     * position still points at the footer. Only the first type 5 row is removed.
     */
    public void removeFooter(boolean isChange) {
        if (items == null)
            return;
        for (Iterator<BaseExploreItem> iterator = items.iterator(); iterator.hasNext();) {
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


    /**
     * Removes the first event row whose bean equals the given one. The index is captured by
     * nextIndex before next() moves the cursor, so it is the removed row's position. If nothing
     * matches, nothing changes.
     */
    public void removeEvent(ClubEventBean event) {
        if (items == null)
            return;
        ListIterator<BaseExploreItem> iterator = items.listIterator();
        int index;
        while (iterator.hasNext()) {


            index = iterator.nextIndex();
            BaseExploreItem element = iterator.next();
            if (element.getViewType() == 1002) {
                ClubEventItem item = (ClubEventItem) element;
                //找到它,删除
                if (item.getEvent().equals(event)) {
                    iterator.remove();

                    notifyItemRemoved(index);
                    break;
                }
            }
        }
    }

    /**
     * Finds the first event row whose bean equals the given one, stores the passed bean in it and
     * redraws only that position.
     */
    public void updateEvent(ClubEventBean event) {
        if (items == null)
            return;
        ListIterator<BaseExploreItem> iterator = items.listIterator();
        int index;
        while (iterator.hasNext()) {


            index = iterator.nextIndex();
            BaseExploreItem element = iterator.next();
            if (element.getViewType() == 1002) {
                ClubEventItem item = (ClubEventItem) element;
                //找到它,修改
                if (item.getEvent().equals(event)) {
                    item.setEvent(event);
                    iterator.set(item);
                    notifyItemChanged(index);
                    break;
                }
            }
        }
    }


    class FooterView extends RecyclerView.ViewHolder {

        public FooterView(View v) {
            super(v);
        }
    }
    /**
     * Must be called before refreshData or addData to affect their footer; rows already shown are
     * not changed.
     */
    public void setIsBottom(boolean isbottom) {
        Logger.error("ClubEventListRecycleAdapter", "setIsBottom()");
        this.isBottom = isbottom;
    }
}
