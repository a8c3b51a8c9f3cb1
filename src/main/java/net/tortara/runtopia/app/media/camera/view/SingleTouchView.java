package net.tortara.runtopia.app.media.camera.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import net.tortara.runtopia.lib.model.WaterMarkBean;
import net.tortara.runtopia.lib.model.WaterMarkDataBean;
import net.tortara.runtopia.lib.model.WaterMarkEditAttr;

/**
 * Picture or animated watermark laid over the square WaterView. The picture is placed like the
 * text watermarks (left/top, or right/bottom when left/top is 0, in percent of the side), turned
 * and scaled by the edit attributes when given, and can be dragged with one finger while editable.
 */
public class SingleTouchView extends ImageView {

    private WaterMarkDataBean waterMark;
    private WaterMarkEditAttr editAttr;
    private boolean editable = true;
    private float offsetX, offsetY, lastX, lastY;

    public SingleTouchView(Context context) {
        super(context);
    }

    public SingleTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initView() {
        setScaleType(ScaleType.MATRIX);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setWaterMarkEdit(WaterMarkEditAttr editAttr) {
        this.editAttr = editAttr;
    }

    public WaterMarkDataBean getWaterMark() {
        return waterMark;
    }

    public void bindWaterMark(WaterMarkDataBean data, WaterMarkBean watermark) {
        this.waterMark = data;
        Glide.with(getContext()).load(data.getPic_url()).into(this);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    private void updateMatrix() {
        Drawable d = getDrawable();
        int size = Math.min(getWidth(), getHeight());
        if (waterMark == null || d == null || size == 0) {
            return;
        }
        float w = d.getIntrinsicWidth();
        float h = d.getIntrinsicHeight();
        float x = waterMark.getLeft() <= 0 ? size - waterMark.getRight() * size / 100f - w : waterMark.getLeft() * size / 100f;
        float y = waterMark.getTop() <= 0 ? size - waterMark.getBottom() * size / 100f - h : waterMark.getTop() * size / 100f;
        Matrix m = new Matrix();
        m.postTranslate(x + offsetX, y + offsetY);
        if (editAttr != null) {
            float cx = x + offsetX + w / 2;
            float cy = y + offsetY + h / 2;
            if (editAttr.getmScale() > 0) {
                m.postScale(editAttr.getmScale(), editAttr.getmScale(), cx, cy);
            }
            m.postRotate(editAttr.getmDegree(), cx, cy);
        }
        setImageMatrix(m);
    }

    /** Only a touch on the picture itself is taken, so touches elsewhere reach the views below. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!editable || getDrawable() == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                RectF bounds = new RectF(getDrawable().getBounds());
                getImageMatrix().mapRect(bounds);
                if (!bounds.contains(event.getX(), event.getY())) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                offsetX += event.getX() - lastX;
                offsetY += event.getY() - lastY;
                updateMatrix();
                break;
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
