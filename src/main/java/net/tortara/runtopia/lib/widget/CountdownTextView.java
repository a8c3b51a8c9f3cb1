/*
 * Counts down once per second, showing the remaining seconds with an "s" suffix. The view stays
 * disabled while counting, then re-enables itself and calls onCountOver at the end. tickRunnable
 * decrements remaining and sends message 0, and the handler shows the value and schedules the next
 * tick one second later. Detaching removes pending ticks and messages, and reattaching resumes
 * from the current value while a count is running.
 */
package net.tortara.runtopia.lib.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class CountdownTextView extends AppCompatTextView {
    public int totalCount = 30;
    public int remaining;
    public boolean finished;
    public OnCountdownlistener listener;
    private boolean counting;

    public CountdownTextView(Context context) {
        super(context);
    }

    public void setOnCountdownlistener(OnCountdownlistener listener) {
        this.listener = listener;
    }

    public void setTotalCount(int totalCount) {
        // Read by the next start; a count already running keeps its current value.
        this.totalCount = totalCount;
    }

    public CountdownTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void start() {
        this.setEnabled(false);
        remaining = totalCount;
        finished = false;
        counting = true;
        // With totalCount 30 the first tick runs at once and shows 29s. The text reaches 0s after
        // 29 seconds, and the tick after that drives remaining to -1 and ends the count about 30
        // seconds after start.
        handler.post(tickRunnable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (counting && !finished) {
            // Message 0 redraws the current value without decrementing and restarts the one-second
            // chain.
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(tickRunnable);
        handler.removeMessages(0);
        super.onDetachedFromWindow();
    }

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the count has ended are ignored.
            if (finished) {
                return;
            }
            if (remaining == -1) {
                finished = true;
                counting = false;
                CountdownTextView.this.setEnabled(true);
                if (listener != null) {
                    listener.onCountOver();
                }
                return;
            }
            setText(remaining + "s");
            handler.postDelayed(tickRunnable, 1000);
        }
    };

    public Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            remaining--;
            handler.sendEmptyMessage(0);
        }
    };

    public interface OnCountdownlistener {
        void onCountOver();
    }
}
