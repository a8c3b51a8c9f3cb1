/*
 * Variant of the pendant banner whose picture height follows the loaded image instead of a fixed
 * ratio. setPic cancels the previous Glide target, then either loads the URL as a bitmap into a
 * custom target or falls back to a default drawable at a minimum height. The target's callbacks
 * set the scale type and, for images narrower than the available width, stretch the view height to
 * keep the image's ratio, capped at a maximum height. pendantTarget is the state that links
 * successive setPic calls.
 */
package net.tortara.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;

public class BlastPendantViewCopy extends RelativeLayout {

    private Context context;

    private ImageButton closeButton = null;
    private ImageView pendantPic = null;
    /**
     * Holds the in-flight Glide target so the next setPic can cancel it before a stale image lands
     * in the view.
     */
    private Target pendantTarget = null;

    private int pendantWidth = 0;
    private int pendantMaxHeight =0;

    public BlastPendantViewCopy(Context context) {
        super(context);
        initViews(context);
    }

    public BlastPendantViewCopy(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BlastPendantViewCopy(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;

        LayoutInflater.from(this.context).inflate(R.layout.view_blast_pendant, this);
        pendantPic = (ImageView) findViewById(R.id.mSdvPendantPic);
        closeButton = (ImageButton) findViewById(R.id.mSdvPendantClose);

        int margin = (int)(context.getResources().getDimension(R.dimen.balst_list_item_margin));

        // Available width is the screen width minus balst_list_item_margin on both sides; narrow
        // images are scaled up to this width.
        pendantWidth = CommonUtil.getScreenWidth(context) - 2*margin;
        pendantMaxHeight = (int)(context.getResources().getDimension(R.dimen.balst_list_pic_max_height));

    }

    public void setPic(String url) {
        // Cancelling first means an earlier, slower load for another URL cannot overwrite the
        // picture or its height after this call.
        if (pendantTarget != null) {
            Glide.clear(pendantTarget);
            pendantTarget = null;
        }
        if (url != null && url.length() > 0) {
            loadImage(CommonUtil.toImageUri(url), pendantPic);
        } else {
            // Without a URL the height drops to blast_list_pic_min_height; if the view has no
            // layout params yet, new full-width ones are created.
            ViewGroup.LayoutParams params = pendantPic.getLayoutParams();
            int height = (int) context.getResources().getDimension(R.dimen.blast_list_pic_min_height);
            if (null == params) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            } else {
                params.height = height;
            }
            pendantPic.setLayoutParams(params);

            pendantPic.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            pendantPic.setImageResource(R.drawable.default_list_pic);
            pendantPic.setOnClickListener(null);
        }
    }

    private void loadImage(final String url, final ImageView view) {
        // The tag holds the URL of the last bitmap shown. When it differs, the old image is
        // swapped for the default at once so it does not stay visible while the new one loads. The
        // tag is updated only after the bitmap arrives.
        final String imageTag = (String) view.getTag();
        if (!TextUtils.equals(url, imageTag)) {
            view.setImageResource(R.drawable.default_list_pic);
        }
        pendantTarget = Glide.with(context).load(url)
                .asBitmap()
                .placeholder(R.drawable.default_list_pic).
                error(R.drawable.default_list_pic).
                into(new SimpleTarget() {

                    @Override
                    public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                        showBitmap((Bitmap)resource,glideAnimation);
                    }

                    public void showBitmap(Bitmap bitmap, GlideAnimation<? super Bitmap> anim){
                        if(bitmap != null) {
                            view.setTag(url);

                            int h = bitmap.getHeight();
                            int w = bitmap.getWidth();

                            Logger.debug("图片pendant", "高：" + h + " 宽：" + w);

                            // Scale the height to the full width, capped at the maximum height
                            if (bitmap.getWidth() < pendantWidth) {
                                // Example: pendantWidth 1000 and a 500 by 300 bitmap give ratio
                                // 2.0 and height 600, lowered to pendantMaxHeight if that is
                                // smaller. A bitmap at least pendantWidth wide leaves the height
                                // as an earlier call set it.
                                float ratio = pendantWidth * 1.0f / w;
                                int height = (int) (h * ratio);
                                height = height > pendantMaxHeight ? pendantMaxHeight : height;
                                ViewGroup.LayoutParams params = view.getLayoutParams();
                                if (null != params) {
                                    params.height = height;
                                } else {
                                    params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                                }
                                view.setLayoutParams(params);
                            }

                            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            view.setImageBitmap(bitmap);
                        }
                    }


                    // Placeholder and error drawables are shown with CENTER_INSIDE so they are not
                    // cropped; a loaded bitmap switches the view to CENTER_CROP.
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        if(view instanceof ImageView) {
                            view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        }
                        super.onLoadStarted(placeholder);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        if(view instanceof ImageView) {
                            view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        }
                        super.onLoadFailed(e, errorDrawable);
                    }
                });
    }

    public void setOnPendantClickListener(OnClickListener onClickListener) {
        if (pendantPic != null) {
            pendantPic.setOnClickListener(onClickListener);
        }
        if (closeButton != null) {
            closeButton.setOnClickListener(onClickListener);
        }
    }
}
