/*
 * A square ImageView that places a watermark image through its image matrix. The transform is laid
 * out for a 1080-pixel-wide frame and scaled to the view's measured width. The watermark's left
 * and top are percentages of that width.
 */
package net.tortara.ui.camera.util;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

import net.tortara.runtopia.lib.model.NewWaterMark;
import net.tortara.runtopia.lib.ui.MyApplication;
import net.tortara.runtopia.lib.common.util.ImageLoaderUtil;

public class WaterImageView extends ImageView {

    /**
     * Measured width before squaring. It stays 0 until the first measure pass, and updateMatrix
     * then falls back to the screen width.
     */
    private int imageSize = 0;
    private Matrix matrix;
    private NewWaterMark waterMark;

    public WaterImageView( Context context) {
        super(context);
    }

    public WaterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WaterImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        imageSize = width;
        final int size = width <= height ? width : height;
        setMeasuredDimension(size, size);

    }
    /**
     * The mark must not be null. The matrix is rebuilt before the image is set: a non-zero
     * resource id is used directly, otherwise the picture is loaded from getPic.
     */
    public void setWaterMark(NewWaterMark waterMark){
        this.waterMark = waterMark;
        updateMatrix();
        if(waterMark.getPic_res() !=0 ){
            setImageResource(waterMark.getPic_res());
        }else {
            ImageLoaderUtil.displayImage(waterMark.getPic(), this);
        }
    }
    private void updateMatrix() {
        if(matrix == null){
            matrix = new Matrix();
        }
        matrix.reset(); // reset current matrix to identity matrix
        if(imageSize == 0){
            imageSize = MyApplication.getInstance().getScreenWidth();
        }
        // With imageSize 720, scale is 720 / 1080 ≈ 0.667, and a left of 10 (percent) translates
        // by (int)(10 * 720 / 100) = 72 px.
        float scale = imageSize/1080.0F;
        matrix.postScale(scale,scale);
        int left = (int) (waterMark.getLeft()*imageSize/100.0F);
        int top = (int) (waterMark.getTop()*imageSize/100.0F);
        matrix.postTranslate(left, top); // set translation value
        this.setImageMatrix(matrix);
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Ignores the requested type and always uses MATRIX, so the matrix set in updateMatrix is
        // what draws the image.
        super.setScaleType(ScaleType.MATRIX);
    }
}
