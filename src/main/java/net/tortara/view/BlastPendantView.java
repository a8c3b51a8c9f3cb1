/*
 * Inflates a pendant banner layout holding a picture, a close button and a bottom view, and sizes
 * the picture to the screen width minus side margins at a fixed 4:1 width-to-height ratio. setPic
 * either loads a URL through Glide or falls back to a default drawable. One click listener is
 * shared by the picture and the close button.
 */
package net.tortara.view;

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
import net.tortara.util.CommonUtil;
import net.tortara.util.RoundedCornersTransformation;

public class BlastPendantView extends RelativeLayout {

    private Context context;

    private ImageButton closeButton = null;
    private ImageView pendantPic = null;

    private int pendantWidth = 0;
    private int pendantHeight = 0;

    public static final int ASPECT_DIVISOR = 4;

    private View bottomView;

    public BlastPendantView(Context context) {
        super(context);
        initViews(context);
    }

    public BlastPendantView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BlastPendantView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;

        LayoutInflater.from(this.context).inflate(R.layout.view_blast_pendant, this);
        pendantPic = (ImageView) findViewById(R.id.mSdvPendantPic);
        closeButton = (ImageButton) findViewById(R.id.mSdvPendantClose);
        bottomView = findViewById(R.id.mBottomV);

        // Picture width is the screen width less common_24, and its height is a quarter of that;
        // with a 1080 px screen and common_24 at 72 px, the picture is 1008 by 252. Margins of
        // common_12 on each side and common_20 above and below go on the same params.
        pendantWidth = CommonUtil.getScreenWidth(this.context) - getResources().getDimensionPixelSize(R.dimen.common_24);
        pendantHeight = pendantWidth / ASPECT_DIVISOR;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(pendantWidth, pendantHeight);
        params.setMargins(getResources().getDimensionPixelSize(R.dimen.common_12),getResources().getDimensionPixelSize(R.dimen.common_20),
                getResources().getDimensionPixelSize(R.dimen.common_12),getResources().getDimensionPixelSize(R.dimen.common_20));
        pendantPic.setLayoutParams(params);

    }

    /**
     * findViewById returns null if the inflated layout has no mBottomV, hence the check.
     */
    public void hideBottomView(){
        if(bottomView != null){
            bottomView.setVisibility(GONE);
        }
    }

    /**
     * A null or empty url cancels any Glide request on the picture, shows the default drawable
     * unscaled and drops the picture's click listener. The close button keeps its listener, so a
     * listener set earlier stops firing only for the picture.
     */
    public void setPic(String url) {
        if (url != null && url.length() > 0) {
            loadImage(CommonUtil.toFileUrl(url), pendantPic);
        } else {
            Glide.clear(pendantPic);
            pendantPic.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            pendantPic.setImageResource(R.drawable.default_list_pic);
            pendantPic.setOnClickListener(null);
        }
    }

    private void loadImage(String url, ImageView view) {
        Glide.with(context).load(url)
                .a_11(new CenterCrop(context),new RoundedCornersTransformation(context,
                        context.getResources().getDimensionPixelSize(R.dimen.common_3), 0))
                .c(R.drawable.default_list_pic)
                .e(R.drawable.default_list_pic).into(view);
    }

    /**
     * The same listener serves both views, so it has to tell them apart by the clicked view.
     */
    public void setOnPendantClickListener(OnClickListener onClickListener) {
        if (pendantPic != null) {
            pendantPic.setOnClickListener(onClickListener);
        }
        if (closeButton != null) {
            closeButton.setOnClickListener(onClickListener);
        }
    }
}
