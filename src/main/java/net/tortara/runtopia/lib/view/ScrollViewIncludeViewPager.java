/*
 * Scroll view that declines to take over a touch gesture once its horizontal travel exceeds its
 * vertical travel, which leaves such gestures to its children while vertical drags still scroll
 * it. Gesture state starts at ACTION_DOWN and is updated on each move.
 */
package net.tortara.runtopia.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScrollViewIncludeViewPager  extends ScrollView{
    public float lastX;
    public float lastY;
    /**
     * Totals of absolute movement since the last down event, so back-and-forth motion adds up
     * instead of cancelling out.
     */
    public float sumDx;
    public float sumDy;

    public ScrollViewIncludeViewPager(Context context) {
        super(context);
    }

    public ScrollViewIncludeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewIncludeViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // A new gesture starts both totals from zero.
                sumDx = 0;
                sumDy = 0;
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float currentX = event.getX();
                float currentY = event.getY();
                sumDx += Math.abs(currentX - lastX);
                sumDy += Math.abs(currentY - lastY);
                lastX = currentX;
                lastY = currentY;
                // Example: moves of (10,3) and then (5,4) give 15 against 7, so false is returned
                // and the children keep the events.
                if (sumDx > sumDy){
                    return false;
                }
                break;
        }
        // Down events and vertical-leaning moves fall through to ScrollView's own interception
        // logic.
        return super.onInterceptTouchEvent(event);
    }
}
