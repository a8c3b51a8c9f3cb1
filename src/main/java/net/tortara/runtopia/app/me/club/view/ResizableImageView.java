/*
 * Sizes an image view to its given width while keeping the drawable's aspect ratio. When that
 * height would exceed the screen height less a reserved dimension, it falls back to stretched
 * default measuring. The screen height and the reserved space are read once, in each constructor,
 * so later screen changes are not seen.
 */
package net.tortara.runtopia.app.me.club.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.CommonUtil;

public class ResizableImageView extends ImageView {
    public static final String TAG = "ResizableImageView";

    public int reservedSpace;
    public int screenHeight;

    public ResizableImageView(Context context) {
        super(context);
        Resources resource = context.getResources();
        reservedSpace = resource.getDimensionPixelSize(R.dimen.common_44);
        screenHeight = CommonUtil.getScreenHeight(context);
    }

    public ResizableImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        Resources resource = context.getResources();
        reservedSpace = resource.getDimensionPixelSize(R.dimen.common_44);
        screenHeight = CommonUtil.getScreenHeight(context);
    }

    public ResizableImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Resources resource = context.getResources();
        reservedSpace = resource.getDimensionPixelSize(R.dimen.common_44);
        screenHeight = CommonUtil.getScreenHeight(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        if(d != null){
            // Uses the spec's size whatever its mode.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Height is the width scaled by the drawable's height-to-width ratio and rounded up. A
            // width of 1080 with a 400 by 300 drawable gives ceil(1080 × 300 / 400) = 810.
            int height = (int) Math.ceil((float) width * (float) d.getIntrinsicHeight() / (float) d.getIntrinsicWidth());
            if(height > (screenHeight - reservedSpace)){// too tall for the screen: stretch and measure normally
                // The FIT_XY scale type set here stays on the view for later measures and draws;
                // nothing in this class resets it.
                setScaleType(ImageView.ScaleType.FIT_XY);
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } else {
                // The image fits the limit, so the computed size is used directly and the parent's
                // height spec is ignored.
                setMeasuredDimension(width, height);
            }
        } else {
            // Without a drawable, ordinary ImageView measuring applies.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
