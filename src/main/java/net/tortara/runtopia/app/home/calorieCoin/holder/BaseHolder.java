/*
 * RecyclerView view holder base whose bindData does nothing, so subclasses override it to fill
 * their views from an item.
 */
package net.tortara.runtopia.app.home.calorieCoin.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseHolder extends RecyclerView.ViewHolder {
    public BaseHolder(View itemView) {
        super(itemView);
    }

    public void bindData(Object o) {

    }
}
