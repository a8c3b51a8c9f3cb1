/*
 * Holds one banner page. It sizes its frame from the screen width at a fixed aspect ratio, then on
 * bind shows an ad's picture and title and wires a click that opens the ad's link. The holder
 * keeps one click listener and updates its URL, position and share URL on each MeBannerItem bind,
 * so a recycled holder opens the ad it currently shows.
 */
package net.tortara.runtopia.app.feed.banner;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;

import net.tortara.R;
import net.tortara.runtopia.app.feed.items.BaseExploreItem;
import net.tortara.runtopia.app.me.items.MeBannerItem;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;
import net.tortara.runtopia.lib.model.MyAdsBean;

public class BannerItemHolder extends RecyclerView.ViewHolder {
    /**
     * Width divided by this gives the height: a 1000 px wide banner becomes (int)(1000 /
     * 1.9021739) = 525 px tall.
     */
    public static final float BANNER_ASPECT_RATIO = 1.9021739F;

    public FrameLayout bannerLayout;

    public Context context;
    public AppCompatImageView imageView;
    public AppCompatTextView titleView;
    public OnBannerClickListener clickListener;
    public int bannerWidth = 0;
    public int bannerHeight = 0;

    public BannerItemHolder(View itemView) {
        super(itemView);

        this.context = itemView.getContext();
        // Screen width minus the common_25 dimension, computed once per holder.
        this.bannerWidth = CommonUtil.getScreenWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.common_25);
        this.bannerHeight = (int) (bannerWidth / BANNER_ASPECT_RATIO);
        bannerLayout = itemView.findViewById(R.id.mBannerFLayout);
        imageView = itemView.findViewById(R.id.mBannerIv);
        titleView = itemView.findViewById(R.id.mBannerTv);
        // Resizes only when the inflated frame already has layout params; otherwise the layout
        // keeps its own size.
        if (bannerLayout.getLayoutParams() != null) {
            bannerLayout.getLayoutParams().width = bannerWidth;
            bannerLayout.getLayoutParams().height = bannerHeight;
        }
        setupClickListener();
    }

    private void setupClickListener() {
        clickListener = new OnBannerClickListener() {
            @Override
            public void onItemClick(String url, int position, String shareUrl) {
                // A null or empty URL does nothing, and a URL that yields no intent is ignored
                // too.
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = CommonUtil.buildIntentFromUrl(context, url, null, shareUrl);
                    if (intent != null) {
                        context.startActivity(intent);
                    }
                }
            }
        };
    }

    /**
     * Only MeBannerItem content is shown; any other item type leaves the views as they were.
     */
    public void bind(BaseExploreItem item, int position, RequestManager requestManager) {
        if (item == null) {
            return;
        }
        if (item instanceof MeBannerItem) {
            MeBannerItem mMeBannerItem = (MeBannerItem) item;
            MyAdsBean myAdsBean = mMeBannerItem.getMyAds();
            loadImage(myAdsBean.getPic(), this.imageView, requestManager);
            String title = myAdsBean.getTitle();
            // Clears the title when it is absent, so a recycled holder does not keep the previous
            // ad's text.
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            } else {
                titleView.setText("");
            }
            if (clickListener != null) {
                clickListener.setUrl(myAdsBean.getRef_url());
                clickListener.setPosition(position);
                // The picture URL is passed as the share URL.
                clickListener.setShareUrl(myAdsBean.getPic());
                bannerLayout.setOnClickListener(clickListener);
            }
        }
    }


    private void loadImage(String url, ImageView imageView, RequestManager requestManager) {
        // A null or empty URL shows the placeholder color stretched to fill the view. Otherwise
        // Glide loads the image through the given RequestManager, with the same color resource
        // passed in.
        if (url == null || url.length() <= 0) {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(R.color.F4F4F5);
        } else {
            GlideLoaderUtil.loadWithManager(CommonUtil.toImageUri(url), imageView, R.color.F4F4F5, requestManager);
        }
    }
}
