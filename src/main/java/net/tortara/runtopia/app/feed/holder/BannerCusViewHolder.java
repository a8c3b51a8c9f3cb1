package net.tortara.runtopia.app.feed.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.feed.banner.CusBanner;
import net.tortara.runtopia.app.feed.banner.CusHolderCreator;
import net.tortara.runtopia.app.feed.banner.CusViewHolder;
import net.tortara.runtopia.app.feed.items.AdsExploreItem;
import net.tortara.runtopia.app.feed.items.BaseExploreItem;
import net.tortara.runtopia.app.feed.view.AdCusViewHolder;
import net.tortara.runtopia.lib.model.MyAdsBean;

/**
 * Explore row of the ads carousel (head_cus_banner): one page per ad, each page an
 * AdCusViewHolder that opens the ad's link when tapped.
 */
public class BannerCusViewHolder extends RecyclerView.ViewHolder {

    public CusBanner banner;

    public BannerCusViewHolder(View itemView) {
        super(itemView);
        banner = (CusBanner) itemView.findViewById(R.id.banner_view);
    }

    /**
     * Items other than an AdsExploreItem, and an empty ad list, leave the carousel as it was.
     */
    public void bindAds(BaseExploreItem item) {
        if (!(item instanceof AdsExploreItem)) {
            return;
        }
        List<MyAdsBean> ads = ((AdsExploreItem) item).getAds();
        if (ads == null || ads.isEmpty()) {
            return;
        }
        banner.setIndicatorVisible(ads.size() > 1);
        banner.setData(ads, new CusHolderCreator<CusViewHolder>() {
            @Override
            public CusViewHolder createViewHolder() {
                return new AdCusViewHolder();
            }
        });
    }
}
