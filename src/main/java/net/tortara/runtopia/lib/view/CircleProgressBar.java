/*
 * A square pie-wedge progress view. It reads its stroke width and color from the
 * CircularProgressBar styled attributes and draws a filled wedge that starts at the top and sweeps
 * clockwise in proportion to progress out of 100. onMeasure makes the view square and insets the
 * arc bounds by strokeWidth. onDraw turns progress into an angle. animateProgress drives
 * setProgress through an ObjectAnimator that looks up the "progress" property by name.
 */
package net.tortara.runtopia.lib.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import net.tortara.R;

public class CircleProgressBar extends View {

    public float progress = 0;
    /**
     * Default inset, used unless the styled attributes override it.
     */
    public float strokeWidth = getResources().getDimension(R.dimen.common_4);
    public Paint paint;
    public RectF arcBounds;
    public int color = -1;

    public int startAngle = -90;

    // <automatically called when the object is inflated>
    public CircleProgressBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initAttributes(context, attributeSet);
    }

    private void initAttributes(Context context, AttributeSet attributeSet) {

        arcBounds = new RectF();

        TypedArray attributes = context
                .getTheme()
                .obtainStyledAttributes(attributeSet,
                        R.styleable.CircularProgressBar, 0, 0);

        try {
            // Reads entries by raw index within the styleable, with the current values as
            // fallbacks; the finally block recycles the TypedArray even if a read throws.
            strokeWidth = attributes.getFloat(1, strokeWidth);
            color = attributes.getInt(3, color);
        } finally {
            attributes.recycle();
        }

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
    }

    public int getColor() {
        return color;
    }

    public float getProgress() {
        return progress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: progress 25 gives 90 degrees and progress 100 gives a full circle.
        float angle = 360 * progress / 100;
        // Passing true connects the arc to its center, so the paint draws a wedge rather than a
        // ring outline.
        canvas.drawArc(arcBounds, startAngle, angle, true, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // Takes the smaller side so the wedge stays circular. A 200x300 view measures 200x200, and
        // with stroke 8 the bounds run from 8 to 192.
        int min = Math.min(width, height);

        setMeasuredDimension(min, min);

        arcBounds
                .set(0 + strokeWidth,
                        0 + strokeWidth,
                        min - strokeWidth,
                        min - strokeWidth);
    }

    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
        invalidate();
        requestLayout();
    }

    /**
     * An overload that takes a float, separate from View's four-int setPadding. The requestLayout
     * call triggers onMeasure, which recomputes arcBounds from the new inset.
     */
    public void setPadding(float padding) {
        this.strokeWidth = padding;
        paint.setStrokeWidth(padding);
        requestLayout();
        invalidate();
    }

    public void setProgress(float progress) {
        if (progress == this.progress) return;
        // Values above 100 are stored as 100, and values below 0 are stored as given. The equality
        // check above compares the raw input, so a value of 150 still reaches this line when
        // progress is already 100.
        this.progress = !(progress <= 100) ? 100 : progress;
        invalidate();
    }

    public void setProgressWithAnimation(float progress) {
        int duration = 1500;
        animateProgress(progress, duration);
    }

    public void animateProgress(float progress, int duration) {
        // ObjectAnimator finds setProgress and getProgress by the name "progress", so renaming
        // either method breaks the animation. It animates from the current progress to the target.
        ObjectAnimator progressAnimator = ObjectAnimator.ofFloat(this, "progress", progress);
        progressAnimator.setDuration(duration);
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        progressAnimator.start();
    }
}
