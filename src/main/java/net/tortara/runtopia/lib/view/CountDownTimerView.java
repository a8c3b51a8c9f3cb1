/*
 * Counts down to a future time given in epoch seconds. When setFuture gets a new value, it shows
 * the end date, cancels any running timer and starts a new one. Each one-second tick splits the
 * remaining milliseconds into days, hours, minutes and seconds. When time runs out, or has already
 * passed at start, the countdown block is swapped for the end date, and only the timer's own
 * finish notifies the listener. Detaching cancels the timer, and reattaching restarts it from the
 * current clock.
 */
package net.tortara.runtopia.lib.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.CommonUtil;

public class CountDownTimerView extends LinearLayout {

    public LinearLayout timeLayout;
    public LinearLayout countdownLayout;
    public TextView dayView;
    public TextView hourView;
    public TextView minuteView;
    public TextView secondsView;
    public TextView endTimeView;
    public CountDownTimer countDownTimer;

    /**
     * Target time in seconds since the epoch; it is 0 until setFuture is called with another
     * value.
     */
    public long futureTime;
    /**
     * The number of milliseconds in a second.
     */
    public static final long MILLIS_PER_SECOND = 1000;

    /**
     * The time between successive updates to the countdown timer.
     */
    public static final long TICK_MILLIS = MILLIS_PER_SECOND;

    /**
     * The number of milliseconds in a minute.
     */
    public static final long MILLIS_PER_MINUTE = MILLIS_PER_SECOND * 60;

    /**
     * The number of milliseconds in a hour.
     */
    public static final long MILLIS_PER_HOUR = MILLIS_PER_MINUTE * 60;

    /**
     * The number of milliseconds in a day.
     */
    public static final long MILLIS_PER_DAY = MILLIS_PER_HOUR * 24;

    public Context context;
    public CountDownTimerView(Context context) {
        super(context);
        this.context = context;
        View view = View.inflate(context, R.layout.countdown_tv,this);
        initViews(view);
    }

    public CountDownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View view = View.inflate(context, R.layout.countdown_tv,this);
        initViews(view);

    }

    public void setFuture(long futureTime){
        // Repeated calls with the same value do nothing, so setFuture(0) on a fresh view does not
        // set the end date.
        if (futureTime!=this.futureTime){
            // Seconds are scaled to milliseconds and printed as two-digit year, month and day.
            endTimeView.setText(CommonUtil.formatWithPatternDate("yy-MM-dd", MILLIS_PER_SECOND*futureTime));
            this.futureTime = futureTime;
            if (null!=countDownTimer){
                countDownTimer.cancel();
            }
            startCountdown();
        }
    }

    /**
     * May be null; it is only called from onFinish.
     */
    public onTimerFinshListener timerListener;

    public void setListener(onTimerFinshListener listener){
        this.timerListener = listener;
    }

    public interface onTimerFinshListener{
        void onTimerEnd();
    }

    private void initViews(View view){
        timeLayout = (LinearLayout) view.findViewById(R.id.time);
        dayView = (TextView) timeLayout.findViewById(R.id.event_day);
        hourView = (TextView) timeLayout.findViewById(R.id.event_hour);
        minuteView = (TextView) timeLayout.findViewById(R.id.event_minute);
        secondsView = (TextView) timeLayout.findViewById(R.id.event_seconds);
        endTimeView = (TextView) timeLayout.findViewById(R.id.endtime);
        countdownLayout = (LinearLayout)timeLayout.findViewById(R.id.ly_countdown);
    }

    /**
     * 90,061,000 ms is 1 day (86,400,000), leaving 3,661,000 ms, which is 1 hour, leaving 61,000
     * ms, which is 1 minute and 1 second; milliseconds below a second are dropped.
     */
    private void refreshTime(long millisUntilFinished){
        // Calculate remaining days.
        int days = (int) (millisUntilFinished / MILLIS_PER_DAY);
        millisUntilFinished = millisUntilFinished % MILLIS_PER_DAY;

        // Calculate remaining hours.
        int hours = (int) (millisUntilFinished / MILLIS_PER_HOUR);
        millisUntilFinished = millisUntilFinished % MILLIS_PER_HOUR;


        int minutes = (int) (millisUntilFinished / MILLIS_PER_MINUTE);
        millisUntilFinished = millisUntilFinished % MILLIS_PER_MINUTE;

        int seconds = (int) (millisUntilFinished / MILLIS_PER_SECOND);

        dayView.setText(days+"");
        hourView.setText(hours+"");
        minuteView.setText(minutes + "");
        secondsView.setText(seconds+"");
    }

    private void startCountdown(){

        // Zero or negative means the target has passed, and in that case the listener is not
        // called.
        long timeLeft = (futureTime ) * 1000 - System.currentTimeMillis();
        if (timeLeft>(long)0){
            showCountdown(true);
            countDownTimer = new CountDownTimer(timeLeft,TICK_MILLIS) {
                @Override
                public void onTick(long l) {
                    refreshTime(l);
                }
                @Override
                public void onFinish() {
                    showCountdown(false);
                    if (null!=timerListener){
                        timerListener.onTimerEnd();
                    }
                }
            };
            countDownTimer.start();
        }else{
            showCountdown(false);
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // countDownTimer stays non-null after a detach cancel, so this starts a new timer with the
        // time left now rather than resuming the old one.
        if (null!=countDownTimer){
            countDownTimer.cancel();
            startCountdown();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (null!=countDownTimer){
            countDownTimer.cancel();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Exactly one of the countdown block and the end date is visible at a time.
     */
    private void showCountdown(boolean visible){
        if (visible){
            countdownLayout.setVisibility(VISIBLE);
            endTimeView.setVisibility(GONE);
        }else{
            countdownLayout.setVisibility(GONE);
            endTimeView.setVisibility(VISIBLE);
        }
    }
}
