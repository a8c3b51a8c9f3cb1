/*
 * Draws a round countdown badge: a translucent dark disc with an orange ring that sweeps clockwise
 * from the 3 o'clock position to a full circle over durationMillis. Sizes come from onSizeChanged.
 * The first onDraw starts a ValueAnimator whose fraction drives progress and redraws the view. Its
 * end is reported to the CountDownCallback.
 */
package net.tortara.runtopia.app.login.OpenScreen.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class CountDownView extends View {
    public Paint fillPaint;
    public Paint strokePaint;
    public RectF arcBounds;
    /**
     * Set on the first draw so that later redraws, one per animation frame, do not start the
     * animation again.
     */
    public boolean animationStarted;
    /**
     * Guards startAnimation against a second concurrent animator; cleared when the animator ends.
     */
    public boolean animating = false;
    public int radius;
    public int strokeWidth = 6;
    public int width;
    public int height;
    public int durationMillis = 3000;
    public float progress = 0;
    public int arcRadius;
    public CountDownCallback callback;

    public CountDownView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public CountDownView(Context context) {
        super(context);
        initPaints();
    }

    private void initPaints() {
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(0x99000000);
        fillPaint.setAntiAlias(true);
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(0xFFFFB069);
        strokePaint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(width / 2, height / 2, radius, fillPaint);
        canvas.drawArc(arcBounds, 0, progress * 360, false, strokePaint);
        if (!animationStarted) {
            animationStarted = true;
            startAnimation();
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example for w = 100: arcRadius = 98 / 2 = 49, radius = 49 - 6 = 43, then arcRadius = 43
        // + 3 = 46. A 6 px stroke centred on 46 spans 43 to 49, so the ring hugs the disc and
        // stays one pixel inside the view. Height is only used for the centre.
        arcRadius = (w - 2) / 2;
        radius = arcRadius - strokeWidth;
        arcRadius = radius + strokeWidth / 2;
        width = w;
        height = h;
        arcBounds = new RectF(width / 2 - arcRadius, height / 2 - arcRadius, width / 2 + arcRadius, height / 2 + arcRadius);
    }

    public void setCallBack(CountDownCallback callBack) {
        this.callback = callBack;
    }

    /**
     * Progress runs from 0 to 1 over durationMillis. Each update stores the fraction and
     * invalidates, so onDraw lengthens the arc.
     */
    public void startAnimation() {
        if (!animating) {
            animating = true;
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    progress = animation.getAnimatedFraction();
                    invalidate();
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Cleared before the callback runs, so a callback that calls startAnimation
                    // again is not blocked.
                    animating = false;
                    if (callback != null) {
                        callback.animationEnd();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.setDuration(durationMillis);
            animator.start();
        }
    }

    public interface CountDownCallback {
        void animationEnd();
    }
}
