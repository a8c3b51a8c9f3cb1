package net.tortara.runtopia.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A ring that fills clockwise from the top as a download progresses, with the percentage in the
 * middle.
 */
public class RoundProgressBar extends View {

    public int max = 100;
    public int progress;
    public int roundColor = 0x33FFFFFF;
    public int roundProgressColor = 0xFFFFFFFF;
    public int textColor = 0xFFFFFFFF;
    public float roundWidth;
    public float textSize;
    public boolean textIsDisplayable = true;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        roundWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centre = Math.min(getWidth(), getHeight()) / 2f;
        float radius = centre - roundWidth / 2;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setColor(roundColor);
        canvas.drawCircle(centre, centre, radius, paint);

        oval.set(centre - radius, centre - radius, centre + radius, centre + radius);
        paint.setColor(roundProgressColor);
        canvas.drawArc(oval, -90, 360f * progress / Math.max(1, max), false, paint);

        if (textIsDisplayable && progress > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0);
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            String text = (int) (100f * progress / Math.max(1, max)) + "%";
            float textWidth = paint.measureText(text);
            canvas.drawText(text, centre - textWidth / 2, centre + textSize / 3, paint);
        }
    }

    public synchronized int getMax() {
        return max;
    }

    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    public synchronized int getProgress() {
        return progress;
    }

    /** Sets the progress (clamped to 0..max) and redraws, from any thread. */
    public synchronized void setProgress(int progress, boolean forceUIThread) {
        if (progress < 0) {
            progress = 0;
        }
        this.progress = Math.min(progress, max);
        if (forceUIThread || Looper.myLooper() != Looper.getMainLooper()) {
            postInvalidate();
        } else {
            invalidate();
        }
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }
}
