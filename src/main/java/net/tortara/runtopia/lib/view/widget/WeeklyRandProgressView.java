/*
 * Custom View that draws a horizontal progress bar as two round-capped lines: a translucent track
 * across the full width and an opaque bar whose length follows progress. onSizeChanged makes the
 * stroke as thick as the view is tall, so both lines fill the view's height.
 */
package net.tortara.runtopia.lib.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class WeeklyRandProgressView extends View {


    public Paint trackPaint;

    public Paint progressPaint;

    /**
     * Fraction of the track to fill, expected from 0 to 1. Values above 1 make the bar run past
     * the end of the track.
     */
    public double progress;

    public int strokeWidth;

    public int viewWidth;


    public WeeklyRandProgressView(Context context) {
        super(context);
        initPaints();
    }

    public WeeklyRandProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public WeeklyRandProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }


    public void initPaints() {

        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setColor(0x402EBC71);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setStyle(Paint.Style.FILL);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(0xFF2EBC71);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStyle(Paint.Style.FILL);

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Round caps reach half a stroke past each end point, so both lines are inset by
        // strokeWidth / 2 (integer division). Example: width 200 and height 10 give a track from
        // x=5 to x=195, and progress 0.5 ends the bar at 5 + 190 * 0.5 = 100.
        canvas.drawLine(strokeWidth / 2, strokeWidth / 2, viewWidth - strokeWidth / 2, strokeWidth / 2, trackPaint);
        canvas.drawLine(strokeWidth / 2, strokeWidth / 2, strokeWidth / 2 + (float) ((viewWidth - strokeWidth) * progress), strokeWidth / 2, progressPaint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        strokeWidth = h;
        trackPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeWidth(strokeWidth);
    }

    /**
     * Only stores the value. The bar shows it the next time onDraw runs.
     */
    public void setProgress(double progress) {
        this.progress = progress;
    }
}
