/*
 * Wraps a MyAdsBean in a BaseExploreItem, passing the int to the base constructor and keeping the
 * ad data in a public, settable field.
 */
package net.tortara.runtopia.app.me.items;

import net.tortara.runtopia.app.feed.items.BaseExploreItem;
import net.tortara.runtopia.lib.model.MyAdsBean;

public class MeBannerItem extends BaseExploreItem {
    public MyAdsBean myAds;

    public MeBannerItem(MyAdsBean myAdsBean, int i) {
        super(i);
        this.myAds = myAdsBean;
    }

    public MyAdsBean getMyAds() {
        return this.myAds;
    }

    public void setMyAds(MyAdsBean myAdsBean) {
        this.myAds = myAdsBean;
    }
}
