/*
 * Footer row holder on the BaseViewHolder base. onBind is empty, leaving the inflated footer
 * layout unchanged.
 */
package net.tortara.runtopia.app.feed.holder;

import android.view.View;

import net.tortara.runtopia.app.feed.items.BaseItem;

public class FootViewHolder extends BaseViewHolder {
    public FootViewHolder(View itemView) {
        super(itemView);
    }
    @Override
    public void onBind(int position, BaseItem item) {
    }
}
