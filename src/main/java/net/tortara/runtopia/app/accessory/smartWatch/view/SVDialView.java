/*
 * Draws a round progress dial: a ring of 60 evenly spaced dashes, and over it an arc from 12
 * o'clock whose sweep in degrees is progress. viewType is read once from the layout attribute in
 * init. It picks either a round-capped solid arc over dashes of the same color, or a dashed arc in
 * newColor over dashes in color. onMeasure derives the radius, dash gap and arc bounds from the
 * measured size, so drawing depends on a measure pass having run. setProgress stores the value and
 * requests a redraw.
 */
package net.tortara.runtopia.app.accessory.smartWatch.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import net.tortara.R;

/**
 * 表盘View
 */

public class SVDialView extends View {

    public static final int TYPE_REAL_LINE = 0;
    public static final int TYPE_DASHED = 1;

    //虚线paint，画背景的虚线
    public Paint dashPaint, newDashPaint;
    //实线paint，实线进度条
    public Paint arcPaint;
    //矩形
    public RectF rectF;
    //虚线线宽
    public float lineWidthDash = getResources().getDimension(R.dimen.dp_6);
    //实线进度条线宽
    public float lineWidthArc = lineWidthDash + 1f;
    //虚线占宽
    public int dashWidth = 2;

    //当前进度
    public int progress;
    //背景虚线颜色与进度条颜色
    public int color = Color.parseColor("#e6e6e6");
    public int newColor = Color.parseColor("#ff3a5c");

    //半径
    public float radius;
    public DashPathEffect dashPathEffect;

    /**
     * init treats any value other than TYPE_REAL_LINE as dashed.
     */
    public int viewType = TYPE_REAL_LINE;

    public SVDialView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public SVDialView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public SVDialView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }


    /**
     * Both kinds of paint are stroke-only. The arc kind is one pixel wider (lineWidthArc) and gets
     * round caps, while the dash kind keeps the default butt ends.
     */
    private Paint createPaint(boolean isArcPaint, int color) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(isArcPaint ? lineWidthArc : lineWidthDash);
        if (isArcPaint) {
            paint.setStrokeCap(Paint.Cap.ROUND);
        }
        return paint;
    }

    /**
     * Runs from every constructor after the field initializers, so lineWidthDash already holds
     * dp_6 unless the dashed branch replaces it.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SVDialView, defStyleAttr, 0);
            // Index 0 reads the first attribute of the SVDialView styleable; when the attribute is
            // not set the view stays TYPE_REAL_LINE.
            viewType = typedArray.getInt(0, TYPE_REAL_LINE);

            typedArray.recycle();
        }

        if (viewType == TYPE_REAL_LINE) {
            // In this mode dashPaint also uses newColor, so ring and arc share one color, and
            // newDashPaint stays null.
            dashPaint = createPaint(false, newColor);
            arcPaint = createPaint(true, newColor);
        } else {
            // The wider dashes are set first, so both dash paints and the radius and dash gap
            // worked out in onMeasure use dp_10 and 5.
            lineWidthDash = getResources().getDimension(R.dimen.dp_10);
            lineWidthArc = lineWidthDash + 1f;
            dashWidth = 5;
            dashPaint = createPaint(false, color);
            newDashPaint = createPaint(false, newColor);
        }

    }

    public int getProgress() {
        return progress;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //半径
        radius = Math.min(getMeasuredHeight(), getMeasuredWidth()) / 2;
        // min(height, width) / 2 is integer division before the float store, so a 201 × 200 view
        // gives 100. Taking off half the arc stroke keeps the stroke inside the view, e.g. 100 −
        // 6.5 = 93.5 for a 13 px arc.
        radius = radius - lineWidthArc / 2f;

        //根据半径算虚线间隔
        float interval = (float) ((Math.PI * 2 * radius - 60 * dashWidth) / 60);
        // Sixty dash-plus-gap pairs fill the circumference: radius 93.5 and dashWidth 2 give
        // (587.5 − 120) / 60 ≈ 7.8 px per gap.
        float[] values = {dashWidth, interval};
        dashPathEffect = new DashPathEffect(values, 0);
        dashPaint.setPathEffect(dashPathEffect);
        // Null in TYPE_REAL_LINE mode, where the arc uses arcPaint with no dash effect.
        if (newDashPaint != null) {
            newDashPaint.setPathEffect(dashPathEffect);
        }

        float margin = lineWidthArc;
        // Inset by half the arc stroke on each side. Because the rect spans the full width and
        // height, the arc lines up with the circle only in a square view.
        rectF = new RectF(margin / 2, margin / 2, getMeasuredWidth() - lineWidthArc / 2f, getMeasuredHeight() - lineWidthArc / 2f);
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, radius, dashPaint);
        Paint paint = viewType == TYPE_REAL_LINE ? arcPaint : newDashPaint;
        // The sweep starts at −90°, the top, and positive values run clockwise: 90 fills a quarter
        // and 360 the full ring. progress is not clamped.
        canvas.drawArc(rectF, -90, progress, false, paint);
    }


    public void setProgress(int progress) {
        this.progress = progress;
        // postInvalidate may be called from any thread; the redraw happens later on the UI thread.
        postInvalidate();
    }
}
