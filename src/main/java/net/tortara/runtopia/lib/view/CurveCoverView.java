/*
 * Lets the user hold a finger on the view and slide a vertical line across it, reporting which
 * entry lies under the line to an IPaceCallBack. A touch-down arms a 500 ms timer, with an
 * elapsed-time check on move as a backup, and either path calls startSelecting to turn selection
 * on. While selecting, onDraw draws the line at touchX and maps it to a share of the width between
 * the side offsets. It turns that share into an index through currentData when set, otherwise
 * through the GPS points' distance, and passes index, ratio and timeSpan on. Lifting or cancelling
 * ends the selection and reports position -1.
 */
package net.tortara.runtopia.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tortara.R;
import net.tortara.runtopia.lib.common.util.CommonUtil;
import net.tortara.runtopia.lib.common.util.Logger;
import net.tortara.runtopia.lib.model.sport.GpsPoints;

public class CurveCoverView extends View {

    /**
     * Latest touch position in view pixels; onDraw clamps touchX into 0..getWidth() before using
     * it for the line.
     */
    public float touchX;
    public float touchY;
    public float downX;
    public float downY;
    public Paint paint;
    public IPaceCallBack callBack;
    public Context context;
    public List<GpsPoints> points;
    public List<Double> currentData;
    /**
     * Seconds between the first GPS point and the selected one, set by findPointIndex;
     * findDataIndex sets it to 0. It is also sent with the -1 end-of-selection report.
     */
    public long timeSpan;
    public float density;
    /**
     * Horizontal margins in dp, turned into pixels once by initPaint; the width used for ratios
     * excludes them.
     */
    public int offsetLeft = 0;
    public int offsetRight = 5;
    public boolean isSelecting = false;
    public final GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
        public void onLongPress(MotionEvent e) {
            downX = touchX;
            downY = touchY;
            isSelecting = true;
            invalidate();
        }
    });
    public long downTime = 0;
    public Timer timer;
    public MyTimerTask timerTask;

    public CurveCoverView(Context context) {
        super(context);
        this.context = context;
        initPaint();
    }

    public CurveCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaint();
    }

    public CurveCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaint();
    }



    private void initPaint() {
        density = getResources().getDisplayMetrics().density;
        // Compound assignment casts back to int, so offsetRight 5 at density 2.625 becomes 13
        // pixels (13.125 truncated), while offsetLeft stays 0.
        offsetLeft *= density;
        offsetRight *= density;
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.text_color_orange));
        paint.setStrokeWidth(4);
    }

    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        // Example: width 1000 and offsets 0 and 10 give scale 990, so a touch at x 495 yields
        // ratio 0.5. A touch at the right edge yields about 1.01, which both index finders cap at
        // the last entry.
        int scale = getWidth() - offsetLeft - offsetRight;
        if (touchX < 0) {
            touchX = 0;
        } else if (touchX > getWidth()) {
            touchX = getWidth();
        }
        if (isSelecting) {
            canvas.drawLine(touchX, 0, touchX, height, paint);
            if (callBack != null) {
                float ratio = (touchX - offsetLeft) / scale;
                if (ratio < 0) {
                    ratio = 0;
                }
                int position;
                // currentData, when set, takes precedence over the GPS points.
                if (currentData != null) {
                    position = findDataIndex(ratio);
                } else {
                    position = findPointIndex(ratio);
                }
                // Runs on every redraw while selecting, so the callback hears each move of the
                // line.
                callBack.selectPoint(position, ratio, timeSpan);
            }

        }
    }

    private int findDataIndex(float ratio) {
        if (currentData == null) {
            return 0;
        }
        // Example: 200 values and ratio 0.5 give index 100, and ratio 1.01 gives 202, capped to
        // 199. An empty list gives -1 after capping.
        int position = (int) (currentData.size() * ratio);
        if (position < 0) {
            position = 0;
        }
        if (position >= currentData.size()) {
            position = currentData.size() - 1;
        }
        timeSpan = 0;
        return position;
    }

    /**
     * Returns the index just before the first point whose share of the total distance exceeds
     * ratio. timeSpan becomes the seconds from the first point to that point. The result is -1
     * when the first point already exceeds ratio, and the last index when no point does.
     */
    private int findPointIndex(float ratio) {
        if (points == null) {
            return 0;
        }
        int count = points.size();
        if (count > 0) {
            // Distances are taken as shares of the last point's toDistance; when that total is 0,
            // a point at 0 gives NaN, which never exceeds ratio.
            float distance = points.get(count - 1).toDistance;
            for (int i = 0; i < count; i++) {
                float newValue = points.get(i).toDistance;
                if (newValue / distance > ratio) {
                    timeSpan = CommonUtil.parseIsoDateToSeconds(points.get(i).getTime_stamp()) - CommonUtil.parseIsoDateToSeconds(points.get(0).getTime_stamp());
                    return i - 1;
                }
            }
            timeSpan = CommonUtil.parseIsoDateToSeconds(points.get(count - 1).getTime_stamp()) - CommonUtil.parseIsoDateToSeconds(points.get(0).getTime_stamp());
            return count - 1;
        }
        return 0;
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new Timer and task on each touch-down; after 500 ms the task posts
                // startSelecting to the UI thread, so a held finger starts selection even without
                // moving.
                timer = new Timer();
                timerTask = new MyTimerTask();
                timer.schedule(timerTask, 500);
                downTime = System.currentTimeMillis();
                Logger.info("dsfs", "ACTION_DOWN");
                // Returning true claims the gesture, so the later MOVE and UP events arrive here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Backup for the timer: a move that comes more than 500 ms after the down starts
                // selection at once.
                if (!isSelecting && (System.currentTimeMillis() - downTime) > 500) {
                    startSelecting();
                }
                if (isSelecting) {
                    // Stops the parent from taking over the drag, for example to scroll, while the
                    // line is moving.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    touchX = event.getX();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                cancelTimers();
                Logger.error("dsfs", "ACTION_UP");
                if (isSelecting) {
                    isSelecting = false;
                    invalidate();
                    if (callBack != null) {
                        // Position -1 with ratio 0 tells the callback that the selection has
                        // ended.
                        callBack.selectPoint(-1, 0, timeSpan);
                    }
                }
                break;
            // A cancel ends the selection like a lift and stops the timers below.
            case MotionEvent.ACTION_CANCEL:
                if (isSelecting) {
                    isSelecting = false;
                    invalidate();
                    if (callBack != null) {
                        callBack.selectPoint(-1, 0, timeSpan);
                    }
                }
                break;
            default:
                return true;
        }
        // Reached only from UP and CANCEL; DOWN, MOVE and other actions return before it.
        cancelTimers();
        return true;
    }

    public void setCallBack(IPaceCallBack callBack) {
        this.callBack = callBack;
    }

    public interface IPaceCallBack {
        void selectPoint(int position, float value, long timeSpan);
    }

    public void setPointsData(List<GpsPoints> points) {
        this.points = points;
    }

    public void setCurrentData(List<Double> currentData) {
        this.currentData = currentData;
    }

    class MyTimerTask extends TimerTask {
        /**
         * Checked inside the posted runnable, so a cancel that lands after the timer fired but
         * before the runnable runs still keeps selection from starting.
         */
        private volatile boolean cancelled;

        @Override
        public boolean cancel() {
            cancelled = true;
            return super.cancel();
        }

        @Override
        public void run() {
            post(new Runnable() {
                @Override
                public void run() {
                    if (!cancelled) {
                        startSelecting();
                    }
                }
            });
        }
    }

    private void startSelecting() {
        downX = touchX;
        downY = touchY;
        isSelecting = true;
        invalidate();
    }

    /**
     * Needs timer and timerTask set by an earlier ACTION_DOWN.
     */
    private void cancelTimers() {
        timer.cancel();
        timerTask.cancel();
    }
}
