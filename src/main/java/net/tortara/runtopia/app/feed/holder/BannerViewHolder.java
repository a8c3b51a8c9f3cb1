package net.tortara.runtopia.app.feed.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Explore row of a static banner; it binds nothing.
 */
public class BannerViewHolder extends RecyclerView.ViewHolder {

    public BannerViewHolder(View itemView) {
        super(itemView);
    }
}
