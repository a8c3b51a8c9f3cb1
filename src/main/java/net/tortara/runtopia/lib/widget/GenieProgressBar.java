/*
 * Draws a circular progress ring: a full background circle, with a progress arc drawn over it that
 * starts at the top and runs clockwise in proportion to progress over max.
 */
package net.tortara.runtopia.lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import net.tortara.R;

public class GenieProgressBar extends View {

    public Paint paint;

    public float strokeWidth;

    public int max, progress;

    public int progressColor, backgroundColor;

    public Context context;

    public GenieProgressBar(Context context) {
        super(context);
        init();
    }

    public GenieProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GenieProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint();
        backgroundColor = Color.parseColor("#F5F5F5");
        progressColor = Color.parseColor("#ff3a5c");

        max = 100;
        context = getContext();

        strokeWidth = this.getResources().getDimension(R.dimen.dp_6);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        // Round caps give both ends of the progress arc a rounded finish.
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Insetting by half the stroke keeps the stroke's outer edge inside the view; a non-square
        // view gives an ellipse rather than a circle.
        int left = (int) (strokeWidth / 2);
        int top = (int) (strokeWidth / 2);
        int right = getMeasuredWidth() - left;
        int bottom = getMeasuredHeight() - top;

        paint.setColor(backgroundColor);
        RectF rectF = new RectF(left, top, right, bottom);
        canvas.drawArc(rectF, 0, 360, false, paint);

        float sweepAngle = 0;
        // Progress at or beyond max is capped at a full circle; otherwise the sweep is
        // proportional, e.g. max 100 and progress 25 give 90 degrees.
        if (progress >= max) {
            sweepAngle = 360;
        } else {
            sweepAngle = progress * 360.0f / max;
        }
        paint.setColor(progressColor);
        // -90 degrees is the top of the oval, and positive sweeps run clockwise.
        canvas.drawArc(rectF, -90, sweepAngle, false, paint);
    }

    public void setMax(int max) {
        // Only stores max, so the change shows on the next redraw, such as the one setProgress
        // triggers.
        this.max = max;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // postInvalidate schedules the redraw and may be called from a non-UI thread.
        postInvalidate();
    }
}
