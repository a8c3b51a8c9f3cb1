/*
 * An image button wrapped in a ring that fills while it is held. A press sets the target to a full
 * circle, and onDraw moves the drawn arc toward the target at spinSpeed degrees per second,
 * redrawing itself until the two meet. A release or cancel before the ring is full sets the target
 * back to zero, so the arc winds back. When the arc reaches 360 degrees and a callback is set,
 * onDraw resets the arc and calls onActionDone. The view's size is the icon's intrinsic width plus
 * room for the stroke and padding.
 */
package net.tortara.runtopia.lib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageButton;

import net.tortara.R;
import net.tortara.runtopia.lib.common.Util;

public class ProgressButton extends AppCompatImageButton
{
    public IPressActionCallBack actionDoneCallback;

    public void setActionDone(IPressActionCallBack actionDone)
    {
        this.actionDoneCallback = actionDone;
    }

    public interface IPressActionCallBack
    {
        void onActionDone();
    }

    public ProgressButton(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ProgressButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        readStyle(context, attrs, defStyle);
    }

    private void readStyle(Context context, AttributeSet attrs, int defStyle)
    {
        // Index 1 gives the progress colour and index 0 the track colour, each with a fixed
        // default. This runs after the field initializers, and neither colour field has one, so
        // the values read here are kept.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ProgressButton, defStyle, 0);
        progressColor = ta.getColor(1, -26307);
        backgroundColor = ta.getColor(0, -460552);
        ta.recycle();
    }

    public int backgroundColor;
    public int progressColor;
    public boolean showTrack = true;
    public Drawable iconDrawable;

    public RectF arcBounds = new RectF();
    public Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * The angle the arc is moving toward, in degrees from 0 to 360; currentAngle is the angle
     * drawn now.
     */
    public float targetAngle;
    public float currentAngle = 0f;
    public int strokeWidth = Util.dip2px(getContext(), 6.0F);
    public int padding = Util.dip2px(getContext(), 3.0F);
    public boolean includePadding = true;
    public int max = 100;
    /**
     * Degrees per second, so at 360 an empty ring fills in one second.
     */
    public float spinSpeed = 360.0f;
    public long lastUpdateTime;

    private void updateArcBounds()
    {
        // Insets the oval by half the stroke width on each side so the whole stroke falls inside
        // the view.
        arcBounds = new RectF(strokeWidth / 2, strokeWidth / 2, computeWidth() - strokeWidth / 2, computeHeight() - strokeWidth / 2);
    }

    private void configurePaints()
    {
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        ProgressButton.this.progressPaint.setStrokeWidth(strokeWidth);
    }

    private int computeWidth()
    {
        int intrinsicWidth = getCircleSize();
        if (includePadding)
        {
            // For example, a 48 px icon with a 12 px stroke and 6 px padding gives 48 + 24 + 12 =
            // 84 px.
            intrinsicWidth += strokeWidth * 2 + padding * 2;
        }
        return intrinsicWidth;
    }

    private int computeHeight()
    {
        int intrinsicHeight = getCircleSize();
        if (includePadding)
        {
            intrinsicHeight += strokeWidth * 2 + padding * 2;
        }
        return intrinsicHeight;
    }

    private int getCircleSize()
    {
        // Only the width is used, and height takes the same value, so the ring is always round.
        return getIconDrawable().getIntrinsicWidth();
    }

    public Drawable getIconDrawable()
    {
        // Falls back to an empty colour drawable so the size code has an object to query when no
        // icon is set.
        return iconDrawable != null ? iconDrawable : new ColorDrawable(0);
    }



    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bounds and paints depend on stroke width and icon size, so both are rebuilt whenever the
        // view's size changes.
        updateArcBounds();
        configurePaints();
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        boolean shouldLoop = false;
        // The full-circle track is drawn only while some progress shows.
        if (showTrack && currentAngle > 0)
            canvas.drawArc(arcBounds, 360, 360, false, backgroundPaint);
        if (currentAngle != targetAngle)
        {
            shouldLoop = true;
            // The step comes from real elapsed time, not frame count: 16 ms at 360 degrees per
            // second moves the arc 5.76 degrees.
            float delta = (SystemClock.uptimeMillis() - lastUpdateTime) / 1000f * spinSpeed;
            // Clamped to the target in both directions so the arc never overshoots.
            if (currentAngle > targetAngle)
            {
                currentAngle = Math.max(currentAngle - delta, targetAngle);
            }
            else
            {
                currentAngle = Math.min(currentAngle + delta, targetAngle);
            }
            lastUpdateTime = SystemClock.uptimeMillis();
        }
        // Sweeps clockwise from the top of the circle.
        canvas.drawArc(arcBounds, -90, currentAngle, false, progressPaint);

        // Reaching the full ring resets the drawn arc to zero before the callback runs and stops
        // the redraw loop.
        if (currentAngle == 360f && actionDoneCallback != null)
        {
            currentAngle = 0f;
            actionDoneCallback.onActionDone();
            shouldLoop = false;
        }
        if (shouldLoop)
        {
            invalidate();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Ignores the parent's measure specs and always asks for the ring's own size.
        setMeasuredDimension(computeWidth(), computeHeight());
    }

    @Override
    public void setImageDrawable(Drawable drawable)
    {
        if (iconDrawable != drawable)
        {
            // The icon is kept so the ring's size follows it.
            iconDrawable = drawable;
        }
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageResource(int resId)
    {
        Drawable drawable = getResources().getDrawable(resId);
        if (iconDrawable != drawable)
        {
            iconDrawable = drawable;
        }
        super.setImageResource(resId);
    }

    public synchronized void setProgress(int progress)
    {
        // Padding is switched back on and the bounds are rebuilt before the new angle is set.
        includePadding = true;
        updateArcBounds();
        if (progress < 0)
        {
            progress = 0;
        }
        else if (progress > max)
        {
            progress = max;
        }
        // For example, with max 100 a progress of 25 gives 90 degrees; a max of zero or less gives
        // zero.
        float angle = max > 0 ? (float) progress / (float) max * 360.0f : 0.0f;
        // An unchanged target starts no new animation and no redraw.
        if (angle == targetAngle)
        {
            return;
        }
        targetAngle = angle;
        // Restarts the timing so the first animation step is measured from this call.
        lastUpdateTime = SystemClock.uptimeMillis();
        invalidate();
    }

    public void setSpinSpeed(float speed)
    {
        this.spinSpeed = speed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // A press aims for the full ring. Returning true keeps the rest of the gesture coming
        // here, and only a release or cancel before 360° winds the ring back.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            setProgress(100);
            // Passing the press on keeps the button's normal press handling.
            super.onTouchEvent(event);
            return true;
        }
        else if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && currentAngle < 360)
        {
            setProgress(0);
        }

        return super.onTouchEvent(event);
    }
}
