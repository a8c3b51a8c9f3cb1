/*
 * A ScrollView that decides in onInterceptTouchEvent whether to take touch events away from its
 * children. A down event aborts an unfinished scroller and claims the gesture. A move claims it
 * when the step since the previous event is more vertical than horizontal, and otherwise the
 * children keep the events. Coordinates from every intercept call are stored so the next move can
 * be compared with them.
 */
package net.tortara.runtopia.lib.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

import net.tortara.runtopia.lib.common.util.Logger;

public class CollectionScrollView extends ScrollView {
    public static final String TAG = "CollectionScrollView";

    public int lastX = 0;
    public int lastY = 0;

    public int prevX = 0;
    public int prevY = 0;

    /**
     * Created once by each constructor through initScroller.
     */
    public Scroller scroller;

    public CollectionScrollView(Context context) {
        super(context);
        initScroller();
    }

    public CollectionScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    public CollectionScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScroller();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CollectionScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initScroller();
    }

    private void initScroller() {
        scroller = new Scroller(getContext());
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        boolean intercepted = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only the down branch calls the base class; on moves the result comes solely from
                // the delta test below.
                super.onInterceptTouchEvent(ev); // let the base view record the down point and pointer
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                    intercepted = true; // stop the running scroll and take the gesture
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // prevX and prevY hold the last event seen by this method, which at first is the
                // down point.
                int deltaX = x - prevX;
                int deltaY = y - prevY;
                Logger.debug(TAG,"deltaX="+Math.abs(deltaX)+",>>>>deltaY:"+Math.abs(deltaY));
                // The comparison is strict: a step of 3 px across and 8 px down intercepts, while
                // equal steps do not.
                if (Math.abs(deltaX) < Math.abs(deltaY)){ // mostly vertical movement
                    intercepted = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
            default:
                break;
        }

        Logger.debug(TAG,"intercepted="+intercepted);
        // lastX/lastY and prevX/prevY are set to the same values here.
        lastX = x;
        lastY = y;
        prevX = x;
        prevY = y;
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        return super.onTouchEvent(ev);
    }

    /**
     * Treats a scroll as vertical when its vertical distance exceeds the horizontal one or exceeds
     * 10 px on its own, so 12 px down with 30 px across still counts.
     */
    class YScrollDetector extends GestureDetector.SimpleOnGestureListener{

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            Logger.error(TAG,"distanceY>>>>"+Math.abs(distanceY)+",distanceX:"+Math.abs(distanceX));
            return Math.abs(distanceY)>Math.abs(distanceX)||Math.abs(distanceY)>10.0f;
        }
    }

}
