/*
 * A horizontal pendant banner with a picture and a close button, inflated from a layout resource.
 * The picture is sized from the screen width with a 4:1 width-to-height ratio. setPic loads a
 * center-cropped, round-cornered image from a URL through Glide. A null or empty URL clears the
 * picture, shows a default drawable and removes the picture's click listener. A single listener
 * serves both the picture and the close button, so the caller tells them apart by the clicked
 * view.
 */
package net.tortara.runtopia.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.RoundedCornersTransformation;

/**
 *  挂件
 */
public class BlastPendantView extends RelativeLayout {

    // 挂件图片长宽比：4:1（横向）
    public static final int PENDANT_ASPECT_RATIO = 4;

    public Context context;
    public ImageButton closeButton = null; //关闭按钮
    public ImageView picView = null; //挂件图片
    public View bottomView;

    // 挂件宽高，描述为“图片”的控件宽高
    public int pendantWidth = 0;
    public int pendantHeight = 0;

    public BlastPendantView(Context context) {
        super(context);
        initView(context);
    }

    public BlastPendantView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BlastPendantView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        LayoutInflater.from(this.context).inflate(R.layout.view_blast_pendant, this);

        picView = (ImageView) findViewById(R.id.mSdvPendantPic);
        closeButton = (ImageButton) findViewById(R.id.mSdvPendantClose);
        bottomView = findViewById(R.id.mBottomV);

        // 宽高比 4 : 1 (横向)
        int deviceWidth = CommonUtil.getScreenWidth(context);
        // Example: a 1080 px screen minus a 72 px dimension gives width 1008 and height 252.
        // Integer division drops any remainder, so a width of 1010 also gives 252.
        pendantWidth = deviceWidth - getResources().getDimensionPixelSize(R.dimen.common_24);
        pendantHeight = pendantWidth / PENDANT_ASPECT_RATIO;

        // 设置图片（描述为“图片”的控件）宽高
        LayoutParams params = new LayoutParams(pendantWidth, pendantHeight);
        params.setMargins(getResources().getDimensionPixelSize(R.dimen.common_12),
                getResources().getDimensionPixelSize(R.dimen.common_20),
                getResources().getDimensionPixelSize(R.dimen.common_12),
                getResources().getDimensionPixelSize(R.dimen.common_20));
        picView.setLayoutParams(params);
    }

    public void hideBottomView() {
        if (bottomView != null) {
            bottomView.setVisibility(GONE);
        }
    }

    /**
     * 设置挂件图片+ 变为圆角矩形
     * @param picUrl
     */
    public void setPic(String picUrl) {
        // Both null and "" take the fallback branch.
        boolean isValidPicUrl = ((picUrl != null) && (picUrl.length() > 0));
        if (isValidPicUrl) {
            String avatarURI = CommonUtil.toImageUri(picUrl);
            loadImage(avatarURI, picView);
        } else {
            // Clearing cancels a pending Glide load into picView, so a slow earlier request cannot
            // overwrite the default image. Removing the listener here means
            // setOnPendantClickListener must be called after setPic to make the picture clickable
            // again.
            Glide.clear(picView);
            picView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            picView.setImageResource(R.drawable.default_list_pic);
            picView.setOnClickListener(null);
        }
    }

    public void setOnPendantClickListener(OnClickListener listener) {
        if (picView != null) {
            picView.setOnClickListener(listener);
        }

        if (closeButton != null) {
            closeButton.setOnClickListener(listener);
        }
    }

    /**
     * CenterCrop runs before the rounded-corner transform, so the corners are cut from the cropped
     * bitmap. The same color shows while loading and on failure.
     */
    private void loadImage(String fileUrl, ImageView imageView) {
        Glide.with(context).load(fileUrl)
                .bitmapTransform(new CenterCrop(context), new RoundedCornersTransformation(context, context.getResources().getDimensionPixelSize(R.dimen.common_3), 0))
                .placeholder(R.color.F4F4F5)
                .error(R.color.F4F4F5)
                .into(imageView);
    }
}
