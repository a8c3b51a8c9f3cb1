/*
 * Builds the coin screen list as one flat list of items: an optional coin-detail header at index
 * 0, then coin flow rows, then possibly a load-more footer or a status row. setData and
 * showStatusItems rebuild the list through setDetail, addData appends a further page, and
 * insertDetail and updateDetail replace or refresh the header. Each item carries its own view
 * type, which getItemViewType passes through and onCreateViewHolder maps to a holder: 3001 detail,
 * 3002 coin flow, 5 footer, 401 no content, 901 no network, 902 load failure. The pageSize and
 * isBottom fields together decide when a footer is appended.
 */
package net.tortara.runtopia.app.me.adapter;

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
import net.tortara.runtopia.app.me.holder.CoinDetailHolder;
import net.tortara.runtopia.app.me.holder.CoinFlowHolder;
import net.tortara.runtopia.app.me.holder.CommonLoadFailViewHolder;
import net.tortara.runtopia.app.me.holder.CommonNoNetViewHolder;
import net.tortara.runtopia.app.me.holder.NoContentHolder;
import net.tortara.runtopia.app.me.items.CoinDetailItem;
import net.tortara.runtopia.app.me.items.CoinItem;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.model.me.CoinDetail;
import net.tortara.runtopia.lib.model.me.CoinItemBean;

/**
 * 金币列表
 */

