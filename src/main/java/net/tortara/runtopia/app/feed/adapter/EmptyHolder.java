/*
 * A view holder whose bind step does nothing, so the row keeps its inflated view unchanged for any
 * BaseItem.
 */
package net.tortara.runtopia.app.feed.adapter;

import android.view.View;

import net.tortara.runtopia.app.feed.holder.BaseCommonViewHolder;
import net.tortara.runtopia.app.feed.items.BaseItem;

public class EmptyHolder extends BaseCommonViewHolder<BaseItem> {

    public EmptyHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBind(final int positionInList, BaseItem item) {
    }
}
