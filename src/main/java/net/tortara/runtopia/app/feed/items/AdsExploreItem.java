/*
 * Carries a list of ad beans as one explore entry; the view type is fixed by the caller at
 * construction, and setAds replaces the whole list reference.
 */
package net.tortara.runtopia.app.feed.items;

import androidx.annotation.NonNull;

import java.util.List;

import net.tortara.runtopia.lib.model.MyAdsBean;

public class AdsExploreItem extends BaseExploreItem {
    public List<MyAdsBean> ads;

    public AdsExploreItem(@NonNull List<MyAdsBean> ads, int viewType) {
        super(viewType);
        this.ads = ads;
    }

    public List<MyAdsBean> getAds() {
        return ads;
    }

    public void setAds(List<MyAdsBean> ads) {
        this.ads = ads;
    }
}
