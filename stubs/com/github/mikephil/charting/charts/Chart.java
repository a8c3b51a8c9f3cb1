/*
 * Stand-in written for this project: replaces Chart of MPAndroidChart (served only by JitPack, not
 * by any registry reached here): the view that holds a chart's data, works out the area to draw in
 * from its padding and offsets, and shows a text while there is no data.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.utils.Utils;

public abstract class Chart<T extends ChartData<?>> extends View {

    private final Description description = new Description();
    private final Legend legend = new Legend();
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF content = new RectF();
    private T data;
    private String noDataText = "No chart data available.";
    private float minOffset = 15f;
    private float extraLeft;
    private float extraTop;
    private float extraRight;
    private float extraBottom;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextSize(Utils.convertDpToPixel(10f));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(0xFF333333);
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    /** This stand-in handles no chart gestures, so touch is always off in effect. */
    public void setTouchEnabled(boolean enabled) {
    }

    /** In dp. */
    public float getMinOffset() {
        return minOffset;
    }

    /** In dp: the least space kept between the view's padding and the drawn chart. */
    public void setMinOffset(float minOffset) {
        this.minOffset = minOffset;
    }

    /** In pixels, added on each side after the minimum offset. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraLeft = left;
        extraTop = top;
        extraRight = right;
        extraBottom = bottom;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getEntryCount() == 0) {
            if (!TextUtils.isEmpty(noDataText)) {
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            }
            return;
        }
        float offset = Utils.convertDpToPixel(minOffset);
        content.set(getPaddingLeft() + offset + extraLeft, getPaddingTop() + offset + extraTop,
                getWidth() - getPaddingRight() - offset - extraRight,
                getHeight() - getPaddingBottom() - offset - extraBottom);
        if (content.width() > 0 && content.height() > 0) {
            drawData(canvas, data, content);
        }
    }

    /** Draws non-empty data into the content area. */
    protected abstract void drawData(Canvas canvas, T data, RectF content);
}
