/*
 * Backs a swipeable club member list in which each row is a ClubMemberItem (view type 1005),
 * followed by an optional footer row (type 5). refreshData replaces all rows, addData appends a
 * page, and removeMember deletes one row with an item-removal notification. Whether a footer
 * follows new rows depends on isBottom, so setIsBottom must be called before the data is added for
 * it to count. Member holders receive clubId, mode and the swipe item manager inherited from
 * RecyclerSwipeAdapter on every bind.
 */
package net.tortara.runtopia.app.me.club.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import net.tortara.R;
import net.tortara.runtopia.app.feed.items.BaseExploreItem;
import net.tortara.runtopia.app.me.club.holder.ClubMemberHolder;
import net.tortara.runtopia.app.me.club.items.ClubMemberItem;
import net.tortara.runtopia.app.me.club.model.ClubMemberInfo;
import net.tortara.runtopia.lib.common.util.Logger;

public class ClubMemberAdapter extends RecyclerSwipeAdapter {
    public Context context;
    /**
     * Forwarded to each member holder on bind; setMode sends no notification, so a change shows
     * only as rows rebind.
     */
    public int mode;
    public boolean isBottom;				// 列表是否到底了

    public List<BaseExploreItem> items;
    public int rangeStart;	// 批量添加，开始的position
    public int rangeCount; // 批量添加，个数

    /**
     * Passed unchanged to every member holder on bind.
     */
    public long clubId;


    public ClubMemberAdapter(Context context, long clubId) {
        items = new ArrayList<>();
        rangeStart = 0;
        rangeCount = 0;
        isBottom = false;
        this.context = context;
        this.clubId = clubId;
    }

    /**
     * A null list only removes the footer with a notification. Otherwise the footer is dropped
     * silently, the members are appended starting at rangeStart, and a footer is added when the
     * page is non-empty and isBottom is false: 10 rows including a footer plus 3 members give 9 +
     * 3 + 1 = 13 rows.
     */
    public void addData(List<ClubMemberInfo> list) {
        if(items==null)
            items = new ArrayList<>();

        if(list!=null){
            removeFooter(false);
        }else{
            removeFooter(true);
        }

        if(list!=null){
            rangeStart = items.size();
            ClubMemberItem item;
            for(ClubMemberInfo member: list) {
                item = new ClubMemberItem(member, 1005);
                items.add(item);
            }

            //添加页脚
            if(list.size()>=1){
                if(!isBottom) {
                    BaseExploreItem footItem = new BaseExploreItem(5);
                    items.add(footItem);
                }
            }

            // rangeCount holds the total row count after the append.
            rangeCount = getItemCount();

            // A full refresh, since the old footer was removed without notification.
            notifyDataSetChanged();
        }
    }

    /**
     * Re-adds the footer only when at least 5 rows remain after any old one is removed; unlike
     * addData it does not check isBottom.
     */
    public void addFooter(){
        removeFooter(true);

        if(items.size()>=5){
            BaseExploreItem footItem = new BaseExploreItem(5);
            items.add(footItem);

            notifyItemInserted(items.size() - 1);
        }
    }

    public void removeMember(ClubMemberInfo member) {
        if(items==null)	return;

        // index comes from nextIndex() before next(), so it is the matched row's position; only
        // the first equal member is removed.
        ListIterator<BaseExploreItem> iterator = items.listIterator();
        while(iterator.hasNext()) {
            int index = iterator.nextIndex();
            BaseExploreItem item = iterator.next();
            if(item.getViewType()==1005 &&
                    ((ClubMemberItem) item).getMember().equals(member)){
                notifyItemRemoved(index);
                iterator.remove();
                break;
            }
        }
    }

    /**
     * Returns the first matching row's position, and 0 both when items is null and when no row
     * matches, so a result of 0 alone does not show whether the top row matched.
     */
    private int indexOfMember(ClubMemberInfo member) {
        if(items==null) return 0;
        int size = items.size();
        for(int i=0; i<size; i++) {
            BaseExploreItem item = items.get(i);
            if(item.getViewType()==1005 &&
                    ((ClubMemberItem) item).getMember().equals(member)){
                return i;
            }
        }
        return 0;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType() ;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders are never bound.
        if (!(holder instanceof FooterView)) {
            bindItem(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1005) {
            ClubMemberHolder holder = new ClubMemberHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_club_member, parent, false));
            return holder;
        } else if (viewType == 5) {
            FooterView holder = new FooterView(LayoutInflater.from(context).inflate(R.layout.item_foot, parent, false));
            return holder;
        }
        return null;
    }


    /**
     * Adds a footer only for lists of more than one member and only while isBottom is false; a
     * null or empty list leaves no rows.
     */
    public void refreshData(List<ClubMemberInfo> list) {
        if(items==null) {
            items = new ArrayList<>();
        }
        items.clear();

        if(list!=null){
            ClubMemberItem item;
            for(ClubMemberInfo bean: list) {
                item = new ClubMemberItem(bean, 1005);
                items.add(item);
            }

            //添加页脚
            if(list.size()>1) {
                if(!isBottom) {
                    BaseExploreItem footItem = new BaseExploreItem(5);
                    items.add(footItem);
                }
            }
        }

        notifyDataSetChanged();
    }

    public void removeFooter(boolean notify) {
        if(items==null)	return;

        ListIterator iterator = items.listIterator();
        while(iterator.hasNext()) {
            BaseExploreItem item = (BaseExploreItem) iterator.next();
            if(item.getViewType()==5) {
                if(notify) {
                    // indexOf runs before iterator.remove(), so the notified position is the
                    // footer's own.
                    notifyItemRemoved(items.indexOf(item));
                }
                iterator.remove();
                break;
            }
        }
    }

    private void bindItem(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ClubMemberHolder) {
            ((ClubMemberHolder) holder).bind(items.get(position), position, clubId, mItemManger, mode);
        }
    }

    /**
     * Tells the swipe library which view inside each row is the swipe layout; every position uses
     * the same id.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.mSwipeLayout;
    }

    //*****************脚view**************************
    class FooterView extends RecyclerView.ViewHolder {

        public FooterView(View itemView) {
            super(itemView);
        }

    }

    public void setIsBottom(boolean isBottom) {
        Logger.error("ClubMemberAdapter", "setIsBottom()");
        this.isBottom = isBottom;
    }

}
