/*
 * Shows a banner image in a box four times wider than high, with a close icon, and reports taps to
 * an OnAdsClickListener. initView sizes the view from the screen width and sets the rounded
 * backgrounds. setData loads the image through Glide, sends taps on the close icon to onRemoveAds
 * and taps on the image to onInAds2WebView, and logs an event through FlurryTypes for each tap
 * that reaches a listener. A null or empty URL shows a default picture instead.
 */
package net.tortara.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import net.tortara.R;
import net.tortara.util.CommonUtil;
import net.tortara.util.FlurryTypes;
import net.tortara.util.ImageLoaderUtil;
import net.tortara.util.RoundedCornersTransformation;

/**
 * me的广告界面（活动页）
 */
public class MeBannerView extends RelativeLayout {

    private Context context;
    private ImageView bannerImage;
    private ImageView closeButton;
    /**
     * Holds a single listener, which each setOnRemoveAdsListener call replaces; with none set,
     * taps do nothing and log nothing.
     */
    private OnAdsClickListener adsClickListener;

    /**
     * Width-to-height ratio of the banner.
     */
    public static final int RATIO = 4;
    private int bannerWidth;
    private int bannerHeight;

    public MeBannerView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public MeBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public MeBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public void setOnRemoveAdsListener(OnAdsClickListener listener) {
        adsClickListener = listener;
    }

    private void initView() {
        //初始化数据
        int width = CommonUtil.getScreenWidth(context);
        // Width is the screen width minus the common_24 dimension, and height is a quarter of that
        // by integer division, e.g. 1080 px minus 48 px gives 1032 by 258.
        bannerWidth = width - getResources().getDimensionPixelSize(R.dimen.common_24);
        bannerHeight = bannerWidth / RATIO;

        View rootView = LayoutInflater.from(context).inflate(R.layout.view_me_banner, this);
        // inflate with this as root returns this view, so these params size the banner itself; the
        // same params object is then given to the image.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(bannerWidth, bannerHeight);//为当前rootView设置高度
        rootView.setLayoutParams(layoutParams);
        // setBackground exists from API 16 on; older versions set the same drawable through
        // setBackgroundDrawable.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            rootView.setBackground(getResources().getDrawable(R.drawable.shape_me_banner));//版本不低于4.1
        }
        else rootView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_me_banner));

        bannerImage = (ImageView) rootView.findViewById(R.id.mMe_banner_iv);
        // CENTER_INSIDE is the starting scale type; a URL load then goes through the CenterCrop
        // passed to Glide below.
        bannerImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        bannerImage.setLayoutParams(layoutParams);
        closeButton = (ImageView) rootView.findViewById(R.id.mMeCloseIv);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            bannerImage.setBackground(getResources().getDrawable(R.drawable.shape_me_banner));
        }
        else {
            bannerImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_me_banner));
        }
    }

    /**
     * The click handlers read adsClickListener at tap time, so the listener may be set before or
     * after this call; each call registers both handlers again.
     */
    public void setData(String imageUrl) {
        setGlideImage(imageUrl);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adsClickListener != null) {
                    adsClickListener.onRemoveAds(v);
                    FlurryTypes.logEvent(context.getString(R.string.Me_close_ad));
                }
            }
        });

        bannerImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adsClickListener != null) {
                    adsClickListener.onInAds2WebView(v);
                    FlurryTypes.logEvent(context.getString(R.string.Me_ad));
                }
            }
        });
    }

    private void setImage(String imageUrl) {
        // Loads through ImageLoaderUtil with rounded-corner options: the scale type stays
        // CENTER_INSIDE while loading or after a failure and becomes CENTER_CROP on success, when
        // the bitmap is also set directly.
        ImageLoaderUtil.displayImageWithOptionsAndListener(imageUrl, bannerImage, ImageLoaderUtil.roundedCornerOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }
                super.onLoadingStarted(imageUri, view);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }
                super.onLoadingFailed(imageUri, view, failReason);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
                    if (loadedImage != null) {
                        ((ImageView) view).setImageBitmap(loadedImage);
                    }
                }
                super.onLoadingComplete(imageUri, view, loadedImage);
            }
        });
    }

    private void setGlideImage(String imageUrl) {
        if (imageUrl != null && imageUrl.length() > 0) {
            // Only non-empty URLs are loaded, after CommonUtil.toFileUrl converts the text.
            String url = CommonUtil.toFileUrl(imageUrl);
            // A CenterCrop and a RoundedCornersTransformation built with the common_3 dimension go
            // to a_11, and default_list_pic goes to both c and e.
            Glide.with(context)
                    .load(url)
                    .a_11(
                            new CenterCrop( context),
                            new RoundedCornersTransformation( context, context.getResources().getDimensionPixelSize(R.dimen.common_3), 0))
                    .c(R.drawable.default_list_pic)
                    .e(R.drawable.default_list_pic)
                    .into(bannerImage);
        }

        else {
            // A null or empty URL shows default_list_pic centered and removes any banner click
            // listener set before this point.
            bannerImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            bannerImage.setImageResource(R.drawable.default_list_pic);
            bannerImage.setOnClickListener(null);
        }
    }

    /**
     * onRemoveAds receives the close icon and onInAds2WebView receives the banner image as the
     * tapped view.
     */
    public interface OnAdsClickListener {

        void onRemoveAds(View v);

        void onInAds2WebView(View v);
    }
}
