/*
 * Builds and fills one page of a banner carousel from an ad record. createView inflates the item
 * layout, sizes its frame from the screen width and a fixed aspect ratio, and creates a single
 * click listener. onBind then loads the ad image, sets the title and points that listener at the
 * ad's link. Both methods share the stored context and view fields, so createView must run before
 * onBind on the same instance.
 */
package net.tortara.runtopia.app.feed.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import net.tortara.R;
import net.tortara.runtopia.app.feed.banner.CusViewHolder;
import net.tortara.runtopia.app.feed.banner.OnBannerClickListener;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.GlideLoaderUtil;
import net.tortara.runtopia.lib.model.MyAdsBean;

public class AdCusViewHolder implements CusViewHolder<MyAdsBean> {

    /**
     * Banner width divided by height; for a 950 px content width the height becomes (int) (950 /
     * 1.9021739f) = 499.
     */
    public static final float aspectRatio = 1.9021739f;

    public int width = 0;
    public int height = 0;

    public Context context;

    public FrameLayout bannerLayout;
    public AppCompatImageView bannerImage;
    public AppCompatTextView bannerTitle;

    public OnBannerClickListener clickListener;

    @Override
    public View createView(Context context, int position) {
        this.context = context;

        View view = LayoutInflater.from(context).inflate(R.layout.item_banner_carousel, null);
        // Screen width minus the common_25 dimension, so the banner leaves that much horizontal
        // room.
        width = CommonUtil.getScreenWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.common_25);
        height = (int) (width / aspectRatio);

        bannerLayout = (FrameLayout) view.findViewById(R.id.mBannerFLayout);
        bannerImage = (AppCompatImageView) view.findViewById(R.id.mBannerIv);
        bannerTitle = (AppCompatTextView) view.findViewById(R.id.mBannerTv);

        // If the frame has no layout params, the computed size is not applied here.
        if (bannerLayout.getLayoutParams() != null) {
            bannerLayout.getLayoutParams().width = width;
            bannerLayout.getLayoutParams().height = height;
        }

        initClickListener();

        return view;
    }

    private void initClickListener() {
        clickListener = new OnBannerClickListener() {
            @Override
            public void onItemClick(String url, int position, String shareUrl) {
                // An empty URL does nothing, and a null intent from buildIntentFromUrl is not
                // started.
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = CommonUtil.buildIntentFromUrl(context, url, null, shareUrl);
                    if (intent != null) {
                        context.startActivity(intent);
                    }
                }
            }
        };
    }

    @Override
    public void onBind(Context context, MyAdsBean data, int position, int size) {
        if (data != null) {
            // Uses the context saved by createView, not the one passed in, so createView must have
            // run first.
            RequestManager glideRequestManager = Glide.with(this.context);
            loadImage(data.getPic(), bannerImage, glideRequestManager);

            String title = data.getTitle();
            // An empty title leaves the text view as it was, so it keeps any text from an earlier
            // bind.
            if (!TextUtils.isEmpty(title)) {
                bannerTitle.setText(title);
            }

            // One listener is reused on every bind, and its url, position and share fields are
            // overwritten with the current ad before it is attached; the share field receives the
            // image path.
            if (clickListener != null) {
                clickListener.setUrl(data.getRef_url());
                clickListener.setPosition(position);
                clickListener.setShareUrl(data.getPic());
                bannerLayout.setOnClickListener(clickListener);
            }
        }
    }

    private void loadImage(String imgUrl, ImageView imageView, RequestManager glideRequestManager) {
        // A non-empty path is converted with toImageUri and loaded through the given Glide manager
        // along with the color resource. A null or empty one shows that color stretched with
        // FIT_XY instead.
        if (imgUrl != null && imgUrl.length() > 0) {
            GlideLoaderUtil.loadWithManager(CommonUtil.toImageUri(imgUrl), imageView, R.color.F4F4F5, glideRequestManager);
        } else {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(R.color.F4F4F5);
        }
    }

}
