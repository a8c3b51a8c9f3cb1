package net.tortara.runtopia.app.feed.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import net.tortara.runtopia.app.feed.items.BaseItem;

/**
 * Holder of the video lists: the adapter hands each row's item to onBind with its position.
 */
public abstract class BaseViewHolder<T extends BaseItem> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void onBind(int position, T item);
}
