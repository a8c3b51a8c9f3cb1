/*
 * Lists banner ads, each wrapped as a MeBannerItem of view type 3003 and shown in a MeBannerView.
 * addAds appends ads and notifies either a full refresh or a ranged insert. Each bind gives the
 * holder a new BannerCloseListener. That listener handles taps by tracking and then routing to the
 * ad's link. It handles closes by removing the row, posting an event once none are left, and
 * saving the close.
 */
package net.tortara.runtopia.app.me.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import net.tortara.runtopia.app.feed.items.BaseExploreItem;
import net.tortara.runtopia.app.manager.RouteManager;
import net.tortara.runtopia.app.me.holder.MeBannerHolder;
import net.tortara.runtopia.app.me.items.MeBannerItem;
import net.tortara.runtopia.lib.bean.ShareBean;
import net.tortara.runtopia.lib.common.event.UserEvent;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.flavors.FlavorsProxy;
import net.tortara.runtopia.lib.model.MyAdsBean;
import net.tortara.runtopia.lib.model.UserPendantCloseInfo;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.view.MeBannerView;

import org.greenrobot.eventbus.EventBus;

public class MeBannerRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<BaseExploreItem> items = new ArrayList<>();

    public Context context;
    /**
     * startIndex and endIndex mark the span of the last batch appended by addAds.
     */
    public int startIndex = 0; //每次刷新的起点
    public int endIndex = 0;
    public RequestManager glideManager;


    public MeBannerRecycleAdapter(Context context , RequestManager glideManager) {
        this.context = context;
        this.glideManager = glideManager;
    }

    public void addAds(List<MyAdsBean> adses) {
        if(items == null)
            items = new ArrayList<>();
        if(adses != null ) {
            // Example: with 2 banners present and 3 added, startIndex is 2 and endIndex 5, so 3
            // items are reported inserted from position 2.
            startIndex = items.size();
            for(MyAdsBean adsBean : adses) {
                MeBannerItem item = new MeBannerItem(adsBean, 3003);
                items.add(item);
            }
            endIndex = getItemCount();
        }
        Logger.debug("MeBannerRecycleAdapter>>>startIndex:", startIndex + ",>>>>endIndex:" + endIndex);
        // An endIndex of 0 means the list is still empty, so the whole set is refreshed. Otherwise
        // the banners from startIndex to endIndex were inserted.
        if(endIndex ==  0) {
            notifyDataSetChanged();
        } else if(adses != null) {
            notifyItemRangeInserted(startIndex, endIndex - startIndex);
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
        // A new listener is made on each bind; its ad, adId and position stay unset until setAd is
        // called on it.
        if( holder instanceof MeBannerHolder) {
            ((MeBannerHolder)holder).bindItem(items.get(position) ,position, glideManager, new BannerCloseListener());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == 3003) {
            MeBannerHolder meBannerHolder = new MeBannerHolder(new MeBannerView(context));
            return meBannerHolder;
        }
        return null;
    }

    /**
     * The row is found by ad id, and the position argument is not used. The index comes from the
     * iterator, so it is the row's current position when it is reported removed.
     */
    public void removeAd(int position, MyAdsBean ads) {
        if (this.items == null) {
            return;
        }
        for(ListIterator<BaseExploreItem> iterator = items.listIterator(); iterator.hasNext(); ) {
            int index = iterator.nextIndex();
            BaseExploreItem item = iterator.next();
            if (item instanceof MeBannerItem && (((MeBannerItem) item).getMyAds().getId() == ads.getId())) {
                notifyItemRemoved(index);
                iterator.remove();
                break;
            }
        }
    }

    public class BannerCloseListener implements MeBannerView.OnAdsClickListener {
        public MyAdsBean ad;
        public long adId;
        public int position;

        public BannerCloseListener() {
        }

        /**
         * Must run before either callback, since both read ad.
         */
        public void setAd(int position, MyAdsBean ad) {
            this.position = position;
            this.ad = ad;
            this.adId = ad.getId();
        }

        @Override
        public void onInAds2WebView(View view) {
            // Every tap is tracked. Navigation happens only when the ad has a link, after share
            // data for that same URL is cached.
            trackEvent(context, "广告运营位-点击", "Me页面banner点击", String.valueOf(adId));
            if (!TextUtils.isEmpty(ad.getRef_url())) {
                //路由跳转交给manager处理
                RouteManager.getInstance().cacheShareBean(
                        ad.getRef_url(),
                        new ShareBean(null,null,ad.getPic(),ad.getRef_url(), RouteManager.shareChannels));
                RouteManager.getInstance().openUrl(context,ad.getRef_url(),null);
            }
        }

        @Override
        public void onRemoveAds(View view) {
            // The row is removed first, so the count check sees the new size. When no banners
            // remain, a UserEvent with code 49 is posted on the default EventBus. The close is
            // saved in every case.
            MeBannerRecycleAdapter.this.removeAd(position, ad);
            if (getItemCount() == 0) {
                EventBus.getDefault().post(new UserEvent(49));
            }
            saveAdClose(ad);
        }
    }

    /**
     * With a known user, the close record holds the user id and ad id; otherwise only the ad id.
     * Either way save is called on it.
     */
    public void saveAdClose(MyAdsBean ad) {
        UserPendantCloseInfo info = null;
        if (MyApplication.getUserInfo() != null) {
            info = new UserPendantCloseInfo(MyApplication.getUserInfo().getUser_id(), ad.getId());
        }

        if (info == null) {
            info = new UserPendantCloseInfo(ad.getId());
        }
        info.save();
    }

    /**
     * Uses the activity's trackAction when the context is a BaseCompatActivity; otherwise it sends
     * through the analytics service from FlavorsProxy.
     */
    public void trackEvent(Context context, String... params) {
        if (context instanceof BaseCompatActivity) {
            ((BaseCompatActivity) context).trackAction(params);
        } else {
            FlavorsProxy.getInstance().getAnalyticsService().sendEvent(params);
        }
    }
}
