/*
 * Sets dragging on down or move and clears it on up or cancel, then passes every event to
 * ViewPager unchanged, so isDragging can be polled during a gesture.
 */
package net.tortara.runtopia.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that reports whether the user is currently touching it.
 */
public class NoConflictViewPager extends ViewPager {

    public NoConflictViewPager(Context context) {
        super(context);
    }

    public NoConflictViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean dragging = false;

    public boolean isDragging() {
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction is not masked, so pointer-down and pointer-up actions match no case and leave
        // the flag as it was.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                this.dragging = true;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                this.dragging = false;
                break;
            case MotionEvent.ACTION_DOWN:
                this.dragging = true;
                break;
        }
        return super.onTouchEvent(event);
    }
}
