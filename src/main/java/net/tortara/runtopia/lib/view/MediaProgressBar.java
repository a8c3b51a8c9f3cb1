/*
 * Draws a bar split into tickCount equal segments, with an orange fill of width progressWidth that
 * grows by stepWidth / stepDuration on each accepted one-second handler message, capped at
 * currentIndex * stepWidth. setTickCount must run first, because stepWidth and endValue stay 0
 * until its posted runnable reads the laid-out width. advance, setState and setCurrentIndex cancel
 * pending ticks and move the fill, and start, startDelayed or resume queue ticks again. pause and
 * pauseAt store pausedWidth, which resume and onDraw read back.
 */
package net.tortara.runtopia.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;

import net.tortara.R;

/**
 * Progress bar split into equal steps by tick marks, advanced once per second by a handler.
 */

public class MediaProgressBar extends View {

    public static final String TAG = "MediaGodProgressBar";
    public Paint barPaint;
    public int tickCount = 5;
    public int tickWidth;
    public Paint tickPaint;
    public Context context;
    public int currentIndex = 0;
    public float stepWidth;
    public float progressWidth;
    public long stepDuration = 10L;

    public OnProgressUpdateListener progressListener;
    public long lastUpdateTime = 0L;
    public float endValue;
    public float pausedWidth;

    /**
     * Built with no Looper argument, so messages run on the thread that creates the view. A
     * message arriving within 1000 ms of the last accepted one is dropped and not rescheduled.
     * Otherwise the fill grows: with stepWidth 200 and stepDuration 10 it gains 20 px per second,
     * up to 400 px when currentIndex is 2.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            Log.i(TAG, "handleMessage: ");
            Log.i(TAG, "handleMessage: time=" + System.currentTimeMillis());
            if (System.currentTimeMillis() - lastUpdateTime < 1000) {
                Log.i(TAG, "handleMessage: less 1000 millis");
                return;
            }
            lastUpdateTime = System.currentTimeMillis();
            invalidate();
            progressWidth += stepWidth / stepDuration;
            float stepVal = currentIndex * stepWidth;
            progressWidth = Math.min(stepVal, progressWidth);
            if (progressListener != null) {
                progressListener.onUpdate(currentIndex, progressWidth);
            }
            // Ticking stops only when endValue is set and the fill has reached both endValue and
            // the segment cap; in every other case the next message is queued one second later.
            if (endValue != 0 && progressWidth >= endValue) {
                if (progressWidth >= stepVal) {
                    return;
                }
            }
            sendEmptyMessageDelayed(0, 1000);
        }
    };

    public MediaProgressBar(Context context) {
        super(context);
        init(context);
    }

    public MediaProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        tickPaint = new Paint();
        barPaint = new Paint();
        tickWidth = dpToPx(context, 1);
    }


    public void start() {
        handler.sendEmptyMessage(0);
    }

    public void startDelayed(long delayTime) {
        handler.sendEmptyMessageDelayed(0, delayTime);
    }

    public void stop() {
        Log.i(TAG, "onStop: ");
        // The index is reset but progressWidth is kept.
        currentIndex = 0;
        if (handler != null) {
            handler.removeMessages(0);
        }

    }

    public void resume() {
        Log.i(TAG, "onResume: ");
        progressWidth = pausedWidth;
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }

    }

    /**
     * Moves one segment back or forward and puts the fill at (currentIndex - 1) * stepWidth; ticks
     * are cancelled here and not restarted.
     */
    public void advance(boolean isPrevious, long stepDuration) {
        Log.i(TAG, "onUpdate: ");
        pausedWidth = 0;
        handler.removeMessages(0);
        this.stepDuration = stepDuration;
        if (isPrevious) {
            currentIndex--;
        } else {
            currentIndex++;
        }
        progressWidth = (currentIndex - 1) * stepWidth;
        invalidate();
    }

    public void setState(int currentIndex, float progressWidth, long stepDuration) {
        Log.i(TAG, "onUpdate: ");
        pausedWidth = 0;
        handler.removeMessages(0);
        this.stepDuration = stepDuration;
        // Indexes below 2 are clamped to 1, so the tick cap is never less than one segment.
        if (currentIndex > 1) {
            this.currentIndex = currentIndex;
        } else {
            this.currentIndex = 1;
        }
        this.progressWidth = progressWidth;
        postInvalidate();
    }

    public void pause() {
        Log.i(TAG, "onPause: ");

        if (handler != null) {
            handler.removeMessages(0);
        }
        pausedWidth = progressWidth;
    }

    /**
     * The pause point is the finished segments plus percent ticks, but never past the current
     * fill: with stepWidth 200, stepDuration 10, currentIndex 2 and percent 3 it is 200 + 60 =
     * 260.
     */
    public void pauseAt(float percent) {
        Log.i(TAG, "onPause: ");
        if (handler != null) {
            handler.removeMessages(0);
        }
        float doneStepsWidth = (currentIndex - 1) * stepWidth;
        float nowTickWidth = stepWidth / stepDuration * percent;
        float stepVal = doneStepsWidth + nowTickWidth;
        pausedWidth = Math.min(progressWidth, stepVal);
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Keeps the fill from drawing narrower than a stored pause width, and sets both fields to
        // the larger value on every draw.
        pausedWidth = progressWidth = Math.max(progressWidth, pausedWidth);
        //draw bar
        barPaint.setColor(ContextCompat.getColor(context, R.color.d9d9df));
        canvas.drawRect(0, 0, getWidth(), getHeight(), barPaint);
        barPaint.setColor(ContextCompat.getColor(context, R.color.ff993D));
        canvas.drawRect(0, 0, progressWidth, getHeight(), barPaint);

        //draw ticks
        tickPaint.setColor(ContextCompat.getColor(context, R.color.c7Fffffff));
        for (int i = 0; i < tickCount - 1; i++) {
            // The cast applies to stepWidth before the multiply, so a stepWidth of 200.6 puts
            // ticks at 200, 400, 600.
            int left = (int) stepWidth * (i + 1);
            canvas.drawRect(left, 0, left + tickWidth, getHeight(), tickPaint);
        }

    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dropping queued ticks stops the handler from invalidating a detached view.
        handler.removeMessages(0);
        super.onDetachedFromWindow();
    }


    private int dpToPx(Context context, float dpVal) {
        // Adding 0.5 rounds to the nearest pixel, so 1 dp at density 2.75 gives 3 px.
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
    }


    public void setTickCount(final int newTickCount) {
        this.tickCount = newTickCount;
        // Posted so that getWidth returns the laid-out width; the fill is then put at the end of
        // segment currentIndex + 1.
        post(new Runnable() {
            @Override
            public void run() {
                endValue = getWidth();
                stepWidth = endValue / newTickCount;
                progressWidth = (currentIndex + 1) * stepWidth;
            }
        });

    }

    public void setCurrentIndex(final int index) {
        pausedWidth = 0;
        handler.removeMessages(0);
        this.currentIndex = index;
        progressWidth = (currentIndex + 1) * stepWidth;
        invalidate();
    }

    public void setOnProgressUpdateListener(final OnProgressUpdateListener listener) {
        this.progressListener = listener;
    }

    public interface OnProgressUpdateListener {

        void onUpdate(final int index, float progress);
    }

}
