/*
 * Feeds a RecyclerView with a list of WalletItem rows and draws each row with a holder chosen by
 * the item's data_type. getItemViewType reads data_type, and onCreateViewHolder maps it to one of
 * five layouts and BaseHolder subclasses. onBindViewHolder then passes the row's item to that
 * holder's bindData. The list is shared state set by setData, which also tells the view to redraw
 * every row.
 */
package net.tortara.runtopia.app.home.calorieCoin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.home.calorieCoin.bean.WalletItem;
import net.tortara.runtopia.app.home.calorieCoin.holder.BaseHolder;
import net.tortara.runtopia.app.home.calorieCoin.holder.WalletCommodityHolder;
import net.tortara.runtopia.app.home.calorieCoin.holder.WalletDailyRewordHolder;
import net.tortara.runtopia.app.home.calorieCoin.holder.WalletHeadHolder;
import net.tortara.runtopia.app.home.calorieCoin.holder.WalletSellHolder;
import net.tortara.runtopia.app.home.calorieCoin.holder.WalletTaskHolder;

/**
 * 钱包适配器
 */

public class WalletAdapter extends RecyclerView.Adapter {
    /**
     * These five codes are the values WalletItem.data_type must hold, because getItemViewType
     * returns data_type unchanged. A new kind of row needs a constant here and a branch in
     * onCreateViewHolder.
     */
    public static final int VIEW_TYPE_HEAD = 1;//头部
    public static final int VIEW_TYPE_COMMODITY = 2;//首页商品
    public static final int VIEW_TYPE_DAILY_REWORD = 3;//每日奖励
    public static final int VIEW_TYPE_TASK = 4;//卡片
    public static final int VIEW_TYPE_SELL_CALORIE = 5;//卖卡路里

    public Context context;
    /**
     * Holds the caller's list itself, not a copy. It is null until setData runs, and getItemCount
     * treats null as zero rows.
     */
    public List<WalletItem> walletItems;

    public WalletAdapter(Context context) {
        this.context = context;
    }

    public List<WalletItem> getWalletItems() {
        return walletItems;
    }

    @Override
    public int getItemCount() {
        if (walletItems == null) {
            return 0;
        }
        return walletItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The size check guards the index. A position past the end and a null list both report
        // type 0, which matches none of the constants above.
        if (walletItems != null && walletItems.size() > position) {
            return walletItems.get(position).getData_type();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseHolder) holder).bindData(walletItems.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseHolder holder = null;
        if (VIEW_TYPE_HEAD == viewType) {
            // Each branch inflates with attachToRoot set to false, because RecyclerView attaches
            // the row itself. Only the head holder also receives the context.
            View view = LayoutInflater.from(context).inflate(R.layout.wallet_head_layout,parent,false);
            holder = new WalletHeadHolder(context, view);
        } else if (VIEW_TYPE_COMMODITY == viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.wallet_commodity_layout,parent,false);
            holder = new WalletCommodityHolder(view);
        } else if (VIEW_TYPE_DAILY_REWORD == viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.wallet_daily_reword_layout,parent,false);
            holder = new WalletDailyRewordHolder(view);
        } else if (VIEW_TYPE_TASK == viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.wallet_task_layout,parent,false);
            holder = new WalletTaskHolder(view);
        } else if (VIEW_TYPE_SELL_CALORIE == viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.wallet_sell_calorie_layout,parent,false);
            holder = new WalletSellHolder(view);
        }

        return holder;
    }

    /**
     * Replaces the whole list by reference and calls notifyDataSetChanged, so every visible row is
     * bound again. Later edits to the same list need another notify call before they show.
     */
    public void setData(List list) {
        this.walletItems = list;
        notifyDataSetChanged();
    }
}
