/*
 * Shows an ad banner as a list row in which the item view itself is the MeBannerView. The
 * constructor gives it a shape background. bindItem loads the ad picture through the supplied
 * Glide RequestManager and wires up the close callback.
 */
package net.tortara.runtopia.app.me.holder;

import android.content.Context;
import android.os.Build;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;

import net.tortara.R;
import net.tortara.runtopia.app.feed.items.BaseExploreItem;
import net.tortara.runtopia.app.me.adapter.MeBannerRecycleAdapter;
import net.tortara.runtopia.app.me.items.MeBannerItem;
import net.tortara.runtopia.lib.model.MyAdsBean;
import net.tortara.runtopia.lib.view.MeBannerView;

public class MeBannerHolder extends RecyclerView.ViewHolder {
    public Context context;
    public MeBannerView meBannerView;

    public MeBannerHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        // The row's view must be a MeBannerView; any other view makes this cast throw
        // ClassCastException.
        meBannerView = (MeBannerView) itemView;
        // setBackground exists only from API 16 on, so older versions use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            itemView.setBackground(itemView.getResources().getDrawable(R.drawable.shape_me_banner));
        } else {
            itemView.setBackgroundDrawable(itemView.getResources().getDrawable(R.drawable.shape_me_banner));
        }
    }

    public void bindItem(BaseExploreItem item, int position, RequestManager glide, MeBannerRecycleAdapter.BannerCloseListener bannerCloseListener) {
        if (item == null) {
            return;
        }

        if (item instanceof MeBannerItem) {
            MyAdsBean myAdsBean = ((MeBannerItem) item).getMyAds();
            meBannerView.bindBanner(myAdsBean.getPic(), glide);
            myAdsBean.getId();
            // The position and ad are given to the listener before it is attached to the view.
            // Both the ad and the listener are dereferenced, so neither may be null.
            bannerCloseListener.setAd(position, myAdsBean);
            meBannerView.setOnRemoveAdsListener(bannerCloseListener);
        }
    }
}
