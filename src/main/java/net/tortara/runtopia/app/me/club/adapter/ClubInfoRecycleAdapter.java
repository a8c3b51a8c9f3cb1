/*
 * Backs a club page list whose rows live in one items list: an optional club head row (view type
 * 1001) kept at position 0, event rows (1002), and at most one trailing footer row (5). setHeader
 * or refreshEvents builds the head, refreshEvents replaces the events, addData appends a further
 * page, and removeEvent and updateEvent edit single rows with fine-grained notifications. The view
 * type stored on each item drives both getItemViewType and onCreateViewHolder, and bindItem
 * dispatches on holder class. headState, hasData and foldListener are shared state handed to the
 * head holder on every bind, so they must be set before the notify that rebinds it.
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
import net.tortara.runtopia.app.me.club.holder.ClubHeadHolder;
import net.tortara.runtopia.app.me.club.items.ClubEventItem;
import net.tortara.runtopia.app.me.club.items.ClubHeadItem;
import net.tortara.runtopia.app.me.club.manager.FoldListener;
import net.tortara.runtopia.app.me.club.model.ClubEventBean;
import net.tortara.runtopia.app.me.club.model.ClubInfo;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.ui.MyApplication;

public class ClubInfoRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public long userId;
    public boolean isBottom;				// 列表是否到底了

    public List<BaseExploreItem> items;
    public int rangeStart;	// 批量添加，开始的position
    public int rangeCount; // 批量添加，个数

    /**
     * Passed to the head holder on bind; set true by addData or refreshEvents with a non-null
     * list, and false by refreshEvents with a null list.
     */
    public boolean hasData;	//标注是否有数据

    public FoldListener foldListener;
    public int headStyle;
    /**
     * Given to the head holder in bindItem; updated by setHeader only when its info is non-null,
     * and always by updateHeader.
     */
    public int headState;

    public ClubInfoRecycleAdapter(Context context) {
        items = new ArrayList<>();
        rangeStart = 0;
        rangeCount = 0;
        hasData = false;
        isBottom = false;

        this.context = context;
        // userId stays 0 when no user info is available.
        if(MyApplication.getUserInfo()!=null) {
            userId = MyApplication.getUserInfo().getUser_id();
        }
    }

    public void setHeadStyle(int headStyle) {
        this.headStyle = headStyle;
    }

    /**
     * Appends one page of events after the existing rows. A null list removes any footer with a
     * removal notification and changes nothing else. A non-null list drops the footer silently,
     * appends the events, and adds a footer only when the page holds more than 4 events: head + 2
     * events + footer, plus 5 new events, gives 3 + 5 + 1 = 9 rows.
     */
    public void addData(List<ClubEventBean> list) {
        if(items==null)
            items = new ArrayList<>();

        if(list!=null){
            removeFooter(false);
        }else{
            removeFooter(true);
        }

        if(list!=null){
            hasData = true;
            // Taken after the footer was removed, so it is the position of the first new event.
            rangeStart = items.size();
            ClubEventItem item;
            for(ClubEventBean bean: list) {
                item = new ClubEventItem(bean, 1002);
                items.add(item);
            }

            //添加页脚
            if(list.size()>4){
                BaseExploreItem footItem = new BaseExploreItem(5);
                items.add(footItem);
            }


            // rangeCount receives the total row count after the append, footer included.
            rangeCount = getItemCount();
            // A full refresh, since the old footer was removed without notification.
            notifyDataSetChanged();
        }
    }

    /**
     * Removes any footer with a notification, then appends a fresh one only when at least 3 rows
     * remain, notifying the insert at the last position.
     */
    public void addFooter(){
        removeFooter(true);

        if(items.size()>=3) {
            BaseExploreItem footItem = new BaseExploreItem(5);
            items.add(footItem);

            notifyItemInserted(items.size() - 1);
        }
    }

    public void removeEvent(ClubEventBean bean) {
        if(items ==null) return;

        // nextIndex() is read before next(), so index is the position of the row about to be
        // returned; only the first event equal to bean is removed.
        ListIterator iterator = items.listIterator();
        while(iterator.hasNext()) {
            int index = iterator.nextIndex();

            BaseExploreItem item = (BaseExploreItem) iterator.next();
            if(item.getViewType()==1002) {
               if(((ClubEventItem)item).getEvent().equals(bean)) {
                   iterator.remove();
                   notifyItemRemoved(index);
                   break;
               }
            }
        }
    }

    @Override
    public int getItemCount() {
        Logger.error("ClubInfoRecycleAdapter", "getItemCount");
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType() ;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The head holder receives headStyle when it is created, so setHeadStyle must run before
        // head holders are created for the style to apply.
        if (viewType == 1001) {
            ClubHeadHolder holder = new ClubHeadHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_club_head, parent, false), headStyle);
            return holder;
        } else if(viewType == 1002) {
            ClubEventItemHolder holder = new ClubEventItemHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_club_event, parent, false));
            return holder;
        } else if (viewType == 5) {
            FootViewHolder holder = new FootViewHolder(LayoutInflater.from(context).inflate(R.layout.item_foot, parent, false));
            return holder;
        }
        return null;
    }

    /**
     * The footer's position is looked up while it is still in the list, before iterator.remove();
     * with notify false the caller is expected to send a later full refresh, as addData does.
     */
    public void removeFooter(boolean notify) {
        if(items==null) return;

        Iterator<BaseExploreItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            BaseExploreItem item = iterator.next();
            if (item.getViewType() == 5) {
                if (notify) {
                    notifyItemRemoved(items.indexOf(item));
                }
                iterator.remove();
                break;
            }
        }
    }

    /**
     * Footer holders match neither check and get no binding.
     */
    private void bindItem(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ClubHeadHolder) {
            ((ClubHeadHolder) holder).bindItem(items.get(position), position, headState, hasData, foldListener);
        }
        if(holder instanceof ClubEventItemHolder) {
            ((ClubEventItemHolder) holder).bind(items.get(position), position, false);
        }
    }

    //*****************脚view**************************
    public class FootViewHolder extends RecyclerView.ViewHolder {

        public FootViewHolder(View itemView) {
            super(itemView);

        }

    }

    public void setIsBottom(boolean isBottom) {
        Logger.error("ClubInfoRecycleAdapter", "setIsBottom()");
        this.isBottom = isBottom;
    }

    /**
     *********************************** start head************************************/

    public void setHeader(ClubInfo info, int headState, FoldListener listener) {
        // The listener is stored even when info is null, in which case nothing else changes;
        // otherwise any existing head is dropped and a new one is inserted at position 0 before a
        // full refresh.
        this.foldListener = listener;

        if(info==null) return;

        this.headState = headState;
        removeHead();
        ClubHeadItem headItem = new ClubHeadItem(info, 1001);
        if(items!=null) {
            items.add(0, headItem);
        } else {
            items = new ArrayList<>();
            items.add(headItem);
        }
        notifyDataSetChanged();
    }

    /**
     * Clears every row, events and footer included, and keeps only the new head when info is
     * non-null. It sends no notification, so callers must notify afterwards, as refreshEvents
     * does.
     */
    public void updateHeader(ClubInfo info, int headState) {
        if(items==null)
            items = new ArrayList<>();

        this.headState = headState;
        ClubHeadItem headItem = null;
        if(info!=null) {
            headItem = new ClubHeadItem(info, 1001);
        }
        items.clear();

        if(headItem!=null) {
            items.add(headItem);
        }
    }

    private void removeHead() {
        if(items==null) return;

        Iterator<BaseExploreItem> iterator = items.iterator();
        while(iterator.hasNext()) {
            BaseExploreItem item = iterator.next();
            if(item instanceof ClubHeadItem && item.getViewType()==1001) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * Only position 0 is refreshed, relying on setHeader and updateHeader placing the head first
     * and addData only appending after it.
     */
    public void updateHeadInfo(ClubInfo info) {
        if(items==null) return;

        for (BaseExploreItem item: items) {
            if(item instanceof ClubHeadItem && item.getViewType()==1001) {
                ((ClubHeadItem) item).setInfo(info);
                notifyItemChanged(0);
                break;
            }
        }
    }


    /**
     *********************************** start event************************************/
    public void refreshEvents(List<ClubEventBean> list, ClubInfo info, int headState) {
        // Rebuilds the whole list through updateHeader. With a null list only the head, if any,
        // remains and hasData goes false. A non-null list adds its events and a footer when it
        // holds more than one event: 2 events give head + 2 + footer = 4 rows.
        if(items==null)
            items = new ArrayList<>();

        if(list==null) {
            // 无活动
            hasData = false;
            updateHeader(info, headState);
            notifyDataSetChanged();
            return;
        }

        updateHeader(info, headState);

        if(list!=null){
            hasData = true;
            ClubEventItem item;
            for(ClubEventBean bean: list) {
                item = new ClubEventItem(bean, 1002);
                items.add(item);
            }
            //添加页脚
            if(list.size()>1) {
                BaseExploreItem footItem = new BaseExploreItem(5);
                items.add(footItem);
            }

        }else {
            hasData = false;
        }

        notifyDataSetChanged();
    }

    /**
     * Matches by equals on the event bean, then stores the passed bean in the found item so its
     * new values are shown; iterator.set puts the same item back and only that row is rebound.
     */
    public void updateEvent(ClubEventBean bean) {
        if(items==null) return;

        ListIterator iterator = items.listIterator();
        while(iterator.hasNext()) {
            int index = iterator.nextIndex();

            BaseExploreItem item = (BaseExploreItem) iterator.next();
            if(item.getViewType()==1002) {
                ClubEventItem eventItem = ((ClubEventItem)item);
                if(eventItem.getEvent().equals(bean)) {
                    eventItem.setEvent(bean);
                    iterator.set(eventItem);
                    notifyItemChanged(index);
                    break;
                }
            }
        }
    }
}
