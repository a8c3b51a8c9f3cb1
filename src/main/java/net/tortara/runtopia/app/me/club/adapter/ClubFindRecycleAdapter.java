/*
 * Feeds a discovery list that starts with one row holding a whole list of clubs (view type 1003),
 * followed by event rows (view type 1002) and an optional footer (view type 5). addClubAndEvents
 * appends that club row and the events from one ClubAndEventBean. refreshData replaces everything
 * with event rows alone, and clearData empties the list. removeEvent and updateEvent patch event
 * rows in place, finding them by equals on the bean. Footer handling follows the isBottom flag and
 * removeFooter, which drops the first footer found.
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
import net.tortara.runtopia.app.me.club.holder.ClubFindItemHolder;
import net.tortara.runtopia.app.me.club.items.ClubEventItem;
import net.tortara.runtopia.app.me.club.items.ClubFindItem;
import net.tortara.runtopia.app.me.club.model.ClubAndEventBean;
import net.tortara.runtopia.app.me.club.model.ClubBean;
import net.tortara.runtopia.app.me.club.model.ClubEventBean;
import net.tortara.runtopia.lib.common.util.Logger;

public class ClubFindRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * Rows in display order. The club row is one ClubFindItem wrapping the full club list, not one
     * row per club.
     */
    public List<BaseExploreItem> items = new ArrayList<>();
    public boolean isBottom = false;
    /**
     * Index at which the last addClubAndEvents inserted its club row; it is 0 when the list was
     * empty.
     */
    public int clubStart = 0;
    /**
     * Row count, footer included, after the last addClubAndEvents that had events.
     */
    public int itemCount = 0;



    public ClubFindRecycleAdapter(Context context) {
        this.context = context;

    }



    @Override
    public int getItemCount() {
        Logger.error("ClubFindRecycleAdapter", "getItemCount");
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Logger.error("ClubFindRecycleAdapter", "getItemViewType>>>position:" + position);

        return items.get(position).getViewType();
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FooterView) {

        } else {
            bindItemHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Three types get holders here: 1002 for an event, 1003 for the club list and 5 for the
        // footer. Any other type yields no holder.
        if (viewType == 1002) {
            return new ClubEventItemHolder(LayoutInflater.from(
                    parent.getContext()).inflate(R.layout.item_club_event,parent, false));
        }else if (viewType == 1003) {
            return new ClubFindItemHolder(LayoutInflater.from(
                    parent.getContext()).inflate(R.layout.item_club_find,parent, false));
        }else if (viewType == 5) {
            return new FooterView(LayoutInflater.from(this.context).inflate(R.layout.item_foot, parent, false));

        }
        return null;
    }

    private void bindItemHolder(RecyclerView.ViewHolder holder, int position) {
        // Event holders get true as the third argument, unlike the event list adapter, which
        // passes false.
        if (holder instanceof ClubEventItemHolder) {
            ((ClubEventItemHolder) holder).bind(items.get(position), position,true);
        }
        if (holder instanceof ClubFindItemHolder) {
            ((ClubFindItemHolder) holder).bind(items.get(position), position);
        }
    }
    /**
     * Empties the rows without a notify call, so the view catches up only when a later method
     * notifies.
     */
    public void clearData() {
        if (items != null) {
            items.clear();

        }
    }





    /**
     * Rebuilds with event rows only, dropping any club row. A footer follows when there are at
     * least two events and isBottom is false.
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
    /**
     * Reports the removal when isChange is set, using the index taken before removal. Only the
     * first type 5 row is removed.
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
     * Only type 1002 rows are compared, so the club row is never removed here. The index from
     * nextIndex is the removed row's position.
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
     * Updates the first event row whose bean equals the argument, storing the passed bean and
     * refreshing just that row.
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
    public void setIsBottom(boolean isbottom) {
        Logger.error("ClubEventListRecycleAdapter", "setIsBottom()");
        this.isBottom = isbottom;
    }

    //添加俱乐部和活动
    public void addClubAndEvents(ClubAndEventBean bean) {
        if (items == null)
            items = new ArrayList<>();
        // A null bean changes nothing. Otherwise clubStart records the current size, and the club
        // row is appended before the footer search, so the footer that gets removed is one placed
        // before the club row.
        if (bean != null){
            List<ClubEventBean> events = bean.getActivity_list();
            clubStart = items.size();
            List<ClubBean> beans = bean.getClub_list();
            ClubFindItem item=new ClubFindItem(beans,1003);
            items.add(item);
            if (events != null) {
                removeFooter(false);
            } else {
                removeFooter(true);
            }
            // Each event becomes a type 1002 row after the club row. The full refresh at the end
            // also covers the footer that was removed without notice.
            if (events != null){
                for (ClubEventBean event: events) {
                    ClubEventItem item2 = new ClubEventItem(event, 1002);
                    items.add(item2);
                }
                setIsBottom(true);

                if (events.size() >= 1&&!isBottom) {
                    BaseExploreItem item2 = new BaseExploreItem(5);
                    items.add(item2);
                }
                // Example: an empty list and a bean with four events give clubStart 0, one club
                // row, four event rows and itemCount 5.
                itemCount = getItemCount();
                // A full refresh, since the old footer was removed without notification.
                notifyDataSetChanged();
            }


        }
    }
}
