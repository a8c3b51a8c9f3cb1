/*
 * Shows a banner image with a close button. The banner is as wide as the screen minus a margin and
 * a quarter of that width in height. bindBanner loads the image through Glide and wires two clicks
 * to the listener set with setOnRemoveAdsListener: the close icon reports removal and logs an
 * analytics event, and the image reports a tap. Events go to the hosting activity's tracker when
 * the context is a BaseCompatActivity, otherwise to the flavor's analytics service. setImage is a
 * second loading path, through Universal Image Loader, that switches the scale type by load stage.
 */
package net.tortara.runtopia.lib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.ImageLoaderUtil;
import net.tortara.runtopia.lib.common.util.RoundedCornersTransformation;
import net.tortara.runtopia.lib.flavors.FlavorsProxy;
import net.tortara.runtopia.lib.ui.BaseCompatActivity;

public class MeBannerView extends RelativeLayout {
    public Context context;
    public int bannerWidth;
    public int bannerHeight;
    /**
     * Width-to-height ratio of the banner.
     */
    public static final int HEIGHT_RATIO = 4;
    public ImageView bannerImage;
    public ImageView closeImage;
    /**
     * Receives close and banner taps; while it is null, taps do nothing and the close event is not
     * tracked.
     */
    public OnAdsClickListener adsClickListener;

    public interface OnAdsClickListener {
        void onRemoveAds(View view);
        void onInAds2WebView(View view);
    }

    public MeBannerView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public MeBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public MeBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        //获取屏幕大小
        bannerWidth = CommonUtil.getScreenWidth(context) - getResources().getDimensionPixelSize(R.dimen.common_24);
        // Integer division truncates: a width of 1010 px gives a height of 252 px.
        bannerHeight = bannerWidth/HEIGHT_RATIO;
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.view_me_banner,this);
        // The same size is applied to the inflated root and to the banner image, so the image
        // fills the banner box.
        LayoutParams params = new LayoutParams(bannerWidth,bannerHeight);
        v.setLayoutParams(params);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackground(getResources().getDrawable(R.drawable.shape_me_banner));
        }else{
            v.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_me_banner));
        }
        bannerImage = (ImageView) v.findViewById(R.id.mMe_banner_iv);
        bannerImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        bannerImage.setLayoutParams(params);
        closeImage = (ImageView) v.findViewById(R.id.mMeCloseIv);
        //存在手机版本小于16的情况，判断一下
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            bannerImage.setBackground(getResources().getDrawable(R.drawable.shape_me_banner));
        }else{
            bannerImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_me_banner));
        }
    }

    /**
     * Loads the image first and then wires the close and banner click listeners.
     */
    public void bindBanner(String imageUrl, RequestManager glide) {
        loadBannerImage(imageUrl, glide);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adsClickListener != null) {
                    adsClickListener.onRemoveAds(view);
                    // Tracking happens only when a listener handled the close.
                    trackEvent(context, "Me", "关闭广告");
                }
            }
        });

        /**点击广告栏事件*/
        bannerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adsClickListener!=null) {
                    adsClickListener.onInAds2WebView(view);
                }
            }
        });

    }

    private void loadBannerImage(String imageUrl, RequestManager manager) {
        // A null or empty URL shows the default picture and clears the banner's click listener
        // instead of calling Glide.
        if (null != imageUrl && imageUrl.length() > 0) {
            // Crops to center, then rounds the corners by common_3 with no margin. The same color
            // resource shows while loading and on error.
            manager.load(CommonUtil.toImageUri(imageUrl)).bitmapTransform(new CenterCrop(context),new RoundedCornersTransformation(context,context.getResources().getDimensionPixelSize(R.dimen.common_3),0)).placeholder(R.color.F4F4F5).error(R.color.F4F4F5).into(bannerImage);
        } else {
            bannerImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            bannerImage.setImageResource(R.drawable.default_list_pic);
            bannerImage.setOnClickListener(null);
        }
    }

    /**
     * The scale type follows the load stage: CENTER_INSIDE while loading and on failure,
     * CENTER_CROP once a bitmap arrives. The bitmap is set only when it is non-null.
     */
    private void setImage(String imgUrl) {
        ImageLoaderUtil.displayImageWithOptionsAndListener(imgUrl, bannerImage,
                ImageLoaderUtil.roundCornerOptions, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (view instanceof ImageView) {
                            ImageView iv = (ImageView) view;
                            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            if(loadedImage != null)
                                iv.setImageBitmap(loadedImage);
                        }
                        super.onLoadingComplete(imageUri, view, loadedImage);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        if (view instanceof ImageView) {
                            ImageView iv = (ImageView) view;
                            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        }
                        super.onLoadingFailed(imageUri, view, failReason);
                    }

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        if (view instanceof ImageView) {
                            ImageView iv = (ImageView) view;
                            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        }
                        super.onLoadingStarted(imageUri, view);
                    }
                });
    }

    public void setOnRemoveAdsListener(OnAdsClickListener listener) {
        this.adsClickListener = listener;
    }

    /**
     * A BaseCompatActivity context records the event itself; any other context sends it to the
     * analytics service obtained from FlavorsProxy.
     */
    public void trackEvent(Context context, String... strings){
        if (context instanceof BaseCompatActivity){
            ((BaseCompatActivity)context).trackAction(strings);
        }else {
            FlavorsProxy.getInstance().getAnalyticsService().sendEvent(strings);
        }
    }
}
