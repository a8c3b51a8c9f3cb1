/*
 * A ViewPager that records whether a touch gesture is in progress, so other code can query it
 * through isTouching.
 */
package net.tortara.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoConflictViewPager extends ViewPager {
    public NoConflictViewPager(Context context) {
        super(context);
    }

    public NoConflictViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isTouching() {
        return touching;
    }

    private boolean touching = false;

    // 设置touching标记
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Down and move set the flag and up or cancel clear it; any other action leaves it
        // unchanged. The event is always passed on to the ViewPager's own handling.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                touching = true;
                break;
            case MotionEvent.ACTION_DOWN:
                touching = true;
                break;
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                break;
            case MotionEvent.ACTION_UP:
                touching = false;
                break;
        }
        return super.onTouchEvent(event);
    }
}
