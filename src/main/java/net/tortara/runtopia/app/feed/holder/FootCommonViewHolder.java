/*
 * Footer row holder for BaseCommonViewHolder lists. Binding does nothing, so the footer shows its
 * layout exactly as inflated.
 */
package net.tortara.runtopia.app.feed.holder;

import android.view.View;

import net.tortara.runtopia.app.feed.items.BaseItem;

public class FootCommonViewHolder extends BaseCommonViewHolder{
    public FootCommonViewHolder(View itemView) {
        super(itemView);
    }
    @Override
    public void onBind(int position, BaseItem item) {
    }
}
