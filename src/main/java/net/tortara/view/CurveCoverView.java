/*
 * Overlays a chart and lets a touch held for about 500 ms select a position. In that long-press
 * mode it draws a vertical line at the finger. It maps the finger's horizontal share of the padded
 * width to an index in the static points list, using cumulative toDistance, and reports index,
 * share and elapsed seconds through IPaceCallBack on every draw. Long-press mode starts either
 * from a java.util.Timer task posted back to the view's thread, or from a move arriving more than
 * 500 ms after the down. Releasing or cancelling clears the line and reports index -1. touchX is
 * written by each touch event and read by onDraw, and points is shared by every instance.
 */
package net.tortara.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.tortara.R;
import net.tortara.modle.GpsPoints;
import net.tortara.util.CommonUtil;
import net.tortara.util.FlurryTypes;
import net.tortara.util.Logger;

/**
 * Custom curve cover for user touch events.
 */
public class CurveCoverView extends View {
    /**
     * Given in dp and converted to pixels once in initPaint. The int truncates, so 5 at density
     * 1.5 becomes 7.
     */
    private int paddingLeft = 0;
    private int paddingRight = 5;

    private Paint paint;

    private float density;

    /**
     * touchX is the latest finger x and the only coordinate onDraw uses. pressX and pressY keep
     * where long-press mode began.
     */
    private float pressX, pressY, touchX, touchY;
    public boolean longPressed = false;

    /**
     * Sets the same state as enterLongPressMode when a long press is detected.
     */
    final GestureDetector gestureDetector = new GestureDetector(
            new GestureDetector.SimpleOnGestureListener() {

                @Override
                public void onLongPress(MotionEvent e) {
                    pressX = touchX;
                    pressY = touchY;
                    longPressed = true;

                    invalidate();
                }

            });

    /**
     * Clock time of the last down event. ACTION_MOVE compares against it to enter long-press mode.
     */
    private long downTime = 0;
    private Context context;
    private Timer timer;
    private MyTimerTask longPressTask;
    /**
     * Seconds from the first point to the point chosen by findPointIndex. It keeps its last value
     * and is also sent with index -1 on release.
     */
    private long elapsedTime;

    public CurveCoverView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initPaint();
    }

    public CurveCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaint();
    }

    public CurveCoverView(Context context) {
        super(context);
        this.context = context;
        initPaint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    private void initPaint() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        density = dm.density;
        paddingLeft *= density;
        paddingRight *= density;

        paint = new Paint();
        paint.setStyle(Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.text_color_orange));
        paint.setStrokeWidth(4);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int height = getHeight();
        int width = getWidth() - paddingLeft - paddingRight;

        // Clamps the line to the view's bounds before drawing.
        if (touchX < 0) {
            touchX = 0;
        } else if (touchX > getWidth()) {
            touchX = getWidth();
        }

        if (longPressed) {
            canvas.drawLine(touchX, 0, touchX, height, paint);
            if (callBack != null) {
                // With a 407 px view, paddingLeft 0 and paddingRight 7, width is 400, so touchX
                // 100 gives p 0.25. Only negative values are clamped, so a touch in the right
                // padding can give p slightly above 1, which selects the last index.
                float p = (touchX - paddingLeft) / width;
                p = p < 0 ? 0 : p;
                int selectIndex = findPointIndex(p);
                // Runs inside onDraw, so each invalidate while held reports the selection again.
                callBack.selectPoint(selectIndex, p, elapsedTime);
            }
        }

    }

    public static List<GpsPoints> points;

    private IPaceCallBack callBack;

    public void setCallBack(IPaceCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Returns the index just before the first point whose share of the last toDistance exceeds p,
     * and stores that point's seconds since the first point in elapsedTime. Gives -1 when the
     * first point already exceeds p, the last index when no point does, and 0 with elapsedTime
     * unchanged when the list is empty.
     */
    private int findPointIndex(float p) {
        int selectIndex = 0;
        int size = points.size();
        if (size > 0) {
            // Ratios are taken against the last point's distance, so the list is expected in
            // ascending cumulative order. For toDistance 0, 50, 100 and p 0.4, i=1 has ratio 0.5,
            // so index 0 is returned with elapsedTime measured to point 1.
            float totalDistance = points.get(size - 1).toDistance;
            for (int i = 0; i < size; i++) {
                if ((points.get(i).toDistance / totalDistance) > p) {
                    selectIndex = i - 1;

                    elapsedTime = CommonUtil.parseIsoToSeconds(points.get(i).getTime_stamp()) -
                            CommonUtil.parseIsoToSeconds(points.get(0).getTime_stamp());

                    return selectIndex;
                }
            }
            elapsedTime = CommonUtil.parseIsoToSeconds(points.get(size - 1).getTime_stamp()) -
                    CommonUtil.parseIsoToSeconds(points.get(0).getTime_stamp());
            selectIndex = size - 1;
        }
        return selectIndex;

    }

    /**
     * selectIndex -1 is sent on release or cancel, and can also come from findPointIndex when the
     * first point already exceeds p.
     */
    public interface IPaceCallBack {
        void selectPoint(int selectIndex, float p, long elapsedTime);
    }

    private void enterLongPressMode() {
        pressX = touchX;
        pressY = touchY;
        longPressed = true;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Recorded before the switch so that every action updates the position used by drawing.
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // enter long-press mode after 500 ms unless the touch ends first
                timer = new Timer();
                longPressTask = new MyTimerTask();
                timer.schedule(longPressTask, 500);
                // Read by ACTION_MOVE in case a move comes before the timer task has fired.
                downTime = System.currentTimeMillis();
                Logger.d("dsfs","ACTION_DOWN");
                // Returning true on down claims the gesture, so later move and up events reach
                // this view.
                return true;

            case MotionEvent.ACTION_UP:
                cancelTimers();
                Logger.d("dsfs","ACTION_UP");

                if (longPressed) {
                    longPressed = false;
                    invalidate();
                    if (callBack != null) {
                        callBack.selectPoint(-1, 0, elapsedTime);
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:

                if (!longPressed) {
                    // Second route into long-press mode, taken when a move arrives after 500 ms.
                    if (System.currentTimeMillis() - downTime > 500) {
                        FlurryTypes.logEvent("History_detail_Charts Tab_长按查看数据&nbsp;室外跑");
                        enterLongPressMode();
                    }
                }

                if (longPressed) {
                    // Keeps a scrolling parent from taking over the drag while the line is being
                    // moved.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    touchX = event.getX();
                    invalidate();
                }
                return true;

            case MotionEvent.ACTION_CANCEL:
                if (longPressed) {
                    longPressed = false;
                    invalidate();
                    if (callBack != null) {
                        callBack.selectPoint(-1, 0, elapsedTime);
                    }
                }
                break;

            default:
                return true;
        }
        // Reached only from up and cancel. For cancel, this is where the pending long-press task
        // is stopped.
        cancelTimers();
        return true;
    }

    private void cancelTimers(){
        timer.cancel();
        longPressTask.cancel();
    }
    class MyTimerTask extends TimerTask {
        /**
         * TimerTask.cancel cannot recall a runnable that was already posted, so the posted code
         * checks this flag before entering long-press mode.
         */
        private volatile boolean cancelled;

        @Override
        public boolean cancel() {
            cancelled = true;
            return super.cancel();
        }

        @Override
        public void run() {
            // run executes on the Timer's own thread. post moves the state change and invalidate
            // onto the view's thread.
            post(new Runnable() {
                @Override
                public void run() {
                    if (!cancelled) {
                        enterLongPressMode();
                    }
                }
            });
        }

    }


}
