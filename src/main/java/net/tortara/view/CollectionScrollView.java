/*
 * A ScrollView that decides, move by move, whether to take a touch gesture from its children. A
 * press during a running scroll stops the scroll and claims the gesture. A move is claimed only
 * when its vertical change beats its horizontal change. Horizontal or equal moves are left to the
 * child views. The start point is overwritten on every intercept call, so each move is compared
 * with the previous event, not with the first press.
 */
package net.tortara.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

import net.tortara.util.Logger;

public class CollectionScrollView extends ScrollView {

    private static final String TAG = "CollectionScrollView";
    private Scroller scroller;
    private int lastX = 0;
    private int lastY = 0;
    private int startX = 0;
    private int startY = 0;

    public CollectionScrollView(Context context) {
        super(context);
        initScroller();
    }

    public CollectionScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    public CollectionScrollView(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        initScroller();
    }

    @TargetApi(value = 21)
    public CollectionScrollView(Context context, AttributeSet attrs,
                                int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initScroller();
    }

    private void initScroller() {
        scroller = new Scroller(this.getContext());
    }

    /**
     * Actions with no case below, such as cancel, keep the default of false.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();

        boolean intercept = false;

        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                super.onInterceptTouchEvent(ev); // let the base view record the down point and pointer
                // a touch while still scrolling stops the scroll and takes the event
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                    intercept = true;
                } else {
                    intercept = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = x - startX;
                int deltaY = y - startY;
                Logger.log(TAG, "deltaX=" + Math.abs(deltaX) + ",>>>>deltaY:" + Math.abs(deltaY));
                // Ties go to the child: a move of 5 px both ways is not intercepted. From
                // (100,200) to (103,210), deltaX=3 and deltaY=10, so the scroll view takes the
                // event.
                intercept = Math.abs(deltaX) >= Math.abs(deltaY) ? false : true;
                break;
            case MotionEvent.ACTION_UP:
                intercept = false;
                break;
        }
        Logger.log(TAG, "intercepted=" + intercept);
        lastX = x;
        lastY = y;
        // Storing the current point here makes the next move's delta cover one step only, not the
        // whole drag.
        startX = x;
        startY = y;

        return intercept;

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            Logger.d(TAG, "distanceY>>>>" + Math.abs(distanceY) + ",distanceX:" + Math.abs(distanceX));
            // Either test is enough. With distanceX 15 and distanceY 12, the first test fails, but
            // 12 > 10 still returns true.
            if (Math.abs(distanceY) > Math.abs(distanceX) || Math.abs(distanceY) > 10) {
                return true;
            }
            return false;
        }
    }
}
