/*
 * Turns a list of ads into banner pages. setAds wraps each MyAdsBean in a MeBannerItem built with
 * view type 3003, the type onCreateViewHolder inflates into a BannerItemHolder, and
 * onBindViewHolder hands each holder its item, position and the shared Glide RequestManager.
 * trackEvent forwards analytics actions to the activity when the context is a BaseCompatActivity,
 * and to the flavor analytics service otherwise.
 */
package net.tortara.runtopia.app.feed.banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;

import net.tortara.R;
import net.tortara.runtopia.app.feed.items.BaseExploreItem;
import net.tortara.runtopia.app.me.items.MeBannerItem;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.flavors.FlavorsProxy;
import net.tortara.runtopia.lib.model.MyAdsBean;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

public class BannerRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int LOOP_BASE_POSITION = 20000;

    public List<BaseExploreItem> items = new ArrayList<>();
    public RequestManager requestManager;
    //广告位索引
    public int startIndex = 0;
    public int endIndex = 0;

    public Context context;

    public BannerRecycleAdapter(Context context, RequestManager requestManager) {
        this.context = context;
        this.requestManager = requestManager;
    }

    public void setAds(List<MyAdsBean> ads) {
        if (items == null) {
            items = new ArrayList<>();
        }
        // The previous count decides below between a full refresh and an in-place range update.
        int oldCount = items.size();
        items.clear();
        endIndex = 0;
        if (ads != null) {
            // Always 0 because the list was just cleared, so endIndex ends up equal to the new
            // item count.
            startIndex = items.size();
            int index = ads.size();
            for (MyAdsBean myAdsBean : ads) {
                MeBannerItem meBannerItem = new MeBannerItem(myAdsBean, 3003);
                items.add(meBannerItem);
            }
            endIndex = getItemCount();
        }
        Logger.error("MeBannerRecycleAdapter>>>startIndex:", startIndex + ",>>>>endIndex:" + endIndex);
        // An empty list or a changed size triggers a full refresh, and the same size updates in
        // place. Three old and three new ads give notifyItemRangeChanged(0, 3); three old and four
        // new give notifyDataSetChanged. A null ads list clears everything and refreshes fully.
        if (endIndex == 0 || endIndex != oldCount) {
            this.notifyDataSetChanged();
        } else {
            this.notifyItemRangeChanged(startIndex, endIndex);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BannerItemHolder) {
            ((BannerItemHolder) holder).bind(items.get(position), position, requestManager);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 3003) {
            return new BannerItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner_carousel, parent, false));
        }
        return null;
    }

    public void trackEvent(Context context, String... action) {
        if (context instanceof BaseCompatActivity) {
            ((BaseCompatActivity) context).trackAction(action);
        } else {
            FlavorsProxy.getInstance().getAnalyticsService().sendEvent(action);
        }
    }
}