public class CoinRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    /**
     * Every mutator works on this one list; the status-row helpers insert at index 1, so at least
     * one item must already be present there.
     */
    public List<BaseExploreItem> items = new ArrayList<>();

    public Context context;
    /**
     * rangeStart and rangeEnd mark the span of the last page appended by addData, with rangeEnd
     * counting a new footer. Example: header, five rows and footer (7 items); the footer is
     * dropped (6), so rangeStart is 6; five rows and a new footer follow, so rangeEnd is 12.
     */
    public int rangeStart = 0; //每次刷新的起点
    public int rangeEnd = 0;
    /**
     * Set through setIsBottom; while true, no footer is appended after a page.
     */
    public boolean isBottom = false;
    /**
     * A page with at least this many coins counts as full, so a footer is added for loading more.
     */
    public int pageSize = 5;
    /**
     * Passed to the detail holder on bind; addData clears it, and setData sets it.
     */
    public boolean loading = true;

    /**
     * Handed to the load-fail and no-network rows when they are bound.
     */
    public View.OnClickListener retryListener;

    public void setRetryListener(View.OnClickListener retryListener) {
        this.retryListener = retryListener;
    }

    public CoinRecycleAdapter(Context context, int requestPageSize) {
        this.context = context;
        this.pageSize = requestPageSize;
    }

    /**
     * Appends one page. With coins present, the old footer is dropped without notification because
     * a full refresh follows. With null coins there is no full refresh, so the footer removal is
     * notified with notifyItemRemoved.
     */
    public void addData(List<CoinItemBean> coins) {
        if(items == null)
            items = new ArrayList<>();
        if(coins != null)
            removeFooter(false);
        else
            removeFooter(true);
        loading = false;

        if(coins != null) {

            rangeStart = items.size();
            for(CoinItemBean coinItemBean : coins) {
                CoinItem item = new CoinItem(coinItemBean, 3002);
                items.add(item);
            }
            // Example: with pageSize 5, a page of 3 coins gets no footer, while 5 coins get one
            // unless the end was reached.
            if(coins.size() >= pageSize && !isBottom) {
                BaseExploreItem footerItem = new BaseExploreItem(5);
                items.add(footerItem);
            }
            rangeEnd = getItemCount();
            // A full refresh, since the old footer was removed without notification.
            notifyDataSetChanged();
        }

        // With null coins this runs a second notified footer-removal pass once the end has been
        // reached.
        if(coins == null && isBottom)
        {
            removeFooter(true);
        }
    }

    /**
     * Replaces any footer with a fresh one at the end, but only when at least three items remain
     * after the removal; with fewer, the old footer is gone and none comes back. Only the
     * insertion is notified.
     */
    public void addFooter() {
        removeFooter(false);
        if(items.size() >= 3) {
            BaseExploreItem footerItem = new BaseExploreItem(5);
            items.add(footerItem);
            notifyItemInserted(items.size() - 1);
        }
    }


    /**
     * Puts the no-network row right after the header; add(1, ...) needs at least one item already
     * present, or it throws IndexOutOfBoundsException.
     */
    private void addNoNetItem(boolean loadMoreFail) {
        if(items == null)
            items = new ArrayList<>();
        BaseExploreItem noNetItem = new BaseExploreItem(901);
        items.add(1, noNetItem);
    }

    /**
     * Removes the first header found, wherever it sits, and puts the new one at index 0. Positions
     * can shift, so the whole list is refreshed.
     */
    public void insertDetail(CoinDetail detail) {
        //detail为null时不做处理
        if(detail == null ) return;
        removeDetailItem();
        CoinDetailItem detailItem = new CoinDetailItem(detail, 3001);
        if(this.items != null) {
            items.add(0, detailItem);
        } else {
            this.items = new ArrayList<>();
            items.add(detailItem);
        }
        notifyDataSetChanged();
    }

    /**
     * Sets the new detail on the first header found and refreshes only position 0, where
     * insertDetail and setDetail place it.
     */
    public void updateDetail(final CoinDetail detail) {
        if(this.items == null) {
            return;
        }
        for(BaseExploreItem item : items) {
            if(item instanceof CoinDetailItem && item.getViewType() == 3001) {
                CoinDetailItem detailItem = (CoinDetailItem) item;
                detailItem.setCoinDetail(detail);
                notifyItemChanged(0);
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        Logger.debug("ClubInfoRecycleAdapter", "getItemCount");
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolderItem(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == 3001) {
            CoinDetailHolder detailHolder = new CoinDetailHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coin_detail, parent, false));
            return detailHolder;
        }
        if(viewType == 3002) {
            CoinFlowHolder coinFlowHolder = new CoinFlowHolder( LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coin_flow, parent, false));
            return coinFlowHolder;
        }
        if(viewType == 5) {
            FootViewHolder footViewHolder = new FootViewHolder(LayoutInflater.from(context).inflate(R.layout.item_foot, parent, false));
            return footViewHolder;
        }

        if(viewType == 401){
            NoContentHolder noContentHolder = new NoContentHolder(LayoutInflater.from(context).inflate(R.layout.view_no_content, parent, false));
            return noContentHolder;
        }

        if(viewType == 901){
            CommonNoNetViewHolder noContentHolder = new CommonNoNetViewHolder(LayoutInflater.from(context).inflate(R.layout.view_no_network, parent, false));
            return noContentHolder;
        }

        if(viewType == 902){
            CommonLoadFailViewHolder failViewHolder = new CommonLoadFailViewHolder(LayoutInflater.from(context).inflate(R.layout.view_no_load_fail, parent, false));
            return failViewHolder;
        }
        return null;
    }

    /**
     * Removes only the first footer found. With notification, the index is read before removal, so
     * it matches the position the list still shows.
     */
    public void removeFooter(boolean isNotify) {
        if(items == null)
            return;
        for(Iterator<BaseExploreItem> iterator = items.iterator(); iterator.hasNext(); ) {
            BaseExploreItem item = iterator.next();
            if (item.getViewType() == 5) {
                if (isNotify)
                    notifyItemRemoved(items.indexOf(item));
                iterator.remove();
                break;
            }
        }
    }

    private void bindViewHolderItem(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof  CoinDetailHolder) {
            ((CoinDetailHolder)holder).bindItem(items.get(position) ,position, loading);
        }
        if(holder instanceof CoinFlowHolder) {
            // False is passed only for the row at the last position, that is, when no footer or
            // status row follows it.
            boolean isLastFlow = (items != null && position == getItemCount() - 1);
            ((CoinFlowHolder)holder).bindItem(items.get(position), position, !isLastFlow);
        }
        if(holder instanceof NoContentHolder){
            ((NoContentHolder)holder).setInfoText(R.string.No_Coins_history,position);
        }
        if(holder instanceof CommonLoadFailViewHolder){
            ((CommonLoadFailViewHolder)holder).bindLayout(null, retryListener);
        }
        if(holder instanceof CommonNoNetViewHolder){
            ((CommonNoNetViewHolder)holder).bindLayout(null, retryListener);
        }
    }
    /**
     * Inserts the load-failure row at index 1, right after the header, with the same precondition
     * as addNoNetItem.
     */
    private void addLoadFailItem(boolean refresh) {
        if(items == null)
            items = new ArrayList<>();
        BaseExploreItem loadFailItem = new BaseExploreItem(902);
        items.add(1, loadFailItem);
    }

    /**
     * Adds the no-content row only when refresh is true; setData passes its loading flag here.
     */
    private void addNoContentItem(boolean refresh) {
        if(refresh) {
            if(items == null)
                items = new ArrayList<>();
            BaseExploreItem noContentItem = new BaseExploreItem(401);
            items.add(1, noContentItem);
        }
    }

    public void setIsBottom(boolean state) {
        Logger.debug("ClubInfoRecycleAdapter" , "setIsBottom()");
        this.isBottom = state;
    }

    /**
     * Empties the whole list and leaves just the header, or nothing when detail is null. It does
     * not notify, so callers must refresh afterwards.
     */
    public void setDetail(CoinDetail detail) {
        if(items == null) {
            items = new ArrayList<>();
        }

        CoinDetailItem detailItem = null;

        if(detail != null) {
            detailItem = new CoinDetailItem(detail, 3001);
        }
        items.clear();
        if(detailItem != null) {
            items.add(detailItem);
        }
    }

    /**
     * Drops only the first header found, without notification; insertDetail refreshes right after.
     */
    private void removeDetailItem() {
        if(items == null) return;
        for(Iterator<BaseExploreItem> iterator = items.iterator(); iterator.hasNext(); ) {
            BaseExploreItem item = iterator.next();
            if (item instanceof CoinDetailItem && item.getViewType() == 3001) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * Resets to a header with an empty CoinDetail at index 0, so the status rows can go in at
     * index 1. With both flags set, the no-network row lands at 1 and pushes the load-failure row
     * to 2.
     */
    public void showStatusItems(boolean isLoadFailed, boolean isNoNet) {
        if(items == null) {
            items = new ArrayList<>();
        }
        setDetail(new CoinDetail());

        if(isLoadFailed) {
            addLoadFailItem(isLoadFailed);
        }
        if(isNoNet) {
            addNoNetItem(isNoNet);
        }

        notifyDataSetChanged();
    }

    /**
     * Full reload. Null coins is the error path: header, plus a no-content row when loading is
     * true. Otherwise the header is followed by coin rows and a footer under the same full-page
     * rule as addData.
     */
    public void setData(List<CoinItemBean> coins, CoinDetail detail, boolean loading) {
        if(items == null)
            items = new ArrayList<>();
        this.loading = loading;
        if(coins == null ) {//error
            setDetail(detail);
            addNoContentItem(this.loading);
                notifyDataSetChanged();
        } else {//normal
            setDetail(detail);
            if(coins != null) {

                for(CoinItemBean coinItemBean : coins) {
                    CoinItem item = new CoinItem(coinItemBean, 3002);
                    items.add(item);
                }
                if(coins.size() >= pageSize && !isBottom) {
                    BaseExploreItem footerItem = new BaseExploreItem(5);
                    items.add(footerItem);
                }
            } else {
                addNoContentItem(this.loading);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Finds the row through CoinItemBean.equals, so the meaning of "the same coin" comes from that
     * class. Only the first match is updated and refreshed at its own index.
     */
    public void updateCoinItem(CoinItemBean coinItemBean) {
        if(items == null) {
            return;
        }
        for(ListIterator<BaseExploreItem> iterator = items.listIterator(); iterator.hasNext(); ) {
            int index = iterator.nextIndex();
            BaseExploreItem item = iterator.next();
            if(item.getViewType() != 3002) {
                continue;
            }
            CoinItem coinItem = (CoinItem)item;
            if(coinItem.getCoinItemBean().equals(coinItemBean)) {
                coinItem.setCoinItemBean(coinItemBean);
                iterator.set(coinItem);
                notifyItemChanged(index);
                break;
            }
        }
    }

    public class FootViewHolder extends RecyclerView.ViewHolder {
        public FootViewHolder(View itemView) {
            super(itemView);
        }
    }
}
