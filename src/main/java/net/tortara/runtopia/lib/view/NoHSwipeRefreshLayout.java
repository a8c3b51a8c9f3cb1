/*
 * Stops SwipeRefreshLayout from intercepting a gesture once it proves horizontal, so horizontally
 * scrolling children keep the touch instead of pulling to refresh. The down point is recorded, and
 * each move compares the distance travelled against the system touch slop. The decision holds
 * until the next down, up or cancel.
 */
package net.tortara.runtopia.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class NoHSwipeRefreshLayout extends SwipeRefreshLayout {

    public final int touchSlop;

    public float downY;
    public float downX;

    public NoHSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public boolean isHorizontalSwipe;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downX = ev.getX();
                isHorizontalSwipe = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a gesture is judged horizontal, none of its remaining moves are
                // intercepted.
                if (isHorizontalSwipe) return false;
                float y = ev.getY();
                float absX = Math.abs(ev.getX() - downX);
                float absY = Math.abs(y - downY);
                // With a slop of 24, moving 30 across and 10 down counts as horizontal, but 20
                // across does not.
                if(absX > touchSlop && absX > absY){
                    isHorizontalSwipe = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                isHorizontalSwipe = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                isHorizontalSwipe = false;
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

}
