/*
 * Shows a countdown to a target time, given in seconds since the epoch, as separate day, hour,
 * minute and second fields. Once the target has passed, it shows the target date instead.
 * setFuture stores the target, writes the formatted date and starts an android CountDownTimer.
 * That timer refreshes the fields once per second. When it finishes, it swaps the fields for the
 * date and notifies the optional listener. Attaching to a window restarts a timer that was created
 * earlier, and detaching cancels it, so the timer field is shared by all of these paths.
 */
package net.tortara.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.tortara.R;
import net.tortara.util.CommonUtil;

public class CountDownTimerView extends LinearLayout {
    /**
     * Target time in seconds since the epoch. It starts at 0, so setFuture(0) on a fresh view
     * changes nothing.
     */
    private long future;
    private TextView dayView;
    private TextView hourView;
    private TextView minuteView;
    private TextView secondView;
    private LinearLayout timeLayout;
    private TextView endTimeView;
    private LinearLayout countdownLayout;
    private CountDownTimer timer;
    private onTimerFinshListener listener;


    private static final long MILLIS_PER_SECOND = 1000L;
    private static final long MILLIS_PER_MINUTE = 60 * MILLIS_PER_SECOND;
    private static final long MILLIS_PER_HOUR = 60 * MILLIS_PER_MINUTE;
    private static final long MILLIS_PER_DAY = 24 * MILLIS_PER_HOUR;
    private static final long TICK_INTERVAL_MS = MILLIS_PER_SECOND;

    private Context context;

    public CountDownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // With this view as the root, the layout's children are attached to this view, and the
        // returned view is this view.
        View v = View.inflate(context, R.layout.countdown_tv, this);
        bindViews(v);
    }

    public CountDownTimerView(Context context) {
        super(context);
        this.context = context;
        View v = View.inflate(context, R.layout.countdown_tv, this);
        bindViews(v);
    }

    /**
     * Every child is looked up inside R.id.time, so the layout must nest all of these ids under
     * it.
     */
    private void bindViews(View v) {
        timeLayout = (LinearLayout) v.findViewById(R.id.time);
        dayView = (TextView) timeLayout.findViewById(R.id.event_day);
        hourView = (TextView) timeLayout.findViewById(R.id.event_hour);
        minuteView = (TextView) timeLayout.findViewById(R.id.event_minute);
        secondView = (TextView) timeLayout.findViewById(R.id.event_seconds);
        endTimeView = (TextView) timeLayout.findViewById(R.id.endtime);
        countdownLayout = (LinearLayout) timeLayout.findViewById(R.id.ly_countdown);
    }

    /**
     * Splits milliseconds into whole units without padding. For example, 90061000 gives 1 day with
     * 3661000 left, then 1 hour with 61000 left, then 1 minute, then 1 second.
     */
    private void showRemaining(long remaining) {
        int day = (int) (remaining / MILLIS_PER_DAY);
        remaining %= MILLIS_PER_DAY;
        int hour = (int) (remaining / MILLIS_PER_HOUR);
        remaining %= MILLIS_PER_HOUR;
        int minute = (int) (remaining / MILLIS_PER_MINUTE);
        remaining %= MILLIS_PER_MINUTE;
        int second = (int) (remaining / MILLIS_PER_SECOND);
        dayView.setText("" + day);
        hourView.setText("" + hour);
        minuteView.setText("" + minute);
        secondView.setText("" + second);
    }

    public void setListener(onTimerFinshListener listener) {
        this.listener = listener;
    }

    public void setFuture(long future) {
        // Re-sending the same target does not restart the timer. The seconds value is multiplied
        // by 1000 to get milliseconds for formatting.
        if (future != this.future) {
            String date = CommonUtil.formatTimestamp("yy-MM-dd", future * 1000);
            endTimeView.setText(date);
            this.future = future;
            // Cancelling first keeps an old timer from writing over the fields after the new one
            // starts.
            if (timer != null) {
                timer.cancel();
            }
            startCountDown();
        }
    }

    private void startCountDown() {
        // Remaining time is recomputed from the clock each call, so a restart after detaching
        // resumes at the correct value.
        long remaining = future * 1000 - System.currentTimeMillis();
        if (remaining > 0) {
            setCountDownVisible(true);
            timer = new CountDownTimer(remaining, TICK_INTERVAL_MS) {

                @Override
                public void onTick(long millisUntilFinished) {
                    showRemaining(millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    setCountDownVisible(false);
                    if (listener != null) {
                        listener.onTimerEnd();
                    }
                }
            };
            timer.start();
        } else {
            // For a target already in the past, only the date is shown, no timer is created and
            // the listener is not called.
            setCountDownVisible(false);
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // timer is non-null only if a countdown was started at least once. A restart recomputes
        // from the clock and falls back to the date view if the target has passed.
        if (timer != null) {
            timer.cancel();
            startCountDown();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops ticks from updating fields while the view is off screen.
        if (timer != null) {
            timer.cancel();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Exactly one of the countdown fields and the end date is visible at a time.
     */
    private void setCountDownVisible(boolean isVisible) {
        if (isVisible) {
            countdownLayout.setVisibility(VISIBLE);
            endTimeView.setVisibility(GONE);
        } else {
            countdownLayout.setVisibility(GONE);
            endTimeView.setVisibility(VISIBLE);
        }
    }

    public interface onTimerFinshListener {
        void onTimerEnd();
    }


}
