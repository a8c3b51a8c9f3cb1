/*
 * Holder for a footer row in a list; binding does nothing, so the inflated view shows unchanged.
 */
package net.tortara.runtopia.lib.common.holder;

import android.view.View;

public class FootViewHolder extends SimpleDataViewHolder {
    public FootViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBind(int position, Object data) {

    }
}
